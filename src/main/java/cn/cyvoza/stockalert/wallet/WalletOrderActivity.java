/*
 * Shows a wallet purchase order passed in through intent extras, lets the user pick the bank or
 * the zfb item as the payment method, and runs a 15-minute countdown that closes the screen when
 * it ends. onCreate binds the views. initData then reads the extras, fills the order lines, calls
 * initPayInfo to show the available methods and select one, and starts timeTask. Choosing a method
 * through resetPayState stores its id in payment_methods_id, which the pay button sends through
 * bindorder. A 200 status there chains into confirmPay, which stops the countdown and switches the
 * page to its waiting state.
 */
package cn.cyvoza.stockalert.wallet;

import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.ShowBigImageActivity;
import cn.cyvoza.stockalert.bean.WalletPayBean;
import cn.cyvoza.stockalert.bean.WalletUserBean;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.db.XmlDb;
import cn.cyvoza.stockalert.net.WalletApi;
import cn.cyvoza.stockalert.util.DateUtil;
import cn.cyvoza.stockalert.util.DisplayUtils;
import cn.cyvoza.stockalert.util.ResUtil;
import cn.cyvoza.stockalert.util.ToastUtil;

import com.bumptech.glide.Glide;
import com.framework.base.ToolbarActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;

public class WalletOrderActivity extends ToolbarActivity {
    /**
     * Formatted once per countdown tick with the remaining time; in the result, the %s value
     * begins at character offset 17, which the colour span in timeTask relies on.
     */
    private static final String TIME_TEXT = "订单已生成，请尽快完成支付\n剩余 %s 自动关闭";
    private LinearLayout ll_pay_bank, ll_pay_zfb;//支付信息
    private RelativeLayout rl_bank, rl_zfb;
    private ImageView img_bank_selection, img_zfb_selection, img_code;//选中状态
    private TextView tv_time;//小时 分钟 秒
    private WalletUserBean walletUserBean;
    private WalletPayBean.Item bankItem, zfbItem;
    /**
     * Order start in epoch milliseconds, taken from the seconds-valued "time" extra; adding
     * offsetMax to it gives the moment the order closes.
     */
    private long time;
    private long offsetMax = 15 * 60 * 1000;//15min
    private TextView tv_name, tv_buy_num, tv_bank_account, tv_bank;//名 股数 账号 银行
    private TextView tv_copy_bank, tv_zfb_account, tv_zfb_note, tv_copy_zfb;//拷贝 账号 备注
    Handler handler = new Handler();
    private TextView tv_pay, tv_total_price;//支付
    ImageView img_wallet_order;
    /**
     * Holds PAY_BANK or PAY_ZFB. Only resetPayState changes it, and it sets payment_methods_id at
     * the same time, so after initPayInfo both describe the same method.
     */
    private int payState = 1;//默认银行支付
    private int payment_methods_id;//支付方式id
    /**
     * Order code, sent unchanged with both network calls.
     */
    private String code;//订单号 支付密令
    private static final int PAY_BANK = 1;
    private static final int PAY_ZFB = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_order);
        findView();
        initData();
    }

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending countdown tick so the runnable stops rescheduling itself and cannot
        // call finish or touch views after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    private void findView() {
        tv_time = (TextView) findViewById(R.id.tv_time);
        rl_bank = (RelativeLayout) findViewById(R.id.rl_bank);
        rl_zfb = (RelativeLayout) findViewById(R.id.rl_zfb);
        ll_pay_bank = (LinearLayout) findViewById(R.id.ll_pay_bank);
        ll_pay_zfb = (LinearLayout) findViewById(R.id.ll_pay_zfb);
        img_bank_selection = (ImageView) findViewById(R.id.img_bank_selection);
        img_zfb_selection = (ImageView) findViewById(R.id.img_zfb_selection);
        img_code = (ImageView) findViewById(R.id.img_code);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_bank_account = (TextView) findViewById(R.id.tv_bank_account);
        tv_bank = (TextView) findViewById(R.id.tv_bank);
        tv_copy_bank = (TextView) findViewById(R.id.tv_copy_bank);
        tv_zfb_account = (TextView) findViewById(R.id.tv_zfb_account);
        tv_zfb_note = (TextView) findViewById(R.id.tv_zfb_note);
        tv_copy_zfb = (TextView) findViewById(R.id.tv_copy_zfb);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        tv_buy_num = (TextView) findViewById(R.id.tv_buy_num);
        tv_total_price = (TextView) findViewById(R.id.tv_total_price);
        img_wallet_order = (ImageView) findViewById(R.id.img_wallet_order);
    }

    private void initData() {
        // The click lambdas read bankItem and zfbItem only when clicked, so attaching them before
        // those fields are read below is fine.
        setListener();
        walletUserBean = Store.getStore().getWalletUserBean();
        bankItem = getIntent().getParcelableExtra("bankItem");
        zfbItem = getIntent().getParcelableExtra("zfbItem");
        code = getIntent().getStringExtra("code");
        // The extra is in seconds. A missing extra gives 0, so the remaining time in timeTask is
        // negative and the screen finishes on the first tick.
        time = getIntent().getLongExtra("time", 0) * 1000;
        // A start time ahead of the device clock is clamped to now, so the countdown never shows
        // more than the full 15 minutes.
        if (time > System.currentTimeMillis()) {
            time = System.currentTimeMillis();//判断服务器与本地时间是否正常
        }
        String name = getIntent().getStringExtra("name");
        String num = getIntent().getStringExtra("buy_num");
        if (!TextUtils.isEmpty(num)) {
            // Count and name are joined without a separator; nothing is set when the count is
            // empty.
            tv_buy_num.setText(num + name);
        }
        String total_price = getIntent().getStringExtra("total_price");
        if (!TextUtils.isEmpty(total_price)) {
            tv_total_price.setText(total_price + "CNY");
        }
        setTitle("订单详情");
        // Selects the initial method before the countdown starts; bank is preferred whenever its
        // item exists.
        initPayInfo();
        timeTask();
    }

    private void setListener() {
        rl_bank.setOnClickListener(view -> {
            // Clicking the method that is already selected is ignored, so only a real change
            // reaches resetPayState.
            if (payState != PAY_BANK) resetPayState(PAY_BANK);
        });
        rl_zfb.setOnClickListener(view -> {
            if (payState != PAY_ZFB) resetPayState(PAY_ZFB);
        });
        // Pay uses whatever payment_methods_id the last resetPayState stored.
        tv_pay.setOnClickListener(view -> bindorder());
        tv_copy_bank.setOnClickListener(view -> DisplayUtils.copyString(tv_bank_account.getText().toString()));
        tv_copy_zfb.setOnClickListener(view -> DisplayUtils.copyString(tv_zfb_account.getText().toString()));
        // Opens the same pay_address image that initPayInfo loads into img_code.
        img_code.setOnClickListener(view -> ShowBigImageActivity.invoke(WalletOrderActivity.this, zfbItem.getPay_address()));
    }

    private void timeTask() {
        Runnable timeRunnable = new Runnable() {
            @Override
            public void run() {
                // Milliseconds left until the order closes. For example, an order started 60,000
                // ms ago gives 900,000 − 60,000 = 840,000, which DateUtil.changTime formats for
                // the text.
                long time_ = time + offsetMax - System.currentTimeMillis();
                if (time_ > 0) {
                    String text = String.format(Locale.CHINA, TIME_TEXT, DateUtil.changTime((int) time_));
                    SpannableString span = new SpannableString(text);
                    ForegroundColorSpan f = new ForegroundColorSpan(ResUtil.getColor(R.color._f45d50));
                    // Colours characters 17 to 22 of the text, the range that starts where the
                    // time value was inserted.
                    span.setSpan(f, 17, 23, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    tv_time.setText(span);
                    // Reschedules itself every second. Once the remaining time is zero or below,
                    // the activity finishes instead and no further tick is posted.
                    handler.postDelayed(this, 1000);
                } else finish();
            }
        };
        // The first tick runs right away rather than after a one-second delay.
        handler.post(timeRunnable);
    }


    //初始化支付方式
    private void initPayInfo() {
        // Bank is selected when its item exists. Otherwise its row is hidden and zfb is selected,
        // which needs zfbItem to be non-null.
        if (bankItem != null) {
            tv_name.setText(bankItem.getName());
            tv_bank_account.setText(bankItem.getCard_number());
            tv_bank.setText(bankItem.getBack());
            resetPayState(PAY_BANK);
        } else {
            rl_bank.setVisibility(View.GONE);
            resetPayState(PAY_ZFB);
        }
        // The zfb row is filled or hidden separately from the selection above, so when both items
        // exist bank stays selected and zfb can still be chosen.
        if (zfbItem != null) {
            tv_zfb_account.setText(zfbItem.getCard_number());
            Glide.with(this).load(zfbItem.getPay_address()).into(img_code);
        } else {
            rl_zfb.setVisibility(View.GONE);
        }
    }

    /**
     * Switches the visible pay details and the selection images, and stores the chosen item's id.
     * The item for the given type must be non-null because its id is read without a check.
     */
    private void resetPayState(int type) {
        payState = type;
        if (payState == PAY_BANK) {
            payment_methods_id = bankItem.getId();
            ll_pay_bank.setVisibility(View.VISIBLE);
            img_bank_selection.setImageResource(R.drawable.circle_select);
            ll_pay_zfb.setVisibility(View.GONE);
            // The zfb note belongs to the zfb details and is shown or hidden together with them.
            tv_zfb_note.setVisibility(View.GONE);
            img_zfb_selection.setImageResource(R.drawable.circle_unselect);
        } else {
            payment_methods_id = zfbItem.getId();
            ll_pay_zfb.setVisibility(View.VISIBLE);
            tv_zfb_note.setVisibility(View.VISIBLE);
            img_zfb_selection.setImageResource(R.drawable.circle_select);
            ll_pay_bank.setVisibility(View.GONE);
            img_bank_selection.setImageResource(R.drawable.circle_unselect);
        }
    }

    //确认支付订单 - 网络请求
    private void bindorder() {
        // Sends the stored user id as a string, together with the order code and the chosen method
        // id.
        WalletApi.Companion.getService(this).bindorder("" + walletUserBean.getId(),
                code, payment_methods_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe((res -> {
                    // Only a payload with status 200 leads on to confirmPay. A payload with any
                    // other status shows nothing, a missing payload shows the failure toast, and
                    // errors are only printed.
                    if (res.getPayload() != null) {
                        if (res.getPayload().getStatus() == 200) confirmPay();
                    } else ToastUtil.show("订单确认失败");
                }), e -> e.printStackTrace());
    }

    //订单确认支付 - 网络请求
    private void confirmPay() {
        WalletApi.Companion.getService(this).confirmpay("" + walletUserBean.getId(),
                code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe((res -> {
                    // Needs both a payload and status 200; anything else shows the failure toast
                    // and leaves the countdown running.
                    if (res.getPayload() != null && res.getPayload().getStatus() == 200) {
                        ToastUtil.show(res.getPayload().getMsg());
                        setOrderText(true);
                        // The countdown is stopped before the waiting text is set, so no later
                        // tick overwrites that text or finishes the screen.
                        handler.removeCallbacksAndMessages(null);
                        tv_time.setText("订单完成，需要平台审核支付确认 \n请耐心等待");
                    } else ToastUtil.show("订单确认失败");
                }), e -> e.printStackTrace());
    }

    /**
     * true gives the pending look: grey text and a day or night grey background chosen from the
     * stored "isDay" flag, which counts as true when unset. false gives the completed look in the
     * accent colour.
     */
    private void setOrderText(boolean result) {
        if (result) {
            boolean isDay = XmlDb.open(this).get("isDay", true);
            tv_pay.setText("支付确认中…");
            tv_pay.setTextColor(ResUtil.getColor(R.color._a2a2a2));
            if (isDay) tv_pay.setBackgroundResource(R.color._DBDBDB);
            else tv_pay.setBackgroundResource(R.color._4a4a4a);
            img_wallet_order.setImageResource(R.drawable.wallet_order);
        } else {
            tv_pay.setText("已完成支付");
            tv_pay.setTextColor(ResUtil.getColor(R.color.white_));
            tv_pay.setBackgroundColor(ResUtil.getColor(R.color._f45d50));
        }
    }

}
