/*
 * Holds one entry of a buy/sell list: trade price, volume and previous close, plus either a time
 * or a text label chosen by the constructor. The type field records which constructor built the
 * entry, and valid and MaiMaiFangXiang are plain values changed only through their setters.
 */
package cn.cyvoza.stockalert.bean;

/**
 * 买卖盘
 */

public class SellBean {

    long ShiJian;
    float ChengJiaoJia;
    long ChengJiaoLiang;
    float ZuoShou;
    int type;
    String sell;
    boolean valid;
    /**
     * Neither constructor sets this, so it stays 0 until setMaiMaiFangXiang is called.
     */
    int MaiMaiFangXiang;

    /**
     * Time-based entry: sets type to 1 and leaves sell null; valid starts false.
     */
    public SellBean(long shiJian, float chengJiaoJia, long chengJiaoLiang, float zuoShou) {
        this.type = 1;
        ShiJian = shiJian;
        ChengJiaoJia = chengJiaoJia;
        ChengJiaoLiang = chengJiaoLiang;
        ZuoShou = zuoShou;
        this.valid = false;
    }

    /**
     * Label-based entry: sets type to 0 and leaves ShiJian at 0, so readers should branch on type
     * before using getShiJian or getSell.
     */
    public SellBean(String sell, float chengJiaoJia, long chengJiaoLiang, float zuoShou) {
        this.type = 0;
        this.sell = sell;
        ChengJiaoJia = chengJiaoJia;
        ChengJiaoLiang = chengJiaoLiang;
        ZuoShou = zuoShou;
        this.valid = false;
    }

    public long getShiJian() {
        return ShiJian;
    }

    public void setShiJian(long shiJian) {
        ShiJian = shiJian;
    }

    public float getChengJiaoJia() {
        return ChengJiaoJia;
    }

    public void setChengJiaoJia(float chengJiaoJia) {
        ChengJiaoJia = chengJiaoJia;
    }

    public long getChengJiaoLiang() {
        return ChengJiaoLiang;
    }

    public void setChengJiaoLiang(long chengJiaoLiang) {
        ChengJiaoLiang = chengJiaoLiang;
    }

    public float getZuoShou() {
        return ZuoShou;
    }

    public void setZuoShou(float zuoShou) {
        ZuoShou = zuoShou;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSell() {
        return sell;
    }

    public void setSell(String sell) {
        this.sell = sell;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public int getMaiMaiFangXiang() {
        return MaiMaiFangXiang;
    }

    public void setMaiMaiFangXiang(int maiMaiFangXiang) {
        MaiMaiFangXiang = maiMaiFangXiang;
    }



}
