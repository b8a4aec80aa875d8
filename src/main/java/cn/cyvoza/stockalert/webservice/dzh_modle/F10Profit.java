/*
 * Response model: per-Obj RepDataF10CwtsLrfpbzyOutput entries, each listing InData rows of seven
 * double figures followed by date and dw strings.
 */
package cn.cyvoza.stockalert.webservice.dzh_modle;

import cn.cyvoza.stockalert.webservice.DzhResp;

import java.io.Serializable;
import java.util.List;

public class F10Profit extends DzhResp implements Serializable {
    Data Data;

    public F10Profit.Data getData() {
        return Data;
    }

    public static final class Data {
        public int Id;
        public List<RepDataF10CwtsLrfpbzyOutput> RepDataF10CwtsLrfpbzyOutput;

        public static class RepDataF10CwtsLrfpbzyOutput {
            public String Obj;//股票代码
            /**
             * May be null, so check before iterating.
             */
            public List<F10Profit.Data.RepDataF10CwtsLrfpbzyOutput.InData> Data;

            public static class InData {
                /**
                 * Missing doubles stay 0.0, so a zero may mean the value was never set.
                 */
                public double yysr;
                public double yycb;
                public double yylr;
                public double yywszje;
                public double lrze;
                public double jlr;
                public double tzsy;
                public String date;
                public String dw;
            }
        }
    }
}
