/*
 * Load-more footer for the ajguan refresh library. It is a fixed 40dp-high inflated layout, and
 * its state callbacks are empty, so this class never changes what the footer shows.
 */
package cn.cyvoza.stockalert.view.easyrefresh;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.util.DisplayUtils;

import com.ajguan.library.ILoadMoreView;

public class EasyLoadMoreView extends FrameLayout implements ILoadMoreView {

    public EasyLoadMoreView(Context context) {
        super(context);
        // The inflated layout fills the width, and its height is converted from 40dp to pixels
        // through DisplayUtils.
        addView(View.inflate(context,R.layout.easy_load_more,null),new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(40)));
    }

    @Override
    public void loading() {

    }

    @Override
    public void loadComplete() {

    }

    @Override
    public void reset() {

    }

    @Override
    public void loadFail() {

    }

    @Override
    public void loadNothing() {

    }

    @Override
    public View getCanClickFailView() {
        // Returns the footer itself, so the whole 40dp strip is the view offered for failure
        // clicks.
        return this;
    }
}
