/*
 * Margin-trading response model. Data and its nested types are inner classes rather than static
 * ones, so each instance belongs to an enclosing instance. RepDataF10DstxRzrqOutput has no Obj
 * field, and every InData amount is a float while date is text.
 */
package com.obsarex.webservice.dzh_modle;

import java.io.Serializable;
import java.util.List;

/**
 * <p>描述：融资融券</p>
 */
public class F10Margin extends DzhBean implements Serializable {
    public Data getData() {
        return Data;
    }

    Data Data;



    public final class Data implements Serializable{
        public int Id;
        public List<RepDataF10DstxRzrqOutput> RepDataF10DstxRzrqOutput;
        public class RepDataF10DstxRzrqOutput implements Serializable{
            public List<InData> Data;
            public class InData implements Serializable{
                public String date;
                public float rzmre;//融资买入额
                public float rzje;//融资余额
                public float rqmcl;//融券卖出量
                public float rqye;//融券余额
                public float rqyl;//融券余量
            }
        }
    }
}
