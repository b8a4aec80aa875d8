/*
 * News response model extending DzhResp, whose Data keeps stock news as a list of untyped
 * string-keyed maps rather than DzhNewsInfo objects.
 */
package cn.cyvoza.stockalert.webservice.dzh_modle;

import cn.cyvoza.stockalert.webservice.DzhResp;

import java.util.List;
import java.util.Map;

public class DzhNewsResp extends DzhResp {

    public Data Data;

    public static final class Data {
        public int Id;
        public List<Map<String, Object>> RepDataStockNews;
    }
}
