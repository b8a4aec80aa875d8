/*
 * Balance-sheet response model: each RepDataF10CwtsZcfzbzyOutput pairs an Obj string with a list
 * of InData periods. InData keeps gdqy, zzc, zfz and zbgjj as doubles and date and dw as text; no
 * totals are checked or derived here.
 */
package com.obsarex.webservice.dzh_modle;

import java.io.Serializable;
import java.util.List;

/**
 * <p>描述：负债表，F10，Statement of Financial Position</p>
 */
public class F10Debt extends DzhBean implements Serializable {
    public Data getData() {
        return Data;
    }

    Data Data;



    public static final class Data{
        public int Id;
        public List<RepDataF10CwtsZcfzbzyOutput> RepDataF10CwtsZcfzbzyOutput;

        public static class RepDataF10CwtsZcfzbzyOutput{
            public String Obj;
            public List<InData> Data;

            public static class InData{
                public double gdqy;//股东权益
                public double zzc;//总资产
                public double zfz;//负债
                public double zbgjj;
                public String date;
                public String dw;
            }
        }
    }
}
