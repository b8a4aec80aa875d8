/*
 * Share-capital response model under DzhBean status fields: each RepDataF10GbfhGbjgOutput pairs an
 * Obj with InData periods that hold Zgb and Ltgf as doubles and Date as text.
 */
package com.obsarex.webservice.dzh_modle;

import java.io.Serializable;
import java.util.List;

/**
 * <p>描述：股本</p>
 */
public class F10Equity extends DzhBean implements Serializable {
    public Data getData() {
        return Data;
    }

    Data Data;



    public static final class Data{
        public int Id;
        public List<RepDataF10GbfhGbjgOutput> RepDataF10GbfhGbjgOutput;

        public static class RepDataF10GbfhGbjgOutput{
            public String Obj;
            public List<InData> Data;

            public static class InData{
                public double Zgb;//总股本
                public double Ltgf;//流通股份
                public String Date;
            }
        }
    }
}
