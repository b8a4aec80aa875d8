/*
 * Shows the user's small-change balance from the server and opens the withdrawal list or the
 * exchange history. The balance is fetched again in every onResume and kept in wealth. The
 * withdraw controls pass its raw changeMoney string on. Until a fetch succeeds, wealth is null and
 * those controls do nothing.
 */
package cn.cyvoza.stockalert.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.bean.UserWealth;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.util.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class WithdrawActivity extends AbsActivity {
    private LinearLayout ll_with_his;
    private TextView tv_with_draw, tv_coin;
    private ImageView iv_image;
    /**
     * Last payload from a successful fetch; stays null until one arrives.
     */
    private UserWealth wealth;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    public static void invoke(Context ctx) {
        Intent i = new Intent();
        i.setClass(ctx, WithdrawActivity.class);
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
        setContentView(R.layout.activity_with_draw);
        initView();
        initData();
        bindListener();
    }

    private void initView() {
        tv_coin = (TextView) findViewById(R.id.tv_coin);
        ll_with_his = (LinearLayout) findViewById(R.id.ll_with_his);
        tv_with_draw = (TextView) findViewById(R.id.tv_with_draw);
        iv_image = (ImageView) findViewById(R.id.iv_image);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getCashForNet();
    }

    private void getCashForNet() {
        // The request runs on the io scheduler and the result is handled on the main thread, so it
        // can set tv_coin. compose(bindToLifecycle()) ties the subscription to the activity's
        // lifecycle.
        SoguApi.getApiService()
                .getUserWealth()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(payload -> {
                    if (payload.isOk()) {
                        wealth = payload.getPayload();
                        if (wealth!=null){
                            // The string is parsed as a float before formatting. If the parse
                            // throws, RxJava 2's lambda subscriber sends the exception to the
                            // error consumer, which shows the toast.
                            String money = StringUtils.floatToString(Float.parseFloat(wealth.getChangeMoney()));
                            tv_coin.setText(money+"元");
                        }
                    }
                }, err -> {
                    err.printStackTrace();
                    // The same message appears for every error, whatever the cause.
                    Toast.makeText(WithdrawActivity.this, "获取零钱失败,请先绑定手机", Toast.LENGTH_SHORT).show();
                });
    }

    private void bindListener() {
        ll_with_his.setOnClickListener(view -> {
            ConversionHisActivity.invoke(WithdrawActivity.this.getContext());
        });
        // This view and iv_image below open the same withdrawal list with the unparsed balance
        // string.
        tv_with_draw.setOnClickListener(view -> {
            if (wealth!=null)
                WithdrawListActivity.invoke(WithdrawActivity.this.getContext(), wealth.getChangeMoney());
        });

        iv_image.setOnClickListener(view -> {
            if (wealth!=null)
                WithdrawListActivity.invoke(WithdrawActivity.this.getContext(),wealth.getChangeMoney());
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
        return R.string.with_draw;
    }
}
