/*
 * Response model: Data lists RepDataF10GlcOutPut entries, each with an obj and a lowercase data
 * list of InData rows mixing two doubles and two strings.
 */
package cn.cyvoza.stockalert.webservice.dzh_modle;

import cn.cyvoza.stockalert.webservice.DzhResp;

import java.io.Serializable;
import java.util.List;

/*公司高管*/
public class F10Manager extends DzhResp implements Serializable {
    /**
     * Public, so readable and replaceable without getData.
     */
    public Data Data;

    public Data getData() {
        return Data;
    }

    public static class Data {
        public int Id;
        public List<RepDataF10GlcOutPut> RepDataF10GlcOutPut;

        public static class RepDataF10GlcOutPut {
            public String obj;
            public List<InData> data;

            public static class InData {
                public double qmcgs;
                public double xc;
                public String xm;
                public String zw;
            }
        }
    }
}
