/*
 * Holds a bar series: an Obj string and a list of KLineData entries, each keyed by ShiJian and
 * carrying long and float fields. KLineBean fills it from JSON, and when a new entry has the same
 * ShiJian as the last one, KLineBean merges it into that last entry instead of adding it.
 */
package com.cyvoza.bean;

import java.util.List;

public class KLine {
    String Obj;
    /**
     * Null until setData is called; KLineBean's constructor installs an empty list.
     */
    List<KLineData> Data;

    public String getObj() {
        return Obj;
    }

    public void setObj(String value) {
        this.Obj = value;
    }

    public List<KLineData> getData() {
        return Data;
    }

    public void setData(List<KLineData> value) {
        this.Data = value;
    }

    /**
     * One bar, with every field 0 until set. KLineBean's parser sets only ShiJian, KaiPanJia,
     * ZuiGaoJia, ZuiDiJia and ShouPanJia, so the remaining fields stay 0 for bars built that way.
     */
    public static class KLineData {
        /**
         * KLineBean.addData compares this value against the last bar's to decide whether to
         * overwrite that bar or append a new one.
         */
        long ShiJian;
        long ChengJiaoLiang;
        long ChengJiaoE;
        long ChengJiaoDanBiShu;
        float KaiPanJia;
        float ZuiGaoJia;
        float ZuiDiJia;
        float ShouPanJia;
        long ChiCang;
        long ZengCang;
        float JieSuanJia;
        float ZuoShou;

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

        public void setShiJian(long value) {
            this.ShiJian = value;
        }

        public void setChengJiaoLiang(long value) {
            this.ChengJiaoLiang = value;
        }

        public void setChengJiaoE(long value) {
            this.ChengJiaoE = value;
        }

        public void setChengJiaoDanBiShu(long value) {
            this.ChengJiaoDanBiShu = value;
        }

        public float getKaiPanJia() {
            return KaiPanJia;
        }

        public void setKaiPanJia(float value) {
            this.KaiPanJia = value;
        }

        public float getZuiGaoJia() {
            return ZuiGaoJia;
        }

        public void setZuiGaoJia(float value) {
            this.ZuiGaoJia = value;
        }

        public float getZuiDiJia() {
            return ZuiDiJia;
        }

        public void setZuiDiJia(float value) {
            this.ZuiDiJia = value;
        }

        public float getShouPanJia() {
            return ShouPanJia;
        }

        public void setShouPanJia(float value) {
            this.ShouPanJia = value;
        }

        public long getChiCang() {
            return ChiCang;
        }

        public void setChiCang(long value) {
            this.ChiCang = value;
        }

        public long getZengCang() {
            return ZengCang;
        }

        public void setZengCang(long value) {
            this.ZengCang = value;
        }

        public float getJieSuanJia() {
            return JieSuanJia;
        }

        public void setJieSuanJia(float value) {
            this.JieSuanJia = value;
        }

        /**
         * ZuoShou has a getter but no setter, so it stays 0 unless written through the field from
         * within the same package.
         */
        public float getZuoShou() {
            return ZuoShou;
        }
    }
}
