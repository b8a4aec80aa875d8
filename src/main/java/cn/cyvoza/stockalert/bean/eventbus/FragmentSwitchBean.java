/*
 * Holds an int tag and a shown flag, both set by the only constructor and changeable afterwards
 * through the setters.
 */
package cn.cyvoza.stockalert.bean.eventbus;

public class FragmentSwitchBean {
    private int tag;
    private boolean shown;

    public FragmentSwitchBean(int tag, boolean shown) {
        this.tag = tag;
        this.shown = shown;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }
}
