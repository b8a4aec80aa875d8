/*
 * Shows three membership plans loaded from rechargetList, lets the user pick a plan tab and a
 * payment method, and pays for the chosen plan. makeOrder asks the server for an order, then hands
 * it to one of two startPay overloads. The Alipay path runs PayTask on a background thread and
 * posts the result string to mHandler, which shows a toast. The WeChat path sends a PayReq through
 * the IWXAPI. Incoming WeChat intents reach onResp through api.handleIntent in onCreate and
 * onNewIntent. infoList must be loaded before the pay button is used.
 */
package cn.cyvoza.stockalert.wxapi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.IBaseActivity;
import cn.cyvoza.stockalert.bean.PayResult;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.db.XmlDb;
import cn.cyvoza.stockalert.net.PayApi;
import cn.cyvoza.stockalert.webservice.Payload;
import cn.cyvoza.stockalert.webservice.PayloadCallback;
import cn.cyvoza.stockalert.webservice.ResultCallback;
import cn.cyvoza.stockalert.webservice.QsgService;
import cn.cyvoza.stockalert.setting.TokenInfo;
import cn.cyvoza.stockalert.util.FormatUtils;
import cn.cyvoza.stockalert.webservice.modle.AlipayOrderInfo;
import cn.cyvoza.stockalert.webservice.modle.OrderInfo;
import cn.cyvoza.stockalert.webservice.modle.RechargeInfo;

import com.alipay.sdk.app.PayTask;
import com.framework.base.BaseActivity;
import com.framework.util.Result;
import com.cyvoza.util.Trace;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PayaSelectActivity extends IBaseActivity implements IWXAPIEventHandler {
    private static final String TAG = PayaSelectActivity.class.getSimpleName();

    /**
     * Created and registered in onCreate with the app id from Store. It both receives WeChat
     * callbacks (handleIntent) and sends pay requests (sendReq).
     */
    IWXAPI api;
    private RechargeInfo info;
    /**
     * Stays null until the rechargetList call succeeds. makeOrder reads the entry at mIndex from
     * it.
     */
    private List<RechargeInfo> infoList;
    private LinearLayout ll_tab;
    /**
     * Walks the first three children of ll_tab, styles the clicked one as checked and the rest as
     * unchecked, and stores the clicked index. For example, tapping the second child sets mIndex
     * to 1.
     */
    private View.OnClickListener onTabClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < 3; i++) {
                LinearLayout child = (LinearLayout) ll_tab.getChildAt(i);
                setChecked(child, child == v);
                if (v == child) {
                    mIndex = i;
                }
            }
        }
    };
    /**
     * Starts at 0, so makeOrder uses the first plan if no tab was tapped.
     */
    int mIndex = 0;
    /**
     * 1 means Alipay and 0 means WeChat. It starts at 0, so the WeChat branch is taken unless
     * btn_ali is checked.
     */
    int payType = 0;

    /**
     * Expects a tab with three TextView children. When checked, the background switches and all
     * three texts turn white. Unchecked, the texts go back to black, red and gray in child order.
     */
    private void setChecked(LinearLayout child, boolean b) {
        child.setBackgroundResource(b ? R.drawable.bg_yellow_rect_1 : R.drawable.bg_yellow_rect_0);
        int black = ContextCompat.getColor(this, R.color.textColorBlack);
        int white = ContextCompat.getColor(this, R.color.white);
        int gray = ContextCompat.getColor(this, R.color.colorGray);
        int red = ContextCompat.getColor(this, R.color.colorRed);

        TextView tv1 = (TextView) child.getChildAt(0);
        if (b) {
            tv1.setTextColor(white);
        } else {
            tv1.setTextColor(black);
        }

        TextView tv2 = (TextView) child.getChildAt(1);
        if (b) {
            tv2.setTextColor(white);
        } else {
            tv2.setTextColor(red);
        }

        TextView tv3 = (TextView) child.getChildAt(2);
        if (b) {
            tv3.setTextColor(white);
        } else {
            tv3.setTextColor(gray);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        setTitle("开通会员");
        // The API is created without an app id, then registered with the id from Store before any
        // intent is handled.
        api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp(Store.getStore().getWeechartId(this));
        // Routes any WeChat payload carried by the launching intent to onReq or onResp.
        api.handleIntent(getIntent(), this);

        findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                makeOrder();
            }
        });

        ll_tab = (LinearLayout) findViewById(R.id.tab);
        for (int i = 0; i < 3; i++) {
            LinearLayout child = (LinearLayout) ll_tab.getChildAt(i);
            child.setOnClickListener(onTabClick);
        }

        final TextView price1 = (TextView) findViewById(R.id.price1);
        final TextView price2 = (TextView) findViewById(R.id.price2);
        final TextView price3 = (TextView) findViewById(R.id.price3);

        final TextView orgPrice1 = (TextView) findViewById(R.id.orgPrice1);
        final TextView orgPrice2 = (TextView) findViewById(R.id.orgPrice2);
        final TextView orgPrice3 = (TextView) findViewById(R.id.orgPrice3);

        RadioGroup rg_pay = (RadioGroup) findViewById(R.id.rg_pay);
        rg_pay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than btn_ali maps to 0, the WeChat path.
                payType = checkedId == R.id.btn_ali ? 1 : 0;
            }
        });

        // The plan list is fetched on the io scheduler and observed on the main thread, so the
        // callback can set TextViews directly. The price fields are filled only when isOk() holds.
        QsgService.getApiService().rechargetList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PayloadCallback<List<RechargeInfo>>(PayaSelectActivity.this) {

                    @Override
                    public void onResult(Payload<List<RechargeInfo>> result) {
                        if (isOk()) {
                            infoList = result.getPayload();

                            // Prices are divided by 100 for display. Alipay orders send price /
                            // 100.0, so 1990 becomes 19.9, while WeChat orders send the raw
                            // price. This code needs at least three entries, one per tab.
                            price1.setText((infoList.get(0).price / 100) + " 元");
                            price2.setText((infoList.get(1).price / 100) + " 元");
                            price3.setText((infoList.get(2).price / 100) + " 元");

                            // The original prices get the same division by 100 and are styled by
                            // FormatUtils.originalPriceStyle.
                            orgPrice1.setText(FormatUtils.originalPriceStyle("原价 " + (infoList.get(0).originalPrice / 100) + " 元"));
                            orgPrice2.setText(FormatUtils.originalPriceStyle("原价 " + (infoList.get(1).originalPrice / 100) + " 元"));
                            orgPrice3.setText(FormatUtils.originalPriceStyle("原价 " + (infoList.get(2).originalPrice / 100) + " 元"));
                        }
                    }
                });
    }

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent, and handleIntent then delivers
        // the WeChat response to onResp.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @SuppressLint("LongLogTag")
    @Override
    public void onResp(BaseResp baseResp) {
        // Only logs errCode, so the WeChat path gives the user no payment result feedback from
        // here.
        Trace.d(TAG, "onPayFinish, errCode = " + baseResp.errCode);
    }

    /**
     * Joins the order fields as key="value" pairs separated by & in a fixed order, for example
     * partner="a"&seller_id="b"&… ending with _input_charset.
     */
    private String getOrderInfo(AlipayOrderInfo info) {
        String orderInfo = "";

        orderInfo = "partner=" + "\"" + info.partner + "\"";

        orderInfo += "&seller_id=" + "\"" + info.seller_id + "\"";

        orderInfo += "&out_trade_no=" + "\"" + info.out_trade_no + "\"";

        orderInfo += "&subject=" + "\"" + info.subject + "\"";

        orderInfo += "&body=" + "\"" + info.body + "\"";

        orderInfo += "&total_fee=" + "\"" + info.total_fee + "\"";

        orderInfo += "&notify_url=" + "\"" + info.notify_url + "\"";

        orderInfo += "&service=" + "\"" + info.service + "\"";

        orderInfo += "&payment_type=" + "\"" + info.payment_type + "\"";

        orderInfo += "&_input_charset=" + "\"" + info._input_charset + "\"";

        return orderInfo;
    }

    /**
     * Uses the plan at mIndex and the stored token. If the token is empty it only shows a toast.
     * Otherwise it branches on payType into the Alipay or WeChat server order call.
     */
    private void makeOrder() {
        info = infoList.get(mIndex);
        if (!TokenInfo.getInstance().get().isEmpty()) {
            if (payType == 1) {
                double fee = info.price / 100.0;
                // Sends the fee in yuan together with the plan id and token. Both branches
                // subscribe on io and observe on the main thread.
                PayApi.getService().alipayOrder(fee, info.id, TokenInfo.getInstance().get())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ResultCallback<AlipayOrderInfo>(PayaSelectActivity.this) {

                            @Override
                            public void onResult(Result<AlipayOrderInfo> result) {
                                if (isOk()) {
                                    AlipayOrderInfo order = result.getData();
                                    // The server supplies the pre-signed order string and its
                                    // signature. The order object is also passed so startPay can
                                    // read sign_type.
                                    startPay(order.preSignStr, order.sign, order);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {

                                super.onError(e);
                            }
                        });
            } else {
                // Unlike the Alipay branch, this sends info.price unconverted.
                PayApi.getService().wxpayOrder(info.price, info.id, TokenInfo.getInstance().get())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ResultCallback<OrderInfo>(PayaSelectActivity.this) {

                            @Override
                            public void onResult(Result<OrderInfo> result) {
                                if (isOk()) {
                                    OrderInfo order = result.getData();
                                    startPay(order);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {

                                super.onError(e);
                            }
                        });
            }
        } else {
            Toast("请先登录！");
        }
    }

    /**
     * URL-encodes the signature as UTF-8. It then builds orderInfo&sign="…"&sign_type="…" and runs
     * PayTask.pay on a new thread because that call blocks until payment ends. If encoding throws,
     * the unencoded sign is used.
     */
    public void startPay(String orderInfo, String sign, AlipayOrderInfo order) {
        try {
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
                + "sign_type=\"" + order.sign_type + "\"";

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(PayaSelectActivity.this);
                String result = alipay.pay(payInfo, true);

                // The raw result string travels in msg.obj, tagged with SDK_PAY_FLAG, so mHandler
                // can parse it on the thread it was created on.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();

                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(PayaSelectActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // 判断resultStatus 为“8000”则代表支付结果确认中
                        Toast.makeText(PayaSelectActivity.this, "支付结果确认中",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(PayaSelectActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }

                    break;
                }
            }
        }
    };

    /**
     * Message code that marks an Alipay result for mHandler. Messages with any other code are
     * ignored.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Saves outTradeNo under "orderId" in XmlDb before sending, so it is kept once WeChat takes
     * over. The PayReq is filled from the server order plus the app id from Store, with a fixed
     * packageValue.
     */
    private void startPay(OrderInfo order) {
        XmlDb.open(PayaSelectActivity.this).save("orderId", order.outTradeNo);
        PayReq req = new PayReq();
        req.appId = Store.getStore().getWeechartId(this);
        req.partnerId = order.partnerid;
        req.prepayId = order.prepayId;
        req.nonceStr = order.noncestr;
        req.timeStamp = order.timestamp;
        req.packageValue = "Sign=WXPay";
        req.sign = order.signMy;
        req.extData = "app data";
        // sendReq reports whether the request was dispatched. The value is only logged, and the
        // payment outcome comes later through onResp.
        boolean res = api.sendReq(req);
        Trace.d(TAG, "res=" + res);
    }

    /**
     * Launches this screen from any BaseActivity.
     */
    public static void start(BaseActivity baseActivity) {
        baseActivity.startActivity(new Intent(baseActivity, PayaSelectActivity.class));
    }
}
