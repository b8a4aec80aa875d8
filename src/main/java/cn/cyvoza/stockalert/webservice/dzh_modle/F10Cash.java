/*
 * Response model: Data holds RepDataF10CwtsXjllbzyOutput entries keyed by Obj, each listing InData
 * rows of four double amounts plus date and dw strings.
 */
package cn.cyvoza.stockalert.webservice.dzh_modle;

import cn.cyvoza.stockalert.webservice.DzhResp;

import java.io.Serializable;
import java.util.List;

public class F10Cash extends DzhResp implements Serializable {
    Data Data;

    public F10Cash.Data getData() {
        return Data;
    }

    public static final class Data {
        public int Id;
        public List<RepDataF10CwtsXjllbzyOutput> RepDataF10CwtsXjllbzyOutput;

        public static class RepDataF10CwtsXjllbzyOutput {
            public String Obj;//股票代码
            public List<F10Cash.Data.RepDataF10CwtsXjllbzyOutput.InData> Data;

            public static class InData {
                /**
                 * Doubles default to 0.0, so a value left unset cannot be told apart from a real
                 * zero.
                 */
                public double jyxjje;
                public double tzxjje;
                public double czxjje;
                public double xjjzje;
                public String date;
                public String dw;
            }
        }
    }
}
