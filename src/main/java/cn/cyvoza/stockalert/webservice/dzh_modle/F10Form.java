/*
 * Response model three lists deep: Data holds RepDataF10ZygcOutput entries per Obj, each entry
 * holds dated InData groups, and each group holds InInData rows. The getters on Data return the
 * stored list itself, not a copy.
 */
package cn.cyvoza.stockalert.webservice.dzh_modle;

import cn.cyvoza.stockalert.webservice.DzhResp;

import java.io.Serializable;
import java.util.List;

/*主营构成*/
public class F10Form extends DzhResp implements Serializable {
    Data Data;

    public F10Form.Data getData() {
        return Data;
    }

    public static final class Data {
        public int Id;
        public List<RepDataF10ZygcOutput> RepDataF10ZygcOutput;

        public int getId() {
            return Id;
        }

        public List<RepDataF10ZygcOutput> getRepDataF10ZygcOutput() {
            return RepDataF10ZygcOutput;
        }

        public static final class RepDataF10ZygcOutput {
            public String Obj;
            public List<F10Form.Data.RepDataF10ZygcOutput.InData> Data;

            public static final class InData {
                public String date;
                public List<InInData> data;

                public static final class InInData {
                    public String hy;
                    public double zysr;
                    /**
                     * zysr is a double but zysrzb is a string, so the two cannot be compared
                     * without parsing.
                     */
                    public String zysrzb;
                }
            }
        }
    }
}
