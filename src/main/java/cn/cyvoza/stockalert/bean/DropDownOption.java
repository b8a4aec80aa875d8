/*
 * Holds a title and an icon as a boxed Integer. The icon can therefore be null, where an int field
 * would default to 0.
 */
package cn.cyvoza.stockalert.bean;

public class DropDownOption {
    private Integer icon;
    private String title;

    public Integer getIcon() {
        return icon;
    }

    public void setIcon(Integer icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
