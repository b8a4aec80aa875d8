/*
 * New-share response that declares Err, Counter and Qid itself instead of extending DzhBean, and
 * wraps a list of DzhNewStockInfo records.
 */
package com.obsarex.webservice.dzh_modle;

import java.util.List;

/**
 * <p>描述：接口最新股票响应</p>
 */
public class DzhNewStockResp {
    public int Err, Counter;
    public String Qid;
    public Data Data;

    public static class Data{
        public int Id;
        public List<DzhNewStockInfo> RepDataNewStockInfo;
    }
}
