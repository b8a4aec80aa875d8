/*
 * Response model: each RepDataF10CwtsZycwzbOutput entry names an Obj and lists InData rows whose
 * seven fields, date included, are all strings.
 */
package cn.cyvoza.stockalert.webservice.dzh_modle;

import cn.cyvoza.stockalert.webservice.DzhResp;

import java.io.Serializable;
import java.util.List;

public class F10Target extends DzhResp implements Serializable {
    Data Data;

    public F10Target.Data getData() {
        return Data;
    }

    public static final class Data {
        public int Id;
        public List<RepDataF10CwtsZycwzbOutput> RepDataF10CwtsZycwzbOutput;

        public static class RepDataF10CwtsZycwzbOutput {
            public String Obj;
            public List<F10Target.Data.RepDataF10CwtsZycwzbOutput.InData> Data;

            public static class InData {
                /**
                 * These are held as strings, unlike the double fields of F10Cash, F10Debt and
                 * F10Profit, so callers parse them before any arithmetic.
                 */
                public String jbmgsy;
                public String mgjzc;
                public String mgwfplr;
                public String jqjzcsyl;
                public String mggjj;
                public String mgjyxjll;
                public String date;
            }
        }
    }
}
