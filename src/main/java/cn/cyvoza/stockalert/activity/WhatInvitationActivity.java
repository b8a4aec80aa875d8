/*
 * Shows the invitation code that invoke passes under the "code" extra, formatted into a single
 * label.
 */
package cn.cyvoza.stockalert.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;

public class WhatInvitationActivity extends AbsActivity {
    private String code;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    private TextView tv_code;

    /**
     * NEW_TASK is added only when ctx is not an Activity; the slide transition is applied only
     * when it is one.
     */
    public static void invoke(Context ctx, String code) {
        Intent i = new Intent(ctx, WhatInvitationActivity.class);
        i.putExtra("code", code);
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
        setContentView(R.layout.activity_what_invitation);
        // The extra must be read before initData formats it. A missing extra is null, and string
        // concatenation shows it as "null".
        code = getIntent().getStringExtra("code");
        initView();
        initData();
        bindListener();
    }

    private void initView() {
        tv_code = (TextView) findViewById(R.id.tv_code);
    }

    private void initData() {
        tv_code.setText("您的邀请码 " + code);
    }

    private void bindListener() {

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
        return R.string.what_invita;
    }
}
