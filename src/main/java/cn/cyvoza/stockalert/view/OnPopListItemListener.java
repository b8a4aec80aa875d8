/*
 * A callback that reports the position of a clicked item.
 */
package cn.cyvoza.stockalert.view;

public interface OnPopListItemListener {
    void onItemClick(int position);
}
