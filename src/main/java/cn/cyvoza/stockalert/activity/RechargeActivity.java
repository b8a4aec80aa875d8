/*
 * Runs the membership renewal screen. It loads month and year prices from the backend into two
 * selectable cards and lists the payment methods, and the pay button builds a JSON order request
 * from the chosen term, the module and the user id. The returned order goes to the Alipay SDK on a
 * worker thread, whose result comes back through the Handler, or to the WeChat SDK, whose result
 * arrives as a WxResp event on the bus. Both success paths end in paySuccess, which returns the
 * launch extras with RESULT_OK. Click listeners write dateType and selectedPosition, and the pay
 * click reads them.
 */
package cn.cyvoza.stockalert.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.cyvoza.stockalert.Consts;
import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.bean.AliOrder;
import cn.cyvoza.stockalert.bean.PayConfig;
import cn.cyvoza.stockalert.bean.PayResult;
import cn.cyvoza.stockalert.bean.PaymentBean;
import cn.cyvoza.stockalert.bean.RechargePriceBean;
import cn.cyvoza.stockalert.bean.WxOrder;
import cn.cyvoza.stockalert.bean.eventbus.WxResp;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.db.XmlDb;
import cn.cyvoza.stockalert.net.CommunityApi;
import cn.cyvoza.stockalert.setting.TokenInfo;
import cn.cyvoza.stockalert.setting.UserInfo;
import cn.cyvoza.stockalert.thread.FastExecutors;
import cn.cyvoza.stockalert.util.DisplayUtils;
import cn.cyvoza.stockalert.util.ToastUtil;
import cn.cyvoza.stockalert.view.LoadingDialog;

import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.framework.base.ToolbarActivity;
import com.framework.util.BusProvider;
import com.jdpaysdk.author.JDPayAuthor;
import com.cyvoza.stock.dialog.IOSDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 续费页面
 */
public class RechargeActivity extends ToolbarActivity {

    /**
     * Message code the Alipay worker uses to post its result map to the handler.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Parallel to PAY_IMAGES by index; initData builds rows only for the first length - 1 entries.
     */
    private static final String[] PAY_NAMES = new String[]{"微信", "支付宝", "京东"};
    private static final int[] PAY_IMAGES = new int[]{R.drawable.weixin_2, R.drawable.zfb_2, R.drawable.jd};

    private RecyclerView rv_price;
    private RecyclerView rv_payment;
    private ImageView img_select;
    private TextView tv_protocol;
    private TextView tv_pay_price;
    private TextView tv_pay;

    private UserInfo userInfo;

    List<RechargePriceBean> list;
    PriceAdapter priceAdapter;

    /**
     * Index of the chosen payment row, which the pay button dispatches on: 0 is WeChat, 1 is
     * Alipay and 2 is JD.
     */
    private int selectedPosition = 0;
    private static final int DATE_M = 1;
    private static final int DATE_Y = 2;

    /**
     * Sent as "dateType" in every order request; it starts as DATE_M, matching the month card that
     * payConfig preselects.
     */
    private int dateType = DATE_M;

    /**
     * Read from the launch extra "type" and sent as "module"; it stays null when the intent has no
     * extras.
     */
    private String type;//模块名

    private AliOrder aliOrder;
    private WxOrder wxOrder;
    /**
     * Kept so that paySuccess can hand the same extras back to the caller.
     */
    private Bundle bundle;
    /**
     * Created during field initialisation on the main thread, so the no-argument Handler uses the
     * main looper and the Alipay result is handled on the UI thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        paySuccess();
                    } else {
                        ToastUtil.show("支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recharge);
        // Must run before findView, which sets a listener on the toolbar that ButterKnife binds
        // here.
        ButterKnife.bind(this);

        findView();
        initData();
        setListener();
        // Registers for WxResp events; onDestroy unregisters so the finished activity gets no more
        // events.
        BusProvider.getInstance().register(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Only type 1 responses are handled. Code 0 completes the purchase, -1 and -2 show a toast,
     * and any other code is ignored.
     */
    @Subscribe
    public void wxResp(WxResp resp) {
        if (resp.getType() == 1) {
            int code = resp.getCode();
            switch (code) {
                case 0:
                    paySuccess();
                    break;
                case -1:
                    ToastUtil.show("订单异常！");
                    break;
                case -2:
                    ToastUtil.show("订单已取消");
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 京东支付结果
        if (1024 == resultCode) {
            // The JD result string is only logged and shown as a toast; the activity stays open
            // and sets no result.
            String result = data.getStringExtra("jdpay_Result");
            Log.i("result", result);
            ToastUtil.show(result);
        }
    }

    /**
     * Assigned by RechargeActivity_ViewBinding when ButterKnife.bind runs.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    private void findView() {
        rv_price = (RecyclerView) findViewById(R.id.rv_price);
        rv_payment = (RecyclerView) findViewById(R.id.rv_payment);
        img_select = (ImageView) findViewById(R.id.img_select);
        tv_protocol = (TextView) findViewById(R.id.tv_protocol);
        tv_pay_price = (TextView) findViewById(R.id.tv_pay_price);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        // Finishing here without setResult leaves the caller with RESULT_CANCELED.
        toolbar.setNavigationOnClickListener(v -> finish());
    }

    private void initData() {
        bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getString("type");
        }
        setTitle("会员续费");
        userInfo = Store.getStore().getUserInfo(this);
        {

            list = new ArrayList<>();
            priceAdapter = new PriceAdapter(list);
            // The tapped card becomes the only selected one, the price label is updated, and
            // position 0 maps to DATE_M while any other position maps to DATE_Y.
            priceAdapter.setOnItemClickListener((adapter, view, i) -> {

                for (int j = 0; j < list.size(); j++) {
                    RechargePriceBean priceBean = list.get(j);
                    priceBean.setSelected(j == i);
                }
                priceAdapter.notifyDataSetChanged();
                setPay(i);
                dateType = i == 0 ? DATE_M : DATE_Y;
            });
            rv_price.setAdapter(priceAdapter);

            rv_price.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false));

            // Every card except the first gets a 10dp left inset, which spaces the two grid
            // columns apart.
            rv_price.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    if (parent.getChildAdapterPosition(view) != 0)
                        outRect.set(DisplayUtils.dip2px(10), 0, 0, 0);
                }
            });

            // The list stays empty until this request returns, so clicks and setPay do nothing
            // before then.
            payConfig();
        }

        List<PaymentBean> paymentBeans = new ArrayList<>();
        // PAY_NAMES has 3 entries, so i runs over 0 and 1, giving a WeChat row (preselected) and
        // an Alipay row.
        for (int i = 0; i < PAY_NAMES.length - 1; i++) {
            PaymentBean paymentBean = new PaymentBean();
            paymentBean.setName(PAY_NAMES[i]);
            paymentBean.setResId(PAY_IMAGES[i]);
            paymentBean.setSelected(i == 0);

            paymentBeans.add(paymentBean);
        }
        PaymentAdapter paymentAdapter = new PaymentAdapter(paymentBeans);
        paymentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The pay button reads this index, so it must change together with the radio
                // icons.
                selectedPosition = position;
                for (int i = 0; i < paymentBeans.size(); i++) {
                    PaymentBean paymentBean = paymentBeans.get(i);
                    paymentBean.setSelected(i == position);
                }
                paymentAdapter.notifyDataSetChanged();
            }
        });
        rv_payment.setAdapter(paymentAdapter);

        rv_payment.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

    }

    /**
     * Agreement checkbox state, checked at start; the pay button refuses to start an order while
     * it is false.
     */
    private boolean protocol_selected = true;

    private void setListener() {
        img_select.setOnClickListener(v -> {
            if (protocol_selected) {
                img_select.setImageResource(R.drawable.circle_unselect);
            } else {
                img_select.setImageResource(R.drawable.circle_select);
            }
            protocol_selected = !protocol_selected;
        });
        tv_protocol.setOnClickListener(v -> {
            // Opens the user agreement page at the VIP host plus "info".
            NewWebActivity.invoke(this, Consts.getVIPHost() + "info", "用户协议", false);
        });

        // The term comes from dateType and the method from selectedPosition, both set earlier by
        // list clicks.
        tv_pay.setOnClickListener(v -> {
            if (!protocol_selected) {
                ToastUtil.show("请先阅读并接受相关协议");
                return;
            }
            switch (selectedPosition) {
                //微信
                case 0:
                    paxWx();
                    break;
                //支付宝
                case 1:
                    payZfb();
                    break;
                // 京东
                case 2:
                    payJd();
                    break;
            }
        });
    }

    /**
     * 获取支付配置
     */
    private void payConfig() {
        // The dialog is dismissed on both the success and the error path.
        LoadingDialog.show(this);
        CommunityApi.Companion.getService(null).payConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(payConfigPayload -> {
                    LoadingDialog.dismiss();
                    // If the payload, its year entry or its month entry is missing, the list and
                    // price label keep their previous contents.
                    if (payConfigPayload.getPayload() == null
                            || payConfigPayload.getPayload().getYear() == null
                            || payConfigPayload.getPayload().getMonth() == null)
                        return;
                    // Month is always index 0 and year index 1, which is the order the card click
                    // listener relies on when it maps positions to dateType.
                    list.clear();
                    RechargePriceBean price;
                    PayConfig.PayInfo payInfo;

                    //月
                    price = new RechargePriceBean();
                    payInfo = payConfigPayload.getPayload().getMonth();
                    price.setType(1);//月
                    price.setSelected(true);
                    price.setPrice(payInfo.getReal());
                    price.setDiscount(payInfo.getFake());
                    list.add(price);
                    //年
                    price = new RechargePriceBean();
                    payInfo = payConfigPayload.getPayload().getYear();
                    price.setType(2);//年
                    price.setSelected(false);
                    price.setPrice(payInfo.getReal());
                    price.setDiscount(payInfo.getFake());
                    list.add(price);

                    priceAdapter.notifyDataSetChanged();
                    // Shows the preselected month price in the pay bar.
                    setPay(0);
                }, e -> {
                    e.printStackTrace();
                    LoadingDialog.dismiss();
                });
    }

    /**
     * Returns early for an index outside the list. The pay bar shows the card's discount field:
     * for a month card with discount "30" it shows "¥30/月".
     */
    private void setPay(int i) {
        if (list.isEmpty() || i >= list.size()) return;
        RechargePriceBean priceBean = list.get(i);
        if (priceBean == null) return;
        if (priceBean.getType() == 1) {
            tv_pay_price.setText(String.format(Locale.CHINA, "¥%s/月", priceBean.getDiscount()));
        } else {
            tv_pay_price.setText(String.format(Locale.CHINA, "¥%s/年", priceBean.getDiscount()));
        }
    }


    /**
     * 支付宝支付
     */
    private void payZfb() {
        LoadingDialog.show(this);
        // A JSONException is only printed, so the request body can lack fields and is still sent.
        JSONObject json = new JSONObject();
        try {
            json.put("dateType", dateType);
            json.put("module", type);
            json.put("userId", userInfo._id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        CommunityApi.Companion.getService(null).aliPay(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(payload -> {
                    LoadingDialog.dismiss();
                    // With no payload the flow stops silently after hiding the dialog.
                    if (payload.getPayload() == null) return;
                    aliOrder = payload.getPayload();
                    payZfb(aliOrder.getData());
                }, throwable -> {
                    LoadingDialog.dismiss();
                    throwable.printStackTrace();
                    // Any error whose message contains "400" is treated as an expired login and
                    // prompts a re-login.
                    if (throwable.getLocalizedMessage() != null && throwable.getLocalizedMessage().contains("400")) {
                        loginOut();
                    }
                });
    }

    /**
     * payV2 blocks until the user leaves the Alipay flow, so it runs on a FastExecutors worker
     * thread. The result map is posted to the handler so that it is handled on the main thread.
     */
    private void payZfb(final String orderInfo) {
        FastExecutors.execute(() -> {
            PayTask alipay = new PayTask(RechargeActivity.this);
            Map<String, String> result = alipay.payV2(orderInfo, true);

            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            handler.sendMessage(msg);
        });
    }

    /**
     * 微信支付
     */
    private void paxWx() {
        LoadingDialog.show(this);
        // Builds the same request body as payZfb.
        JSONObject json = new JSONObject();
        try {
            json.put("dateType", dateType);
            json.put("module", type);
            json.put("userId", userInfo._id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        CommunityApi.Companion.getService(null).wxPay(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(payload -> {
                    LoadingDialog.dismiss();
                    // The order is used only when the payload, its data and a non-empty
                    // out_trade_no are all present.
                    if (payload.getPayload() == null
                            || payload.getPayload().getData() == null
                            || TextUtils.isEmpty(payload.getPayload().getOut_trade_no()))
                        return;
                    wxOrder = payload.getPayload();

                    // The app is registered before sendReq, and the request is filled from the
                    // server's signed data. The payment outcome does not return here but later
                    // through wxResp.
                    IWXAPI api = WXAPIFactory.createWXAPI(RechargeActivity.this, "YOUR_WX_APP_ID", true);
                    api.registerApp("YOUR_WX_APP_ID");

                    PayReq request = new PayReq();
                    request.packageValue = "Sign=WXPay";
                    request.appId = "YOUR_WX_APP_ID";

                    WxOrder.Data data = wxOrder.getData();
                    request.nonceStr = data.getNoncestr();
                    request.sign = data.getSign();
                    request.partnerId = data.getPartnerid();
                    request.prepayId = data.getPrepayid();
                    request.timeStamp = data.getTimestamp();

                    // A false result means the request could not be handed to WeChat; no payment
                    // was attempted.
                    boolean isSend = api.sendReq(request);
                    if (!isSend) {
                        ToastUtil.show("订单生成错误");
                    }

                }, throwable -> {
                    LoadingDialog.dismiss();
                    throwable.printStackTrace();
                    if (throwable.getLocalizedMessage() != null && throwable.getLocalizedMessage().contains("400")) {
                        loginOut();
                    }
                });
    }

    /**
     * Confirming clears the token, the stored user info and the userInfo field, then opens login
     * without finishing this activity. Cancelling only closes the dialog.
     */
    private void loginOut() {

        IOSDialog dialog = new IOSDialog(getContext()).builder();
        dialog.setTitle("温馨提示");
        dialog.setMsg("用户登录信息过期，请重新登录!");
        dialog.setRightButton("取消", view -> {
        });
        dialog.setLeftButton("确定", view -> {
            TokenInfo.getInstance().put("");
            Store.getStore().setUserInfo(this, null);
            userInfo = null;
            NewLoginActivity.start(this);
        });
        dialog.show();
    }

    /**
     * 京东支付
     */
    private void payJd() {
        // Hands off to the JD SDK; the result comes back through onActivityResult.
        new JDPayAuthor().author(RechargeActivity.this, "", "",
                "", "", null);
    }

    /**
     * The caller gets back the same extras it passed in, including "type", with RESULT_OK.
     */
    private void paySuccess() {
        ToastUtil.show("支付成功");
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }

    /**
     * Draws each payment row's icon and name, and a radio image that follows the selected flag.
     */
    static class PaymentAdapter extends BaseQuickAdapter<PaymentBean, BaseViewHolder> {
        public PaymentAdapter(List<PaymentBean> data) {
            super(R.layout.rv_payment, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, PaymentBean item) {
            if (item == null) return;
            helper.setImageResource(R.id.img_pay, item.getResId());
            helper.setText(R.id.tv_pay, item.getName());
            if (item.isSelected()) {
                helper.setImageResource(R.id.img_select, R.drawable.circle_select);
            } else {
                helper.setImageResource(R.id.img_select, R.drawable.circle_unselect);
            }
        }
    }

    static class PriceAdapter extends BaseQuickAdapter<RechargePriceBean, BaseViewHolder> {

        /**
         * Read once when the adapter is created, defaulting to true, so a theme change after that
         * is not reflected in the cards.
         */
        private boolean isDay = XmlDb.open(null).get("isDay", true);

        public PriceAdapter(List<RechargePriceBean> data) {
            super(R.layout.rv_recharge_price, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, RechargePriceBean item) {
            if (item == null) return;
            // The discount is shown as plain text, while tv_price below shows the price with a
            // term suffix.
            helper.setText(R.id.tv_discount, "" + item.getDiscount());
            if (item.isSelected()) {
                // The selected and unselected backgrounds each have a day and a night variant.
                if (isDay) {
                    helper.setImageResource(R.id.view_bg, R.drawable.recharge_price_select);
                } else {
                    helper.setImageResource(R.id.view_bg, R.drawable.recharge_price_select_night);
                }
            } else {
                if (isDay) {
                    helper.setImageResource(R.id.view_bg, R.drawable.recharge_price_unselect_day);
                } else {
                    helper.setImageResource(R.id.view_bg, R.drawable.recharge_price_unselect_night);
                }
            }
            // Type 1 is drawn as a month card; any other type is drawn as a year card.
            if (item.getType() == 1) {
                helper.setImageResource(R.id.img_type, R.drawable.baoyue);
                helper.setText(R.id.tv_price, String.format(Locale.CHINA, "¥%s/月", item.getPrice()));
            } else {
                helper.setImageResource(R.id.img_type, R.drawable.baonian);
                helper.setText(R.id.tv_price, String.format(Locale.CHINA, "¥%s/年", item.getPrice()));
            }
        }
    }

}
