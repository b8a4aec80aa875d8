/*
 * Core-indicator response model: each RepDataF10CwtsZycwzbOutput pairs an Obj with InData periods.
 * Unlike the cash, debt and profit models, every per-share and yield figure here is a String, so
 * comparing or sorting them needs parsing to numbers first.
 */
package com.obsarex.webservice.dzh_modle;

import java.io.Serializable;
import java.util.List;

/**
 * <p>描述：核心指标</p>
 */
public class F10Target extends DzhBean implements Serializable {
    Data Data;

    public Data getData() {
        return Data;
    }

    public static final class Data{
        public int Id;
        public List<RepDataF10CwtsZycwzbOutput> RepDataF10CwtsZycwzbOutput;

        public static class RepDataF10CwtsZycwzbOutput{
            public String Obj;
            public List<InData> Data;

            public static class InData{
                public String jbmgsy;//基本每股收益
                public String mgwfplr;//每股未分配利润
                public String mgjyxjll;//每股经营现金流量
                public String jqjzcsyl;//净权加权收益率
                public String mggjj;//每股公积金
                public String mgjzc;//基本每股净资产
                public String date;
            }
        }
    }
}
