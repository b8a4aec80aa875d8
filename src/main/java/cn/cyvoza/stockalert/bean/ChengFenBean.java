/*
 * Mutable record for one constituent row: a code, a zwName, a float price and a float zhangFu,
 * which its field comment marks as a percentage. All fields stay null or 0 until their setters
 * run.
 */
package cn.cyvoza.stockalert.bean;

public class ChengFenBean {
    private String code; // 代码
    private String zwName; // 中文简称
    private float price; // 最新价
    private float zhangFu; // 涨幅（%）

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getZwName() {
        return zwName;
    }

    public void setZwName(String zwName) {
        this.zwName = zwName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public float getZhangFu() {
        return zhangFu;
    }

    public void setZhangFu(float zhangFu) {
        this.zhangFu = zhangFu;
    }
}
