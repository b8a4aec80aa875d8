/*
 * Holds one selection flag, which stays false until setSelected changes it.
 */
package com.cyvoza.bean;

public class ItemPlus {
    boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
