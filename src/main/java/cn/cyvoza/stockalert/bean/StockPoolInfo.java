/*
 * Serializable record of a pooled stock: its code, codeName, latest price, zhangFu and a day
 * count, read and written through plain accessors.
 */
package cn.cyvoza.stockalert.bean;

import java.io.Serializable;

public class StockPoolInfo implements Serializable{
    private String code;
    private String codeName;
    /**
     * The accessors for this field are getNewPrice and setNewPrice, not names built from nPrice,
     * so search for those when tracing its use.
     */
    private float nPrice;
    private float zhangFu;
    private int day;

    public String getCodeName() {
        return codeName;
    }

    public void setCodeName(String codeName) {
        this.codeName = codeName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public float getNewPrice() {
        return nPrice;
    }

    public void setNewPrice(float price) {
        this.nPrice = price;
    }

    public float getZhangFu() {
        return zhangFu;
    }

    public void setZhangFu(float zhangFu) {
        this.zhangFu = zhangFu;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }
}
