/*
 * Recharge screen for the coin passed as the "tag" extra. The user picks one of five preset
 * quantities or types a custom one, sees quantity times buy price as the payment, and submits an
 * order. initData builds the six grid items and wires the clicks. The grid click handler and the
 * input dialog both keep the list selection, oldPosition, buyNum and the payment text in step.
 * rechargeorder then posts those values and, on a usable reply, opens WalletOrderActivity with the
 * chosen payment entries.
 */
package cn.cyvoza.stockalert.wallet;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.bean.CoinDetail;
import cn.cyvoza.stockalert.bean.CoinInputBean;
import cn.cyvoza.stockalert.bean.WalletPayBean;
import cn.cyvoza.stockalert.bean.WalletUserBean;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.db.XmlDb;
import cn.cyvoza.stockalert.net.WalletApi;
import cn.cyvoza.stockalert.net.callback.Payload;
import cn.cyvoza.stockalert.net.callback.WalletCallback;
import cn.cyvoza.stockalert.util.DisplayUtils;
import cn.cyvoza.stockalert.util.ResUtil;
import cn.cyvoza.stockalert.util.ToastUtil;
import cn.cyvoza.stockalert.view.LoadingDialog;
import cn.cyvoza.stockalert.view.MyRecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.framework.base.ToolbarActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ChargeActivity extends ToolbarActivity {

    /**
     * Preset quantities: grid item i stands for PRICES[i] for every index below PRICES.length.
     */
    private static final int[] PRICES = {1000, 2000, 3000, 5000, 10000};

    private TextView tv_finish, tv_num, tv_unit, tv_charge, tv_title_charge, tv_note, tv_order, tv_payment, tv_coin;
    private WalletUserBean walletUserBean;
    private RelativeLayout rl_coin;
    private MyRecyclerView rv_input;
    private LinearLayout ll_charge;
    private ImageView img_index;

    /**
     * Grid items: one per preset plus a trailing custom entry marked by coin -1. The adapter holds
     * the same bean objects, so toggling selected here and then notifying redraws them.
     */
    List<CoinInputBean> list;
    private CoinInputAdapter coinInputAdapter;

    private CoinDetail coinDetail;

    /**
     * Index in list of the selected item. It starts at the first preset to match the bean selected
     * in initData.
     */
    private int oldPosition = 0;
    /**
     * Unit price parsed from the coin's buy price. It stays 1 when there is no coin detail.
     */
    private float buyPrice = 1;
    /**
     * Quantity sent with the order, as a string. It follows the selected preset or the accepted
     * custom input.
     */
    private String buyNum = PRICES[0] + "";

    private boolean canSelectCoin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge);
        // findView must run before initData, which writes to the views it looks up.
        findView();
        initData();
    }

    private void findView() {
        tv_finish = findViewById(R.id.tv_finish);
        tv_num = findViewById(R.id.tv_num);
        tv_coin = findViewById(R.id.tv_coin);
        rv_input = findViewById(R.id.rv_input);
        tv_title_charge = findViewById(R.id.tv_title_charge);
        ll_charge = findViewById(R.id.ll_charge);
        tv_charge = findViewById(R.id.tv_charge);
        tv_unit = findViewById(R.id.tv_unit);
        tv_note = findViewById(R.id.tv_note);
        tv_order = findViewById(R.id.tv_order);
        tv_payment = findViewById(R.id.tv_payment);

        rl_coin = findViewById(R.id.rl_coin);
        img_index = findViewById(R.id.img_index);
    }

    private void initData() {
        walletUserBean = Store.getStore().getWalletUserBean();
        coinDetail = getIntent().getParcelableExtra("tag");
        canSelectCoin = getIntent().getBooleanExtra("canSelectCoin", true);

        // Without a coin detail nothing else is set up: the grid stays empty and neither the
        // history nor the order button gets a listener.
        if (coinDetail == null)
            return;

        buyPrice = Float.parseFloat(coinDetail.getBuy_price());
        tv_coin.setText(coinDetail.getName());
        tv_num.setText(String.format(Locale.CHINA, "数量(%s)", coinDetail.getName()));
        tv_unit.setText(coinDetail.getName());

        // Starts with the first preset, matching oldPosition 0 and the initial buyNum.
        setPayMoney(PRICES[0]);

        setTitle("充值");
        tv_finish.setText("历史记录");
        tv_finish.setVisibility(View.VISIBLE);
        // When coin selection is off, the index arrow is hidden.
        if (!canSelectCoin) {
            img_index.setVisibility(View.GONE);
        }

        list = new ArrayList<>();
        for (int i = 0; i < PRICES.length; i++) {
            CoinInputBean coinInputBean = new CoinInputBean();
            coinInputBean.setCoin(PRICES[i]);
            if (i == 0)
                coinInputBean.setSelected(true);
            list.add(coinInputBean);
        }
        // 最后一项为自定义数量
        CoinInputBean coinInputBean = new CoinInputBean();
        coinInputBean.setCoin(-1);
        list.add(coinInputBean);

        coinInputAdapter = new CoinInputAdapter(R.layout.rv_coin_input);
        coinInputAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The last item opens the input dialog without changing the selection here. The
                // dialog moves the selection only when its value is accepted.
                if (position == list.size() - 1) {
                    showInputDialog();
                } else {
                    // The old selection is cleared before the new one is set, so clicking the
                    // already selected item leaves it selected.
                    list.get(oldPosition).setSelected(false);
                    list.get(position).setSelected(true);
                    adapter.notifyDataSetChanged();

                    oldPosition = position;
                    setPayMoney(PRICES[position]);
                    // A preset replaces any custom quantity, so the custom quantity display is
                    // hidden.
                    hideInputState();
                    buyNum = PRICES[position] + "";
                }
            }
        });

        coinInputAdapter.getData().addAll(list);
        rv_input.setAdapter(coinInputAdapter);
        // Three columns, so the six items form two rows.
        rv_input.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));

        rv_input.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Offsets go by layout position p. There is a top gap only from the second row on
                // (p / 3 >= 1), and a right gap everywhere except the last column (p % 3 == 2).
                // For example, p = 4 gets both gaps, while p = 2 gets neither.
                int space = DisplayUtils.dip2px(10);
                outRect.set(0, ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition() / 3 < 1 ? 0 : space, ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition() % 3 != 2 ? space : 0, 0);
            }
        });

        setListener();
    }

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }

    private void setListener() {
        tv_finish.setOnClickListener(v -> {
            Intent intent = new Intent(ChargeActivity.this, CoinRecordsActivity.class);
            intent.putExtra("type", CoinRecordsActivity.TYPE_CHONGZHI);
            intent.putExtra("coinId", coinDetail.getCoin_id());
            intent.putExtra("name", coinDetail.getName());
            startActivity(intent);
        });

        tv_order.setOnClickListener(v -> rechargeorder());
    }

    private void setPayMoney(float money) {
        // Payment is buy price times quantity, with two decimals; for example, buyPrice 0.5 and
        // quantity 3000 give "1500.00". This text is later sent as total_price.
        tv_payment.setText(String.format(Locale.CHINA, "%.2f", buyPrice * money));
    }

    private void showInputDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_coin_input);
        TextView tv_title = dialog.findViewById(R.id.tv_title);
        TextView tv_cancel = dialog.findViewById(R.id.tv_cancel);
        TextView tv_ok = dialog.findViewById(R.id.tv_ok);
        EditText et_input = dialog.findViewById(R.id.et_input);

        // The title and hint use the coin name and minimum only when present; otherwise the
        // layout's own text stays.
        if (!TextUtils.isEmpty(coinDetail.getName()))
            tv_title.setText(String.format(Locale.CHINA, "请输入充值%s数量", coinDetail.getName()));
        if (!TextUtils.isEmpty(coinDetail.getBuy_min_nun()))
            et_input.setHint(String.format(Locale.CHINA, "最小充值数量%s", coinDetail.getBuy_min_nun()));

        // Digits only, so the typed text is a plain non-negative integer that Float.parseFloat can
        // read.
        et_input.setInputType(InputType.TYPE_CLASS_NUMBER);
        et_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String ly = String.valueOf(s);
                if (!TextUtils.isEmpty(ly)) {
                    // Text that is exactly "0" is cleared. Clearing calls this watcher again with
                    // empty text, which ends the loop.
                    if ("0".equals(ly)) {
                        et_input.setText("");
                    }
                }
            }
        });

        tv_cancel.setOnClickListener(v -> dialog.dismiss());
        tv_ok.setOnClickListener(v -> {
            String input_num = et_input.getText().toString();
            // Only an accepted value updates buyNum, the display, the payment and the selection. A
            // rejected value keeps the dialog open and shows a toast.
            if (checkInput(input_num)) {
                buyNum = input_num;
                showInputState(input_num);
                setPayMoney(Float.parseFloat(input_num));
                // The selection moves to the custom item, which becomes oldPosition, so the next
                // preset click deselects it.
                list.get(oldPosition).setSelected(false);
                list.get(list.size() - 1).setSelected(true);
                coinInputAdapter.notifyDataSetChanged();
                oldPosition = list.size() - 1;
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showInputState(String input) {
        tv_title_charge.setVisibility(View.VISIBLE);
        ll_charge.setVisibility(View.VISIBLE);
        tv_charge.setText(input);
    }

    private void hideInputState() {
        tv_title_charge.setVisibility(View.GONE);
        ll_charge.setVisibility(View.GONE);
    }

    private boolean checkInput(String input) {
        // Empty input is rejected with a prompt.
        if (input.equals("")) {
            ToastUtil.show("请输入充值数量");
            return false;
        }
        try {
            float inputfloat = Float.parseFloat(input);
            // With minimum "100", input "50" is rejected and "100" passes. If the minimum is
            // missing or unparsable, the exception is swallowed and any non-empty input is
            // accepted.
            float minfloat = Float.parseFloat(coinDetail.getBuy_min_nun());
            if (inputfloat < minfloat) {
                ToastUtil.show("最小充值数量" + minfloat);
                return false;
            }
        } catch (NumberFormatException | NullPointerException e) {

        }
        return true;
    }

    private void rechargeorder() {
        // The loading dialog is dismissed in both the success and the error callback.
        LoadingDialog.show(this);

        HashMap<String, Object> map = new HashMap<>();
        map.put("user_id", walletUserBean.getId());
        map.put("coin_id", coinDetail.getCoin_id());
        map.put("sign", coinDetail.getName());
        map.put("unit_price", coinDetail.getBuy_price());
        map.put("buy_num", buyNum);
        // total_price is the displayed payment text, so it carries the two-decimal rounding from
        // setPayMoney.
        map.put("total_price", tv_payment.getText().toString());

        // The request runs on the io scheduler and results come back on the main thread.
        // bindToLifecycle ties the subscription to this activity's lifecycle.
        WalletApi.Companion.getService(this).rechargeorder(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe((Payload<WalletCallback<WalletPayBean>> t) -> {
                    LoadingDialog.dismiss();
                    // A reply without a payload, a message or a non-empty pay list counts as
                    // failure.
                    if (t.getPayload() == null || t.getPayload().getMsg() == null
                            || t.getPayload().getMsg().getPay() == null
                            || t.getPayload().getMsg().getPay().isEmpty()) {
                        ToastUtil.show("获取支付信息失败");
                        return;
                    }
                    String code = t.getPayload().getMsg().getCode();
                    long time = t.getPayload().getMsg().getTime();
                    // An order code is required before any payment page opens.
                    if (TextUtils.isEmpty(code)) {
                        ToastUtil.show("订单生成失败");
                        return;
                    }
                    // payment_type 1 为支付宝，2 为银行卡
                    WalletPayBean.Item zfbItem = null;
                    WalletPayBean.Item bankItem = null;
                    // Keeps the first item of each payment type and stops scanning once both are
                    // found, so later duplicates are ignored.
                    for (WalletPayBean.Item item : t.getPayload().getMsg().getPay()) {
                        if (item.getPayment_type() == 1) {
                            if (zfbItem == null)
                                zfbItem = item;
                        }
                        if (item.getPayment_type() == 2) {
                            if (bankItem == null) {
                                bankItem = item;
                            }
                        }
                        if (zfbItem != null && bankItem != null) {
                            break;
                        }
                    }
                    // Opens the order page if at least one type was found; the extra for the other
                    // type may be null.
                    if (zfbItem != null || bankItem != null) {
                        Intent intent = new Intent(ChargeActivity.this, WalletOrderActivity.class);
                        intent.putExtra("bankItem", bankItem);
                        intent.putExtra("zfbItem", zfbItem);
                        intent.putExtra("code", code);
                        intent.putExtra("name", coinDetail.getName());
                        intent.putExtra("time", time);
                        intent.putExtra("buy_num", buyNum);
                        intent.putExtra("total_price", tv_payment.getText().toString());
                        startActivity(intent);
                    } else {
                        ToastUtil.show("获取支付信息失败");
                    }
                }, (Throwable t1) -> {
                    // Errors only print the stack trace, and no message is shown to the user.
                    LoadingDialog.dismiss();
                    t1.printStackTrace();
                });
    }

    /**
     * Grid adapter for the quantity items, styled by the isDay flag.
     */
    static class CoinInputAdapter extends BaseQuickAdapter<CoinInputBean, BaseViewHolder> {

        boolean isDay;

        public CoinInputAdapter(int layoutResId) {
            super(layoutResId);
            // isDay is read once here with default true, so a change made while the screen is open
            // shows only once a new adapter is built.
            XmlDb mXmlDb = XmlDb.open(null);
            isDay = mXmlDb.get("isDay", true);
        }

        @Override
        protected void convert(BaseViewHolder helper, CoinInputBean item) {
            View view = helper.itemView;
            TextView tv_input = view.findViewById(R.id.tv_input);
            // Coin -1 marks the custom entry, which shows a text label instead of a number.
            if (item.getCoin() == -1) {
                tv_input.setText("其他数量");
            } else {
                tv_input.setText(item.getCoin() + "");
            }
            // Selected items look the same in both modes; only unselected items differ in text
            // color and background.
            if (isDay) {
                if (item.isSelected()) {
                    tv_input.setTextColor(ResUtil.getColor(R.color.white_));
                    tv_input.setBackground(ResUtil.getDrawable(R.drawable.rect_red));
                } else {
                    tv_input.setTextColor(ResUtil.getColor(R.color._333333));
                    tv_input.setBackground(ResUtil.getDrawable(R.drawable.rect_f8));
                }
            } else {
                if (item.isSelected()) {
                    tv_input.setTextColor(ResUtil.getColor(R.color.white_));
                    tv_input.setBackground(ResUtil.getDrawable(R.drawable.rect_red));
                } else {
                    tv_input.setTextColor(ResUtil.getColor(R.color.white_));
                    tv_input.setBackground(ResUtil.getDrawable(R.drawable.rect_17));
                }
            }
        }
    }
}
