package cn.cyvoza.stockalert.view.banner;

import android.content.Context;
import android.view.View;

/**
 * BaseHolder
 *
 */

public interface Holder<T> {

    /**
     * create view
     *
     * @param context context
     * @return view
     */
    View createView(Context context);

    /**
     * 绑定数据到view
     *
     * @param context  Context
     * @param position 位置
     * @param data     数据
     */
    void UpdateUI(Context context, int position, T data);
}
