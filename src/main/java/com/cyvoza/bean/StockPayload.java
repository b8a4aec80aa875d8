/*
 * Quote fields shared by Stock and Theme, which extend this class: ZuiXinJia, ZhangFu and ZhangDie
 * as floats and ShiFouTingPai as an int, added on top of ItemPlus.
 */
package com.cyvoza.bean;

import java.io.Serializable;

public class StockPayload extends ItemPlus implements Serializable {
    /**
     * These have the same names and types as the matching fields in StkData.Data.RepDataStkData.
     */
    float ZuiXinJia;
    float ZhangFu;
    int ShiFouTingPai;
    float ZhangDie;

    public float getZuiXinJia() {
        return ZuiXinJia;
    }

    public void setZuiXinJia(float zuiXinJia) {
        ZuiXinJia = zuiXinJia;
    }

    public float getZhangFu() {
        return ZhangFu;
    }

    public void setZhangFu(float zhangFu) {
        ZhangFu = zhangFu;
    }

    public int getShiFouTingPai() {
        return ShiFouTingPai;
    }

    public void setShiFouTingPai(int shiFouTingPai) {
        ShiFouTingPai = shiFouTingPai;
    }

    public float getZhangDie() {
        return ZhangDie;
    }

    public void setZhangDie(float zhangDie) {
        ZhangDie = zhangDie;
    }
}
