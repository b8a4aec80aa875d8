/*
 * Response model for per-Obj lists of InData rows whose fields are all strings, so any numeric use
 * needs parsing by the caller.
 */
package cn.cyvoza.stockalert.webservice.dzh_modle;

import cn.cyvoza.stockalert.webservice.DzhResp;

import java.io.Serializable;
import java.util.List;

public class F10Dividend extends DzhResp implements Serializable {
    /**
     * This field is public, so it can be read or replaced directly as well as through getData.
     */
    public Data Data;

    public Data getData() {
        return Data;
    }

    public static final class Data {
        public int Id;
        public List<RepDataF10GbfhFhkgOutput> RepDataF10GbfhFhkgOutput;

        public static final class RepDataF10GbfhFhkgOutput {
            public String Obj;
            public List<InData> Data;

            public static class InData {
                public String Date;
                public String Cqcxr;
                public String Gqdjr;
                public String Mgfh;
                public String Mgp;
                public String Mgsg;
                public String Mgzz;
            }
        }
    }
}
