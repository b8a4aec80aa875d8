/*
 * Response model listing RepDataF10GdjcSjkzrOutPut records under DzhBean status fields, each
 * holding only the three public String fields obj, mc and sm, with no nested per-period list.
 */
package com.obsarex.webservice.dzh_modle;

import java.io.Serializable;
import java.util.List;

/**
 * <p>描述：股东及实际控制人</p>
 */
public class F10Controller extends DzhBean implements Serializable {
    public Data getData() {
        return Data;
    }

    Data Data;

    public static final class Data{
        public int Id;
        public List<RepDataF10GdjcSjkzrOutPut> RepDataF10GdjcSjkzrOutPut;

        public static class RepDataF10GdjcSjkzrOutPut{
            public String obj;
            public String mc;
            public String sm;
        }
    }
}
