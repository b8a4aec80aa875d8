/*
 * Response model listing RepDataF10GdjcKggdOutPut records, each a flat set of public String fields
 * from obj to zczb with no nested list; zczb is therefore text, not a number.
 */
package com.obsarex.webservice.dzh_modle;

import java.io.Serializable;
import java.util.List;

/**
 * <p>描述：主要股东</p>
 */
public class F10MajorHolder extends DzhBean implements Serializable {
    public Data getData() {
        return Data;
    }

    Data Data;


    public static final class Data{
        public int Id;
        public List<RepDataF10GdjcKggdOutPut> RepDataF10GdjcKggdOutPut;

        public static class RepDataF10GdjcKggdOutPut{
            public String obj;
            public String mc;
            public String clrq;//成立日期
            public String frdb;//法人代表
            public String qylx;//企业类型
            public String jyyw;//经营业务
            public String zczb;//注册资本
        }
    }

}
