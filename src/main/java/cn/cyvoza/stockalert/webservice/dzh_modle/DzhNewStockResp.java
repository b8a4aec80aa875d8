/*
 * New-stock response model extending DzhResp, whose Data carries an Id and the list of
 * DzhNewStockInfo records as public fields.
 */
package cn.cyvoza.stockalert.webservice.dzh_modle;

import cn.cyvoza.stockalert.webservice.DzhResp;

import java.util.List;

public class DzhNewStockResp extends DzhResp {

    public Data Data;

    public static class Data {

        public int Id;
        public List<DzhNewStockInfo> RepDataNewStockInfo;

    }
}
