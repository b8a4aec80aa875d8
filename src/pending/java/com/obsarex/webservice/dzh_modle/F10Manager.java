/*
 * Management-team response model: each RepDataF10GlcOutPut has an obj and a lowercase data list of
 * InData entries, in which xm and zw are text while xc and qmcgs are doubles.
 */
package com.obsarex.webservice.dzh_modle;

import java.io.Serializable;
import java.util.List;

/**
 * <p>描述：高管团队</p>
 */
public class F10Manager extends DzhBean implements Serializable {
    public Data getData() {
        return Data;
    }

    Data Data;



    public static class Data{
        public int Id;
        public List<RepDataF10GlcOutPut> RepDataF10GlcOutPut;

        public static class RepDataF10GlcOutPut{
            public String obj;
            public List<InData> data;

            public static class InData{
                public String xm;//姓名
                public String zw;//职务
                public double xc;//年薪
                public double qmcgs;//期末持股数
            }
        }
    }
}
