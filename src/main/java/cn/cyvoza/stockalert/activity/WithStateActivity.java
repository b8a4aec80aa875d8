/*
 * Shows the result screen after a withdrawal request; its complete button leaves the screen just
 * as the back key does.
 */
package cn.cyvoza.stockalert.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;

public class WithStateActivity extends AbsActivity {
    private TextView tv_complete;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Starting from a non-Activity context needs NEW_TASK; only an Activity can override the slide
     * transition.
     */
    public static void invoke(Context ctx) {
        Intent i = new Intent();
        i.setClass(ctx, WithStateActivity.class);
        if (!(ctx instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(i);
        if (ctx instanceof Activity) {
            Activity a = (Activity) ctx;
            a.overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_state);
        initView();
        initData();
        bindListener();
    }

    private void initView() {
        tv_complete = (TextView) findViewById(R.id.tv_complete);
    }

    private void bindListener() {
        // Calls onBackPressed, so the screen closes the same way the back key closes it.
        tv_complete.setOnClickListener(view -> {
            WithStateActivity.this.onBackPressed();
        });
    }

    private void initData() {

    }

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    public int getMenuId() {
        return 0;
    }

    @Override
    public int getTitleId() {
        return R.string.withDraw_success;
    }
}
