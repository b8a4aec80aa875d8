/*
 * Shows the invitation rules screen: start opens it, and onCreate inflates the rules layout, sets
 * the title and colors the rules text with the active skin's value for chart_ma5_color, so the
 * color follows skin changes.
 */
package cn.cyvoza.stockalert.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.AbsActivity;

import skin.support.content.res.SkinCompatResources;

public class ShareDetailActivity extends AbsActivity {
    /**
     * Launches without a custom transition, unlike ShareActivity.start.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ShareDetailActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_detail);
        setTitle("邀请活动细则");
        textView = (TextView) findViewById(R.id.tv_rules);
        textView.setTextColor(SkinCompatResources.getInstance().getColor(R.color.chart_ma5_color));
    }

    private TextView textView;
}
