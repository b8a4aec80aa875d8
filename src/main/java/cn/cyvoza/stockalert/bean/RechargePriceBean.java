/*
 * A mutable price option: an int type, price and discount kept as text, and a selected flag that
 * callers set and read.
 */
package cn.cyvoza.stockalert.bean;

public class RechargePriceBean {
    private int type;
    private String price;
    private String discount;
    /**
     * Starts false; nothing here keeps only one option of a list selected.
     */
    private boolean selected;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
