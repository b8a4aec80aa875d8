/*
 * Holds a statistics snapshot for one Obj. It keeps a list of StatData samples and a two-slot
 * ZhuLiZiJinE pair. It also has eight int BiLi fields, split into MaiRu and MaiChu groups, and two
 * WeiTuo totals. Data starts as an empty list and has no setter, so callers add samples through
 * getData. getAbsZhuLiZiJinE reduces the pair to its larger magnitude.
 */
package com.cyvoza.bean;

import java.util.ArrayList;
import java.util.List;

public class L2Stat {
    String Obj;
    /**
     * Created with the object and never replaced; getData returns this same list, so changes made
     * through it change the snapshot.
     */
    List<StatData> Data = new ArrayList<StatData>();
    /**
     * Fixed two-slot array that starts as 0 and 0; slot 0 takes the first argument of
     * setZhuLiZiJinE and slot 1 takes the second.
     */
    long[] ZhuLiZiJinE = new long[2];
    /**
     * These BiLi fields are int, while the StatData fields of the same names are long, so copying
     * from a sample needs a narrowing cast.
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
     * WeiTuoMaiRu and WeiTuoMaiChu also exist per sample in StatData; nothing in this class
     * derives one from the other.
     */
    long WeiTuoMaiRu;
    long WeiTuoMaiChu;

    /**
     * Obj stays null until setObj is called.
     */
    public String getObj() {
        return Obj;
    }

    public void setObj(String value) {
        this.Obj = value;
    }

    /**
     * Never returns null, because the list is created at construction.
     */
    public List<StatData> getData() {
        return Data;
    }

    /**
     * Overwrites both slots at once, in argument order; there is no way to set one slot alone.
     */
    public void setZhuLiZiJinE(long min, long hour) {
        ZhuLiZiJinE[0] = min;
        ZhuLiZiJinE[1] = hour;
    }

    /**
     * Returns the absolute value of whichever slot has the larger magnitude, boxed as Long. For
     * example, slots -800 and 500 give 800. On a tie slot 1 is picked, and its absolute value is
     * the same anyway.
     */
    public Long getAbsZhuLiZiJinE() {
        long zhuLiZiJinE = Math.abs(ZhuLiZiJinE[0]) > Math.abs(ZhuLiZiJinE[1]) ? ZhuLiZiJinE[0] : ZhuLiZiJinE[1];
        zhuLiZiJinE = Math.abs(zhuLiZiJinE);
        return zhuLiZiJinE;
    }

    public int getMaiRuTeDaDanBiLi() {
        return MaiRuTeDaDanBiLi;
    }

    public void setMaiRuTeDaDanBiLi(int value) {
        this.MaiRuTeDaDanBiLi = value;
    }

    public int getMaiRuDaDanBiLi() {
        return MaiRuDaDanBiLi;
    }

    public void setMaiRuDaDanBiLi(int value) {
        this.MaiRuDaDanBiLi = value;
    }

    public int getMaiRuZhongDanBiLi() {
        return MaiRuZhongDanBiLi;
    }

    public void setMaiRuZhongDanBiLi(int value) {
        this.MaiRuZhongDanBiLi = value;
    }

    public int getMaiRuXiaoDanBiLi() {
        return MaiRuXiaoDanBiLi;
    }

    public void setMaiRuXiaoDanBiLi(int value) {
        this.MaiRuXiaoDanBiLi = value;
    }

    public int getMaiChuTeDaDanBiLi() {
        return MaiChuTeDaDanBiLi;
    }

    public void setMaiChuTeDaDanBiLi(int value) {
        this.MaiChuTeDaDanBiLi = value;
    }

    public int getMaiChuDaDanBiLi() {
        return MaiChuDaDanBiLi;
    }

    public void setMaiChuDaDanBiLi(int value) {
        this.MaiChuDaDanBiLi = value;
    }

    public int getMaiChuZhongDanBiLi() {
        return MaiChuZhongDanBiLi;
    }

    public void setMaiChuZhongDanBiLi(int value) {
        this.MaiChuZhongDanBiLi = value;
    }

    public int getMaiChuXiaoDanBiLi() {
        return MaiChuXiaoDanBiLi;
    }

    public void setMaiChuXiaoDanBiLi(int value) {
        this.MaiChuXiaoDanBiLi = value;
    }

    public long getWeiTuoMaiRu() {
        return WeiTuoMaiRu;
    }

    public void setWeiTuoMaiRu(long value) {
        this.WeiTuoMaiRu = value;
    }

    public long getWeiTuoMaiChu() {
        return WeiTuoMaiChu;
    }

    public void setWeiTuoMaiChu(long value) {
        this.WeiTuoMaiChu = value;
    }

    /**
     * One sample in the Data list. Every field is long except ZuiXinJia and ZuoShou, which are
     * float, and all fields default to 0.
     */
    public static class StatData {
        long ShiJian;
        long DaDanLiuRuJinE;
        long DaDanLiuChuJinE;
        long WeiTuoMaiRu;
        long WeiTuoMaiChu;
        long MaiRuZhongDanBiLi;
        long MaiRuDaDanBiLi;
        long MaiRuTeDaDanBiLi;
        long MaiChuZhongDanBiLi;
        long MaiChuDaDanBiLi;
        long MaiChuTeDaDanBiLi;
        long DuanXianMaiRu;
        long DuanXianMaiChu;
        long DuanXianChiHuo;
        long DuanXianTuHuo;
        /**
         * This per-sample value is separate from the outer two-slot array of the same name;
         * getAbsZhuLiZiJinE reads only the outer array.
         */
        long ZhuLiZiJinE;
        float ZuiXinJia;
        float ZuoShou;

        public long getShiJian() {
            return ShiJian;
        }

        public void setShiJian(long value) {
            this.ShiJian = value;
        }

        public long getDaDanLiuRuJinE() {
            return DaDanLiuRuJinE;
        }

        public void setDaDanLiuRuJinE(long value) {
            this.DaDanLiuRuJinE = value;
        }

        public long getDaDanLiuChuJinE() {
            return DaDanLiuChuJinE;
        }

        public void setDaDanLiuChuJinE(long value) {
            this.DaDanLiuChuJinE = value;
        }

        public long getWeiTuoMaiRu() {
            return WeiTuoMaiRu;
        }

        public void setWeiTuoMaiRu(long value) {
            this.WeiTuoMaiRu = value;
        }

        public long getWeiTuoMaiChu() {
            return WeiTuoMaiChu;
        }

        public void setWeiTuoMaiChu(long value) {
            this.WeiTuoMaiChu = value;
        }

        public long getMaiRuZhongDanBiLi() {
            return MaiRuZhongDanBiLi;
        }

        public void setMaiRuZhongDanBiLi(long value) {
            this.MaiRuZhongDanBiLi = value;
        }

        public long getMaiRuDaDanBiLi() {
            return MaiRuDaDanBiLi;
        }

        public void setMaiRuDaDanBiLi(long value) {
            this.MaiRuDaDanBiLi = value;
        }

        public long getMaiRuTeDaDanBiLi() {
            return MaiRuTeDaDanBiLi;
        }

        public void setMaiRuTeDaDanBiLi(long value) {
            this.MaiRuTeDaDanBiLi = value;
        }

        public long getMaiChuZhongDanBiLi() {
            return MaiChuZhongDanBiLi;
        }

        public void setMaiChuZhongDanBiLi(long value) {
            this.MaiChuZhongDanBiLi = value;
        }

        public long getMaiChuDaDanBiLi() {
            return MaiChuDaDanBiLi;
        }

        public void setMaiChuDaDanBiLi(long value) {
            this.MaiChuDaDanBiLi = value;
        }

        public long getMaiChuTeDaDanBiLi() {
            return MaiChuTeDaDanBiLi;
        }

        public void setMaiChuTeDaDanBiLi(long value) {
            this.MaiChuTeDaDanBiLi = value;
        }

        public long getDuanXianMaiRu() {
            return DuanXianMaiRu;
        }

        public void setDuanXianMaiRu(long value) {
            this.DuanXianMaiRu = value;
        }

        public long getDuanXianMaiChu() {
            return DuanXianMaiChu;
        }

        public void setDuanXianMaiChu(long value) {
            this.DuanXianMaiChu = value;
        }

        public long getDuanXianChiHuo() {
            return DuanXianChiHuo;
        }

        public void setDuanXianChiHuo(long value) {
            this.DuanXianChiHuo = value;
        }

        public long getDuanXianTuHuo() {
            return DuanXianTuHuo;
        }

        public void setDuanXianTuHuo(long value) {
            this.DuanXianTuHuo = value;
        }

        public long getZhuLiZiJinE() {
            return ZhuLiZiJinE;
        }

        public void setZhuLiZiJinE(long value) {
            this.ZhuLiZiJinE = value;
        }

        /**
         * ZuiXinJia and ZuoShou have getters but no setters, so they stay 0 unless written through
         * the field from within the same package.
         */
        public float getZuiXinJia() {
            return ZuiXinJia;
        }

        public float getZuoShou() {
            return ZuoShou;
        }
    }
}
