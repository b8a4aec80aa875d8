/*
 * Response model for the F10 brief: DzhBean status fields, then Data with an Id and a list of
 * RepDataF10GsgkOutput records whose fields are all public Strings. Only the outer Data field is
 * package-private and read through getData; everything inside it is public.
 */
package com.obsarex.webservice.dzh_modle;

import java.io.Serializable;
import java.util.List;

/**
 * <p>描述：简介</p>
 * 1.F10简介的响应<br/>
 */
public class F10Brief extends DzhBean implements Serializable {
    Data Data;

    public Data getData() {
        return Data;
    }

    public static final class Data{
        public int Id;
        public List<RepDataF10GsgkOutput> RepDataF10GsgkOutput;

        public int getId() {
            return Id;
        }

        public List<RepDataF10GsgkOutput> getRepDataF10GsgkOutput() {
            return RepDataF10GsgkOutput;
        }

        public static final class RepDataF10GsgkOutput {
            public String dm;
            public String gsmc;//公司名称
            public String sshy;//所属行业
            public String ssrq;//所属日期
            public String gswz;//公司网站
            public String zcdz;//注册地址
            public String dh;//电话
            public String dmdzyx;//电子邮箱
            public String dsz;//董事长
            public String zyfw;//主要范围
        }
    }
}
