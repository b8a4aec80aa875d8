/*
 * Response model listing, per Obj, dated InData rows whose values are all strings; no field keeps
 * a numeric type, so parsing is left to callers.
 */
package cn.cyvoza.stockalert.webservice.dzh_modle;

import cn.cyvoza.stockalert.webservice.DzhResp;

import java.io.Serializable;
import java.util.List;

public class F10HolderNum extends DzhResp implements Serializable {
    Data Data;

    public F10HolderNum.Data getData() {
        return Data;
    }

    public static final class Data {
        public int Id;
        public List<RepDataF10GdjcGdhsOutput> RepDataF10GdjcGdhsOutput;

        public static class RepDataF10GdjcGdhsOutput {
            public String Obj;
            public List<InData> Data;

            public static class InData {
                /**
                 * The name here is lowercase date, while F10Equity, F10Dividend and F10TopTen use
                 * Date.
                 */
                public String date;
                public String Gdzhs;//股东总户数
                public String Hbbh;//环比变化
                public String Hbzj;//环比增减
                public String Rjcg;//人均持有
            }
        }
    }

}
