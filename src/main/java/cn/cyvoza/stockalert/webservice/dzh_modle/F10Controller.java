/*
 * Response model whose Data block holds an Id and a flat list of RepDataF10GdjcSjkzrOutPut rows,
 * each with three string fields and no nested data.
 */
package cn.cyvoza.stockalert.webservice.dzh_modle;

import cn.cyvoza.stockalert.webservice.DzhResp;

import java.io.Serializable;
import java.util.List;

public class F10Controller extends DzhResp implements Serializable {
    Data Data;

    public F10Controller.Data getData() {
        return Data;
    }

    public static final class Data {
        public int Id;
        public List<RepDataF10GdjcSjkzrOutPut> RepDataF10GdjcSjkzrOutPut;

        public static class RepDataF10GdjcSjkzrOutPut {
            public String mc;
            public String obj;
            public String sm;
        }
    }
}
