/*
 * Response shape holding Qid, Err and Counter plus a Data block whose rows are kept as
 * string-keyed maps.
 */
package com.cyvoza.bean;

import java.util.List;
import java.util.Map;

public class DzhStkDataResp {

    public String Qid;
    public int Err;
    public int Counter;
    public Data Data;


    public static class Data {

        public List<Map<String,Object>> RepDataStkData;

        public int Id;


    }
}
