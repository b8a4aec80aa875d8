/*
 * Public-field holder that pairs a list of AnalyseInfo entries with an isClosePush int.
 */
package cn.cyvoza.stockalert.bean;

import cn.cyvoza.stockalert.webservice.modle.AnalyseInfo;

import java.util.List;

public class AnalyseCollectInfo {

    public List<AnalyseInfo> analysts;
    public int isClosePush;
}
