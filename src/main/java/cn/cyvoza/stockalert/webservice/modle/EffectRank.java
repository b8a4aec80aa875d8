/*
 * Ranking row for one stock with its id, name, effect, change, price and two status integers,
 * exposed through plain getters and setters.
 */
package cn.cyvoza.stockalert.webservice.modle;

public class EffectRank {
    public String rid;
    /**
     * Starts as an empty string rather than null, so it is never null until something sets it to
     * null.
     */
    public String sName="";
    public double effect;
    public float chg;
    public float price;
    /**
     * suspension and shiFouTingPai are separate fields, and no code here keeps them in step.
     */
    public int suspension;
    public int shiFouTingPai;
    /**
     * The only private field, so it is reached only through getCode and setCode. Every other field
     * can also be read directly.
     */
    private int code;

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public double getEffect() {
        return effect;
    }

    public void setEffect(double effect) {
        this.effect = effect;
    }

    public float getChg() {
        return chg;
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

    public String getsName() {
        return sName;
    }

    public void setsName(String sName) {
        this.sName = sName;
    }

    public int getSuspension() {
        return suspension;
    }

    public void setSuspension(int suspension) {
        this.suspension = suspension;
    }

    public int getShiFouTingPai() {
        return shiFouTingPai;
    }

    public void setShiFouTingPai(int shiFouTingPai) {
        this.shiFouTingPai = shiFouTingPai;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
