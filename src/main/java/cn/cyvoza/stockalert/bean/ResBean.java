/*
 * Pairs an int resId with a selected flag, both settable; a fresh instance holds 0 and false.
 */
package cn.cyvoza.stockalert.bean;

public class ResBean {
    private int resId;
    private boolean selected;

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
