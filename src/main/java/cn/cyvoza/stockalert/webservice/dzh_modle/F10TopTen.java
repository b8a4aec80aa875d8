/*
 * Response model four levels deep: Data lists RepDataF10GdjcSdgdOutput entries by Obj, each with
 * dated InData groups, and each group lists InInData rows mixing doubles, ints and strings.
 */
package cn.cyvoza.stockalert.webservice.dzh_modle;

import cn.cyvoza.stockalert.webservice.DzhResp;

import java.io.Serializable;
import java.util.List;

/*十大流通股东*/
public class F10TopTen extends DzhResp implements Serializable {
    Data Data;

    public F10TopTen.Data getData() {
        return Data;
    }

    public static final class Data {
        public int Id;
        public List<RepDataF10GdjcSdgdOutput> RepDataF10GdjcSdgdOutput;

        public static class RepDataF10GdjcSdgdOutput {
            public String Obj;
            public List<InData> Data;

            public static class InData {
                public String Date;
                /**
                 * This list has the same name as the outer list. getData only reaches the top
                 * level, and the lower levels are read as public fields.
                 */
                public List<InInData> Data;

                public static class InInData {
                    public double Cgs;//持股数
                    public String Gbxz;//股本性质
                    public String Gdmc;//股东名称
                    public int Gdrs;//股东人数
                    public String Gsdm;//股票代码
                    public int Xh;//序号
                    public String Zjqk;//增减情况
                    public String Zzgs;//占总股数
                    /**
                     * An int, so it defaults to 0 when unset.
                     */
                    public int color;//颜色
                }
            }
        }
    }
}
