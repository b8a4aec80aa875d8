/*
 * Plain holder for one block's statistics: an id, a list of time and amount points, and a
 * top-level ZiJinJingE. BlockStatBean sets that value to the largest absolute point amount. The
 * fields are package-private so BlockStatBean can set Data directly.
 */
package cn.cyvoza.stockalert.webservice.dzh_modle;

import java.util.List;

public class BlockStat {
    long Id;
    /**
     * Null until set; BlockStatBean puts an ArrayList here in its constructor.
     */
    List<StatData> Data;
    long ZiJinJingE;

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

    /**
     * Static, so points can be built without an enclosing BlockStat.
     */
    public static class StatData {
        long ShiJian;
        long ZiJinJingE;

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
