/*
 * Response model whose Data holds an Id and a flat list of RepDataF10GdjcKggdOutPut rows, each
 * made of seven string fields with no nested lists.
 */
package cn.cyvoza.stockalert.webservice.dzh_modle;

import cn.cyvoza.stockalert.webservice.DzhResp;

import java.io.Serializable;
import java.util.List;

/*主要股东*/
public class F10MajorHolder extends DzhResp implements Serializable {
    Data Data;

    public F10MajorHolder.Data getData() {
        return Data;
    }

    public static final class Data {
        public int Id;
        /**
         * May be null if never filled, so check before iterating.
         */
        public List<RepDataF10GdjcKggdOutPut> RepDataF10GdjcKggdOutPut;

        public static class RepDataF10GdjcKggdOutPut {
            public String clrq;
            public String frdb;
            public String jyyw;
            public String mc;
            public String obj;
            public String qylx;
            public String zczb;
        }
    }
}
