/*
 * Callback that receives the position of a clicked item.
 */
package cn.cyvoza.stockalert.view.banner;

public interface OnItemClickListener {
    void onItemClick(int position);
}
