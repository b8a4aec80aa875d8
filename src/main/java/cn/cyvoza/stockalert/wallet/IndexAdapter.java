/*
 * Binds each IndexBean as a name chip. A selected item gets the red rounded background with white
 * text. Any other item gets a transparent background and a text color chosen by the day flag.
 */
package cn.cyvoza.stockalert.wallet;

import android.graphics.Color;

import cn.cyvoza.stockalert.App;
import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.bean.IndexBean;
import cn.cyvoza.stockalert.db.XmlDb;
import cn.cyvoza.stockalert.util.ResUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class IndexAdapter extends BaseQuickAdapter<IndexBean, BaseViewHolder> {

    private boolean isDay = true;
    public IndexAdapter(int layoutResId) {
        super(layoutResId);
        // The day flag is read once from XmlDb when the adapter is built, defaulting to true. A
        // later change to the stored value takes effect only in a new adapter.
        isDay = XmlDb.open(App.getInstance()).get("isDay",true);
    }

    @Override
    protected void convert(BaseViewHolder helper, IndexBean item) {
        helper.setText(R.id.tv_name, item.getName());

        if (item.isSelected()) {
            helper.setBackgroundRes(R.id.tv_name, R.drawable.circle_red_12);
            helper.setTextColor(R.id.tv_name, ResUtil.getColor(R.color.white_));
        } else {
            // This clears the selected background that a recycled view may still carry.
            helper.setBackgroundColor(R.id.tv_name, Color.TRANSPARENT);
            if (isDay){
                helper.setTextColor(R.id.tv_name, ResUtil.getColor(R.color._333333));
            }else {
                helper.setTextColor(R.id.tv_name, ResUtil.getColor(R.color._a2a2a2));
            }
        }
    }
}
