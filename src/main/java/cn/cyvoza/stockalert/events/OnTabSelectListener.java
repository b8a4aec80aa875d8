/*
 * Callback for tab selection, with separate methods for selecting and reselecting a position.
 */
package cn.cyvoza.stockalert.events;

public interface OnTabSelectListener {
    void onTabSelect(int position);
    void onTabReselect(int position);
}
