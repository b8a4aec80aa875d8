/*
 * Response model: Data holds RepDataF10CwtsZcfzbzyOutput entries, each naming an Obj and listing
 * InData rows with four double figures, a date string and a dw string.
 */
package cn.cyvoza.stockalert.webservice.dzh_modle;

import cn.cyvoza.stockalert.webservice.DzhResp;

import java.io.Serializable;
import java.util.List;

public class F10Debt extends DzhResp implements Serializable {
    Data Data;

    public F10Debt.Data getData() {
        return Data;
    }

    public static final class Data {
        public int Id;
        public List<RepDataF10CwtsZcfzbzyOutput> RepDataF10CwtsZcfzbzyOutput;

        public static class RepDataF10CwtsZcfzbzyOutput {
            public String Obj;
            /**
             * The list may be null when nothing filled it, so callers check before iterating.
             */
            public List<RepDataF10CwtsZcfzbzyOutput.InData> Data;

            public static class InData {
                public double zfz;
                public double gdqy;
                public double zzc;
                public double zbgjj;
                public String date;
                public String dw;
            }
        }
    }
}
