/*
 * Cash-flow response model: each RepDataF10CwtsXjllbzyOutput pairs an Obj string with a list of
 * InData periods. InData holds four net amounts as doubles, plus date and dw as text; nothing in
 * this class converts units or parses the date.
 */
package com.obsarex.webservice.dzh_modle;

import java.io.Serializable;
import java.util.List;

/**
 * <p>描述：F10现金流量</p>
 */
public class F10Cash extends DzhBean implements Serializable {
    public Data getData() {
        return Data;
    }

    Data Data;



    public static final class Data{
        public int Id;
        public List<RepDataF10CwtsXjllbzyOutput> RepDataF10CwtsXjllbzyOutput;

        public static class RepDataF10CwtsXjllbzyOutput{
            public String Obj;
            public List<InData> Data;

            public static class InData{
                public double czxjje;//筹资现金净额
                public double tzxjje;//投资现金净额
                public double jyxjje;//经营现金流量净额
                public double xjjzje;//现金及等价物净增加额
                public String date; //时间
                public String dw;
            }
        }
    }
}
