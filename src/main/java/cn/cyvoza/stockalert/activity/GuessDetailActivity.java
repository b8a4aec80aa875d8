/*
 * Shows the trade detail screen: TitleActivity supplies the layout from addContentViewId, and
 * initViewData sets a white status bar (passing true) and the title.
 */
package cn.cyvoza.stockalert.activity;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.base.TitleActivity;
import cn.cyvoza.stockalert.util.DisplayUtils;

public class GuessDetailActivity extends TitleActivity {

    @Override
    protected void initViewData() {
        super.initViewData();
        DisplayUtils.setStatusBarColor(this, 0xffffffff, true);
        tv_title.setText("交易详情");
    }

    @Override
    public int addContentViewId() {
        return R.layout.activity_guess_detail;
    }
}
