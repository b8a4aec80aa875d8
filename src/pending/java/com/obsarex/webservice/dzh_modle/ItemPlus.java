/*
 * Holds one mutable selected flag, false by default until setSelected changes it.
 */
package com.obsarex.webservice.dzh_modle;

/**
 * <p>描述：item扩展属性</p>
 */
public class ItemPlus {
    boolean selected;
    public boolean isSelected() {
        return selected;
    }
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
