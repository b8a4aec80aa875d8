/*
 * A name and a selected flag, both settable. Nothing in the class keeps a single item selected
 * across a list.
 */
package cn.cyvoza.stockalert.bean;

public class IndexBean {
    private String name;
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
