/*
 * Response model: each RepDataF10GbfhGbjgOutput entry names an Obj and lists InData rows pairing a
 * Date string with two double values, Ltgf and Zgb.
 */
package cn.cyvoza.stockalert.webservice.dzh_modle;

import cn.cyvoza.stockalert.webservice.DzhResp;

import java.io.Serializable;
import java.util.List;

public class F10Equity extends DzhResp implements Serializable {
    Data Data;

    public F10Equity.Data getData() {
        return Data;
    }

    public static final class Data {
        public int Id;
        public List<RepDataF10GbfhGbjgOutput> RepDataF10GbfhGbjgOutput;

        public static class RepDataF10GbfhGbjgOutput{
            public String Obj;
            public List<InData> Data;

            public static class InData{
                public String Date;
                /**
                 * Both doubles read 0.0 when unset.
                 */
                public double  Ltgf;
                public double  Zgb;
            }
        }
    }
}
