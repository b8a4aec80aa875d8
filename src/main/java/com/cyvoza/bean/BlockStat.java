/*
 * Holds a series of StatData samples plus one summary amount. BlockStatBean fills the list and
 * stores the largest absolute sample ZiJinJingE in the top-level ZiJinJingE field.
 */
package com.cyvoza.bean;

import java.util.List;

public class BlockStat {
    /**
     * Null until setData is called; BlockStatBean installs an empty list in its constructor.
     */
    List<StatData> Data;
    long Id;
    long ZiJinJingE;

    public long getId() {
        return Id;
    }

    public void setId(long value) {
        this.Id = value;
    }

    public List<StatData> getData() {
        return Data;
    }

    public void setData(List<StatData> value) {
        this.Data = value;
    }

    public long getZiJinJingE() {
        return ZiJinJingE;
    }

    public void setZiJinJingE(long value) {
        this.ZiJinJingE = value;
    }

    /**
     * One sample pairing a ShiJian value with a ZiJinJingE amount, both long and both 0 until set.
     */
    public static class StatData {
        long ShiJian;
        long ZiJinJingE;

        public long getShiJian() {
            return ShiJian;
        }

        public void setShiJian(long value) {
            this.ShiJian = value;
        }

        public long getZiJinJingE() {
            return ZiJinJingE;
        }

        public void setZiJinJingE(long value) {
            this.ZiJinJingE = value;
        }
    }
}
