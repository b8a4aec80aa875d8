/*
 * Data shape for a response carrying an Id and a list of Obj entries, each with an int
 * RongZiRongQuanBiaoJi; the fields are public and only Data has a getter.
 */
package com.obsarex.webservice.dzh_modle;

import java.io.Serializable;
import java.util.List;

public class MarginTrade extends DzhBean implements Serializable {

    Data Data;

    public MarginTrade.Data getData() {
        return Data;
    }

    public static final class Data{
        public int Id;
        public List<RepDataStkData> RepDataStkData;


        public static class RepDataStkData{
            public String Obj;
            public int RongZiRongQuanBiaoJi;
        }



    }

}
