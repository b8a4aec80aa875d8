/*
 * Holds one parsed series: Obj names it and Data is an ordered list of KLineData rows, each keyed
 * by ShiJian and holding the values set through its setters. KLineBean fills Obj and Data from a
 * JSON table and merges rows by ShiJian, while sumChenJiao and the per-row value, sign, status and
 * sellType fields are set only by callers through their setters.
 */
package cn.cyvoza.stockalert.webservice.dzh_modle;

import java.io.Serializable;
import java.util.List;

public class KLine implements Serializable {
    /**
     * Data : [{"ShiJian":478,"KaiPanJia":6190000,"ZuiGaoJia":6190000,"ZuiDiJia":6179000,"ShouPanJia":6179000,"ChengJiaoLiang":18321,"ChengJiaoE":11316834},{"ShiJian":479,"KaiPanJia":6180000,"ZuiGaoJia":6180000,"ZuiDiJia":6175000,"ShouPanJia":6175000,"ChengJiaoLiang":6164,"ChengJiaoE":3806439},{"ShiJian":480,"KaiPanJia":6174000,"ZuiGaoJia":6174000,"ZuiDiJia":6174000,"ShouPanJia":6174000,"ChengJiaoLiang":64428,"ChengJiaoE":3976151}]
     * Obj : IF1609
     */
    String Obj;
    /**
     * Not derived from Data; it holds whatever total a caller passes to setSumChenJiao.
     */
    private long sumChenJiao;
    /**
     * ShiJian : 478
     * KaiPanJia : 6190000
     * ZuiGaoJia : 6190000
     * ZuiDiJia : 6179000
     * ShouPanJia : 6179000
     * ChengJiaoLiang : 18321
     * ChengJiaoE : 11316834
     */

    List<KLineData> Data;

    public String getObj() {
        return Obj;
    }

    public void setObj(String obj) {
        Obj = obj;
    }

    public List<KLineData> getData() {
        return Data;
    }

    public void setData(List<KLineData> data) {
        Data = data;
    }

    public void setSumChenJiao(long sumChenJiao){
        this.sumChenJiao = sumChenJiao;
    }

    public long getSumChenJiao(){
        return sumChenJiao;
    }

    /**
     * One row of the series; KLineBean.parseKLine sets ShiJian, the four prices, ChengJiaoLiang
     * and ChengJiaoE from columns 0 to 6 of a JSON row, and addData copies those plus
     * ChengJiaoDanBiShu, JieSuanJia, ChiCang and ZengCang when merging rows with equal ShiJian.
     */
    public static class KLineData implements Serializable {
        /**
         * Used as the merge key: rows with equal ShiJian are combined rather than appended.
         */
        long ShiJian;
        /**
         * Prices are floats even though the sample values are whole numbers such as 6190000.
         */
        float KaiPanJia;
        float ZuiGaoJia;
        float ZuiDiJia;
        float ShouPanJia;
        long ChengJiaoLiang;
        long ChengJiaoE;
        long ChengJiaoDanBiShu;
        float JieSuanJia;
        /**
         * ZuoShou has a getter but no setter, so it stays 0 unless code in this package writes the
         * field.
         */
        float ZuoShou;
        /**
         * value, sign, status and sellType are not copied by KLineBean.addData, so when a row is
         * merged the existing row keeps its own values for them.
         */
        float value;
        float sign;
        long ChiCang;
        long ZengCang;

        int status;
        String sellType;

        public long getShiJian() {
            return ShiJian;
        }

        public long getChengJiaoLiang(){
            return ChengJiaoLiang;
        }

        public long getChengJiaoE(){
            return ChengJiaoE;
        }

        public long getChengJiaoDanBiShu(){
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

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getSellType() {
            return sellType;
        }

        public void setSellType(String sellType) {
            this.sellType = sellType;
        }

        public float getValue() {
            return value;
        }

        public void setValue(float value) {
            this.value = value;
        }

        public float getSign() {
            return sign;
        }

        public void setSign(float sign) {
            this.sign = sign;
        }
    }
}
