/*
 * Stock-data response that keeps each RepDataStkData row as an untyped String-to-Object map, so
 * readers must cast each value by key.
 */
package com.obsarex.webservice.dzh_modle;

import java.util.List;
import java.util.Map;

/**
 * 描述：股票数据响应
 */
public class DzhStkDataResp {
    public int Err, Counter;
    public String Qid;
    public Data Data;

    public static class Data{
        public int Id;
        public List<Map<String,Object>> RepDataStkData;
    }
}
