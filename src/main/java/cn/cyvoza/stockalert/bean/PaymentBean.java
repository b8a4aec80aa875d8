/*
 * A payment option with a name, an int resId and a selected flag, all settable without checks.
 * Nothing in the class keeps only one option selected.
 */
package cn.cyvoza.stockalert.bean;

public class PaymentBean {
    private String name;
    private int resId;
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
