/*
 * Holds one parsed L2Stat response: the list of StatData rows, class-level BiLi shares and WeiTuo
 * values copied from the first row, and the min and max of the rows' ZhuLiZiJinE. L2StatBean fills
 * it by appending rows to Data, calling setBiLi to derive the shares, and calling
 * setZhuLiZiJinE(min, max) once parsing ends. Data is created once and changed in place.
 */
package cn.cyvoza.stockalert.webservice.dzh_modle;

import java.util.ArrayList;
import java.util.List;

public class L2Stat {

    /**
     * Copied from the cell under the "Obj" head column by L2StatBean.parseL2Stat; it stays null if
     * the head has no such column.
     */
    String Obj;
    /**
     * Shares out of 1000 that setBiLi derives from the cumulative values of Data's first row. Each
     * side's four shares add up to 1000, for example TeDa 100, Da 150, Zhong 350 and Xiao 400.
     */
    int MaiRuTeDaDanBiLi;
    int MaiRuDaDanBiLi;
    int MaiRuZhongDanBiLi;
    int MaiRuXiaoDanBiLi;

    int MaiChuTeDaDanBiLi;
    int MaiChuDaDanBiLi;
    int MaiChuZhongDanBiLi;
    int MaiChuXiaoDanBiLi;

    /**
     * Copied from the first row by setBiLi. Type 0 rows never carry these values, so they stay 0.
     */
    long WeiTuoMaiRu, WeiTuoMaiChu;

    /**
     * Live list that L2StatBean clears and refills on each parse. getData returns this same list,
     * so callers see later parses.
     */
    List<StatData> Data = new ArrayList<>();

    // [0] = minimum, [1] = maximum
    long[] ZhuLiZiJinE = new long[2];

    /**
     * Returns the larger magnitude of the stored min and max; on a tie it uses max. Example:
     * {-800, 300} returns 800 and {-200, 300} returns 300. Before setZhuLiZiJinE(min, max) runs,
     * both entries are 0 and the result is 0.
     */
    public long getAbsZhuLiZiJinE() {
        long max;
        if (Math.abs(ZhuLiZiJinE[0]) > Math.abs(ZhuLiZiJinE[1])) {
            max = ZhuLiZiJinE[0];
        } else {
            max = ZhuLiZiJinE[1];
        }
        return Math.abs(Math.abs(max));
    }

    public String getObj() {
        return Obj;
    }

    public void setObj(String obj) {
        Obj = obj;
    }

    public List<StatData> getData() {
        return Data;
    }

    /**
     * The argument order matters: getAbsZhuLiZiJinE and the array layout expect min at index 0 and
     * max at index 1.
     */
    public void setZhuLiZiJinE(long min, long max) {
        this.ZhuLiZiJinE[0] = min;
        this.ZhuLiZiJinE[1] = max;
    }

    /**
     * One row of the table. Type 0 parses fill only ShiJian, the two DaDan amounts and
     * ZhuLiZiJinE; other types fill every long field.
     */
    public static class StatData {

        long ShiJian;
        long DaDanLiuRuJinE;
        long DaDanLiuChuJinE;
        //昨收
        float ZuoShou;
        //最新价
        float ZuiXinJia;

        /**
         * L2StatBean sets this to DaDanLiuRuJinE minus DaDanLiuChuJinE, so 5000 and 3200 give
         * 1800. The value is negative when DaDanLiuChuJinE is larger.
         */
        long ZhuLiZiJinE;

        /**
         * These are cumulative values: setBiLi takes Da minus TeDa and Zhong minus Da. TeDa, Da
         * and Zhong come from columns 5, 4 and 3 of a full row, and the MaiChu fields below come
         * from columns 8, 7 and 6.
         */
        long MaiRuTeDaDanBiLi;
        long MaiRuDaDanBiLi;
        long MaiRuZhongDanBiLi;

        long MaiChuTeDaDanBiLi;
        long MaiChuDaDanBiLi;
        long MaiChuZhongDanBiLi;

        /**
         * Columns 9 to 12 of a full row; they stay 0 in type 0 parses.
         */
        long DuanXianMaiRu;
        long DuanXianMaiChu;
        long DuanXianChiHuo;
        long DuanXianTuHuo;

        /**
         * Columns 1 and 2 of a full row; setBiLi copies the first row's values up to L2Stat.
         */
        long WeiTuoMaiRu, WeiTuoMaiChu;

        public long getShiJian() {
            return ShiJian;
        }

        public void setShiJian(long ShiJian) {
            this.ShiJian = ShiJian;
        }

        public long getDaDanLiuRuJinE() {
            return DaDanLiuRuJinE;
        }

        public void setDaDanLiuRuJinE(long DaDanLiuRuJinE) {
            this.DaDanLiuRuJinE = DaDanLiuRuJinE;
        }

        public long getDaDanLiuChuJinE() {
            return DaDanLiuChuJinE;
        }

        public void setDaDanLiuChuJinE(long DaDanLiuChuJinE) {
            this.DaDanLiuChuJinE = DaDanLiuChuJinE;
        }

        public long getWeiTuoMaiRu() {
            return WeiTuoMaiRu;
        }

        public void setWeiTuoMaiRu(long weiTuoMaiRu) {
            WeiTuoMaiRu = weiTuoMaiRu;
        }

        public long getWeiTuoMaiChu() {
            return WeiTuoMaiChu;
        }

        public void setWeiTuoMaiChu(long weiTuoMaiChu) {
            WeiTuoMaiChu = weiTuoMaiChu;
        }

        public long getMaiRuZhongDanBiLi() {
            return MaiRuZhongDanBiLi;
        }

        public void setMaiRuZhongDanBiLi(long maiRuZhongDanBiLi) {
            MaiRuZhongDanBiLi = maiRuZhongDanBiLi;
        }

        public long getMaiRuDaDanBiLi() {
            return MaiRuDaDanBiLi;
        }

        public void setMaiRuDaDanBiLi(long maiRuDaDanBiLi) {
            MaiRuDaDanBiLi = maiRuDaDanBiLi;
        }

        public long getMaiRuTeDaDanBiLi() {
            return MaiRuTeDaDanBiLi;
        }

        public void setMaiRuTeDaDanBiLi(long maiRuTeDaDanBiLi) {
            MaiRuTeDaDanBiLi = maiRuTeDaDanBiLi;
        }

        public long getMaiChuZhongDanBiLi() {
            return MaiChuZhongDanBiLi;
        }

        public void setMaiChuZhongDanBiLi(long maiChuZhongDanBiLi) {
            MaiChuZhongDanBiLi = maiChuZhongDanBiLi;
        }

        public long getMaiChuDaDanBiLi() {
            return MaiChuDaDanBiLi;
        }

        public void setMaiChuDaDanBiLi(long maiChuDaDanBiLi) {
            MaiChuDaDanBiLi = maiChuDaDanBiLi;
        }

        public long getMaiChuTeDaDanBiLi() {
            return MaiChuTeDaDanBiLi;
        }

        public void setMaiChuTeDaDanBiLi(long maiChuTeDaDanBiLi) {
            MaiChuTeDaDanBiLi = maiChuTeDaDanBiLi;
        }

        public long getDuanXianMaiRu() {
            return DuanXianMaiRu;
        }

        public void setDuanXianMaiRu(long duanXianMaiRu) {
            DuanXianMaiRu = duanXianMaiRu;
        }

        public long getDuanXianMaiChu() {
            return DuanXianMaiChu;
        }

        public void setDuanXianMaiChu(long duanXianMaiChu) {
            DuanXianMaiChu = duanXianMaiChu;
        }

        public long getDuanXianChiHuo() {
            return DuanXianChiHuo;
        }

        public void setDuanXianChiHuo(long duanXianChiHuo) {
            DuanXianChiHuo = duanXianChiHuo;
        }

        public long getDuanXianTuHuo() {
            return DuanXianTuHuo;
        }

        public void setDuanXianTuHuo(long duanXianTuHuo) {
            DuanXianTuHuo = duanXianTuHuo;
        }

        public long getZhuLiZiJinE() {
            return ZhuLiZiJinE;
        }

        public void setZhuLiZiJinE(long zhuLiZiJinE) {
            ZhuLiZiJinE = zhuLiZiJinE;
        }

        public float getZuiXinJia() {
            return ZuiXinJia;
        }

        public float getZuoShou() {
            return ZuoShou;
        }
    }


    public int getMaiRuTeDaDanBiLi() {
        return MaiRuTeDaDanBiLi;
    }

    public void setMaiRuTeDaDanBiLi(int maiRuTeDaDanBiLi) {
        MaiRuTeDaDanBiLi = maiRuTeDaDanBiLi;
    }

    public int getMaiRuDaDanBiLi() {
        return MaiRuDaDanBiLi;
    }

    public void setMaiRuDaDanBiLi(int maiRuDaDanBiLi) {
        MaiRuDaDanBiLi = maiRuDaDanBiLi;
    }

    public int getMaiRuZhongDanBiLi() {
        return MaiRuZhongDanBiLi;
    }

    public void setMaiRuZhongDanBiLi(int maiRuZhongDanBiLi) {
        MaiRuZhongDanBiLi = maiRuZhongDanBiLi;
    }

    public int getMaiRuXiaoDanBiLi() {
        return MaiRuXiaoDanBiLi;
    }

    public void setMaiRuXiaoDanBiLi(int maiRuXiaoDanBiLi) {
        MaiRuXiaoDanBiLi = maiRuXiaoDanBiLi;
    }

    public int getMaiChuTeDaDanBiLi() {
        return MaiChuTeDaDanBiLi;
    }

    public void setMaiChuTeDaDanBiLi(int maiChuTeDaDanBiLi) {
        MaiChuTeDaDanBiLi = maiChuTeDaDanBiLi;
    }

    public int getMaiChuDaDanBiLi() {
        return MaiChuDaDanBiLi;
    }

    public void setMaiChuDaDanBiLi(int maiChuDaDanBiLi) {
        MaiChuDaDanBiLi = maiChuDaDanBiLi;
    }

    public int getMaiChuZhongDanBiLi() {
        return MaiChuZhongDanBiLi;
    }

    public void setMaiChuZhongDanBiLi(int maiChuZhongDanBiLi) {
        MaiChuZhongDanBiLi = maiChuZhongDanBiLi;
    }

    public int getMaiChuXiaoDanBiLi() {
        return MaiChuXiaoDanBiLi;
    }

    public void setMaiChuXiaoDanBiLi(int maiChuXiaoDanBiLi) {
        MaiChuXiaoDanBiLi = maiChuXiaoDanBiLi;
    }

    public long getWeiTuoMaiRu() {
        return WeiTuoMaiRu;
    }

    public void setWeiTuoMaiRu(long weiTuoMaiRu) {
        WeiTuoMaiRu = weiTuoMaiRu;
    }

    public long getWeiTuoMaiChu() {
        return WeiTuoMaiChu;
    }

    public void setWeiTuoMaiChu(long weiTuoMaiChu) {
        WeiTuoMaiChu = weiTuoMaiChu;
    }
}
