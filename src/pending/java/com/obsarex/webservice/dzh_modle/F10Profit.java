/*
 * Profit response model: each RepDataF10CwtsLrfpbzyOutput pairs an Obj with InData periods that
 * carry seven amounts as doubles plus date and dw as text. The amounts are stored as given;
 * nothing here checks that they agree with one another, such as profit against income minus cost.
 */
package com.obsarex.webservice.dzh_modle;

import java.io.Serializable;
import java.util.List;

/**
 * <p>描述：F10利润分配</p>
 */
public class F10Profit extends DzhBean implements Serializable {
    public Data getData() {
        return Data;
    }

    Data Data;



    public static final class Data{
        public int Id;
        public List<RepDataF10CwtsLrfpbzyOutput> RepDataF10CwtsLrfpbzyOutput;

        public static class RepDataF10CwtsLrfpbzyOutput{
            public String Obj;
            public List<InData> Data;

            public static class InData{
                public double jlr;//净利润
                public double yysr;//营业收入
                public double lrze;//利润总额
                public double tzsy;//投资收益
                public double yycb;//营业成本
                public double yylr;//营业利润
                public double yywszje;//营业外收支净额
                public String date;
                public String dw;
            }
        }
    }
}
