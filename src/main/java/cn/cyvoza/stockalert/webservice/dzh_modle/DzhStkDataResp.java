/*
 * Stock data response that declares Qid, Counter and Err itself rather than extending DzhResp,
 * with its rows as untyped maps under Data.RepDataStkData.
 */
package cn.cyvoza.stockalert.webservice.dzh_modle;

import java.util.List;
import java.util.Map;

public class DzhStkDataResp {

    public Data Data;
    public String Qid;
    public int Counter;
    public int Err;

    public static class Data {
        public int Id;
        public List<Map<String, Object>> RepDataStkData;
    }
}
