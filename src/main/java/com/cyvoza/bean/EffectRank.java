/*
 * Row pairing an rid and sName with an effect value, price, chg and two separate integer flags.
 * The fields are public, and the setters only assign them.
 */
package com.cyvoza.bean;

public class EffectRank {
    public String rid;

    public String sName;

    public double effect;

    public float price;

    public float chg;

    /**
     * shiFouTingPai is written by setTingPai and read by getShiFouTingPai. It is kept apart from
     * suspension, which has only a setter.
     */
    public int shiFouTingPai;

    public int suspension;

    public void setEffect(double effect) {
        this.effect = effect;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setSuspension(int suspension) {
        this.suspension = suspension;
    }

    public void setsName(String sName) {
        this.sName = sName;
    }


    public void setChg(float chg) {
        this.chg = chg;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setTingPai(int tingPai) {
        shiFouTingPai = tingPai;
    }

    public int getShiFouTingPai() {
        return shiFouTingPai;
    }
}
