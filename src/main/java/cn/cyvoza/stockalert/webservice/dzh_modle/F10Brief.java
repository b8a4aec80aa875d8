/*
 * Response model: getData exposes a Data block with an Id and a list of RepDataF10GsgkOutput rows,
 * each a flat set of string fields.
 */
package cn.cyvoza.stockalert.webservice.dzh_modle;

import cn.cyvoza.stockalert.webservice.DzhResp;

import java.io.Serializable;
import java.util.List;

/*公司简介*/
public class F10Brief extends DzhResp implements Serializable {
    /**
     * Package access with no setter, so code outside this package reads it only through getData;
     * it stays null until something fills it.
     */
    Data Data;

    public F10Brief.Data getData() {
        return Data;
    }

    public static final class Data {
        public int Id;
        public List<RepDataF10GsgkOutput> RepDataF10GsgkOutput;

        public int getId() {
            return Id;
        }

        public List<RepDataF10GsgkOutput> getRepDataF10GsgkOutput() {
            return RepDataF10GsgkOutput;
        }

        public static final class RepDataF10GsgkOutput {
            public String dh;
            public String dm;
            public String dmdzyx;
            public String dsz;
            public String gsmc;
            public String gswz;
            public String sshy;
            public String ssrq;
            public String zcdz;
            public String zyfw;
        }
    }
}
