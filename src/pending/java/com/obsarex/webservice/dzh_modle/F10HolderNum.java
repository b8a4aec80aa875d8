/*
 * Shareholder-count response model: each RepDataF10GdjcGdhsOutput pairs an Obj with InData
 * periods. Every InData field, counts and changes included, is a String, so any numeric use
 * requires parsing first.
 */
package com.obsarex.webservice.dzh_modle;

import java.io.Serializable;
import java.util.List;

/**
 * <p>描述：股东户数</p>
 */
public class F10HolderNum extends DzhBean implements Serializable {
    public Data getData() {
        return Data;
    }

    Data Data;



    public static final class Data{
        public int Id;
        public List<RepDataF10GdjcGdhsOutput> RepDataF10GdjcGdhsOutput;

        public static class RepDataF10GdjcGdhsOutput{
            public String Obj;
            public List<InData> Data;

            public static class InData{
                public String date;
                public String Gdzhs;//股东总户数
                public String Rjcg;//户均持股（万股）
                public String Hbbh;//户比变化
                public String Hbzj;//户比增幅
            }
        }
    }
}
