/*
 * A DzhResp subclass whose Data holds an Id and a list of RepDataStkData entries, each pairing an
 * Obj with an int RongZiRongQuanBiaoJi.
 */
package cn.cyvoza.stockalert.webservice.dzh_modle;

import cn.cyvoza.stockalert.webservice.DzhResp;

import java.io.Serializable;
import java.util.List;

public class MarginTrade extends DzhResp implements Serializable {

    MarginTrade.Data Data;

    public Data getData() {
        return Data;
    }

    public static final class Data {
        public int Id;
        public List<RepDataStkData> RepDataStkData;

        public static class RepDataStkData {
            public String Obj;
            public int RongZiRongQuanBiaoJi;
        }
    }
}
