/*
 * Event wrapping one flag; the constructor argument isTouch is exposed as getVisibility.
 */
package cn.cyvoza.stockalert.events;

/**
 * 自选的tablayout tab的触摸事件
 */

public class TabEvent {
    boolean visibility;

    public TabEvent(boolean isTouch) {
        this.visibility = isTouch;
    }

    public boolean getVisibility() {
        return visibility;
    }
}
