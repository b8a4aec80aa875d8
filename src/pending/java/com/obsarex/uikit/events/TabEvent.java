/*
 * Carries one visibility flag, fixed at construction and read through getVisibility.
 */
package com.obsarex.uikit.events;

public class TabEvent {

    boolean visibility;

    public TabEvent(boolean visibility) {
        this.visibility = visibility;
    }

    public boolean getVisibility() {
        return visibility;
    }
}
