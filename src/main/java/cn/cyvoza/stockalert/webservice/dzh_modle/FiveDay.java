/*
 * Pairs an Obj with a list of FiveDayData rows and a separate sumChenJiao total. FiveDayData is a
 * plain holder of float and long fields with getters and setters. Neither class computes or checks
 * anything, so the values are exactly what the setters or same-package code store.
 */
package cn.cyvoza.stockalert.webservice.dzh_modle;

import java.util.List;

public class FiveDay {
    /**
     * Package access: same-package code may set these directly, bypassing setObj and setData.
     */
    String Obj;//股票代码
    List<FiveDayData> Data;

    public String getObj() {
        return Obj;
    }

    public void setObj(String obj) {
        Obj = obj;
    }

    public List<FiveDayData> getData() {
        return Data;
    }

    /**
     * Stores the given list reference itself, so later changes the caller makes to that list show
     * up here.
     */
    public void setData(List<FiveDayData> data) {
        Data = data;
    }

    /**
     * Not derived from Data: it holds whatever setSumChenJiao last stored and starts at 0, so
     * nothing here keeps it in step when Data changes.
     */
    private long sumChenJiao;

    public void setSumChenJiao(long sumChenJiao) {
        this.sumChenJiao = sumChenJiao;
    }

    public long getSumChenJiao() {
        return sumChenJiao;
    }

    /**
     * Static nested class, so rows can be created without a FiveDay instance.
     */
    public static class FiveDayData {
        /**
         * Floats keep about seven significant digits; 16777217 cannot be held exactly and becomes
         * 16777216.
         */
        float KaiPanJia;
        float ZuiGaoJia;
        float ZuiDiJia;
        float ShouPanJia;
        /**
         * The long fields default to 0 and hold whole numbers up to Long.MAX_VALUE with no
         * rounding.
         */
        long ChiCang;
        long ZengCang;
        float JieSuanJia;
        long ShiJian;
        long ChengJiaoLiang;
        long ChengJiaoE;
        long ChengJiaoDanBiShu;
        /**
         * ZuoShou has getZuoShou but no setter, so code outside this package has no method to
         * change it.
         */
        float ZuoShou;
        float ChengJiaoJia;
        float ZhangFu;

        public float getZhangFu() {
            return ZhangFu;
        }

        public void setZhangFu(float zhangFu) {
            ZhangFu = zhangFu;
        }

        public long getShiJian() {
            return ShiJian;
        }

        public long getChengJiaoLiang() {
            return ChengJiaoLiang;
        }

        public long getChengJiaoE() {
            return ChengJiaoE;
        }

        public long getChengJiaoDanBiShu() {
            return ChengJiaoDanBiShu;
        }

        public void setShiJian(long shiJian) {
            ShiJian = shiJian;
        }

        public void setChengJiaoLiang(long chengJiaoLiang) {
            ChengJiaoLiang = chengJiaoLiang;
        }

        public void setChengJiaoE(long chengJiaoE) {
            ChengJiaoE = chengJiaoE;
        }

        public void setChengJiaoDanBiShu(long chengJiaoDanBiShu) {
            ChengJiaoDanBiShu = chengJiaoDanBiShu;
        }

        public float getKaiPanJia() {
            return KaiPanJia;
        }

        public void setKaiPanJia(float kaiPanJia) {
            KaiPanJia = kaiPanJia;
        }

        public float getZuiGaoJia() {
            return ZuiGaoJia;
        }

        public void setZuiGaoJia(float zuiGaoJia) {
            ZuiGaoJia = zuiGaoJia;
        }

        public float getZuiDiJia() {
            return ZuiDiJia;
        }

        public void setZuiDiJia(float zuiDiJia) {
            ZuiDiJia = zuiDiJia;
        }

        public float getShouPanJia() {
            return ShouPanJia;
        }

        public void setShouPanJia(float shouPanJia) {
            ShouPanJia = shouPanJia;
        }

        public long getChiCang() {
            return ChiCang;
        }

        public void setChiCang(long chiCang) {
            ChiCang = chiCang;
        }

        public long getZengCang() {
            return ZengCang;
        }

        public void setZengCang(long zengCang) {
            ZengCang = zengCang;
        }

        public float getJieSuanJia() {
            return JieSuanJia;
        }

        public void setJieSuanJia(float jieSuanJia) {
            JieSuanJia = jieSuanJia;
        }

        public float getZuoShou() {
            return ZuoShou;
        }

        public float getChengJiaoJia() {
            return ChengJiaoJia;
        }

        public void setChengJiaoJia(float chengJiaoJia) {
            ChengJiaoJia = chengJiaoJia;
        }
    }
}
