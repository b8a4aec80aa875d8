/*
 * Holds one block's statistics: an Id, a list of StatData points that each pair ShiJian with
 * ZiJinJingE, and a separate ZiJinJingE summary. Plain getters and setters expose every field, and
 * nothing in this class keeps the summary in step with the list; BlockStatBean recomputes the
 * summary after it parses the points.
 */
package com.obsarex.webservice.dzh_modle;

import java.util.List;

/**
 * <p>描述：板块统计</p>
 * 1. 板块统计数据<br/>
 */
public class BlockStat {
    long Id;
    List<StatData> Data;//版快的统计数据
    /**
     * When BlockStatBean sets this field it is never negative, because it stores the largest
     * absolute point value starting from 0.
     */
    long ZiJinJingE;//最大的资金净额

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public List<StatData> getData() {
        return Data;
    }

    public void setData(List<StatData> data) {
        Data = data;
    }

    public long getZiJinJingE() {
        return ZiJinJingE;
    }

    public void setZiJinJingE(long ziJinJingE) {
        ZiJinJingE = ziJinJingE;
    }

    public static class StatData {
        long ShiJian;//时间
        long ZiJinJingE;//资金净额

        public long getShiJian() {
            return ShiJian;
        }

        public void setShiJian(long shiJian) {
            ShiJian = shiJian;
        }

        public long getZiJinJingE() {
            return ZiJinJingE;
        }

        public void setZiJinJingE(long ziJinJingE) {
            ZiJinJingE = ziJinJingE;
        }
    }
}
