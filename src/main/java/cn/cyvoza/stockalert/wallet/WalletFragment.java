/*
 * Shows the user's coin balances as a searchable list, with a slide-out row of action buttons and
 * a figure for the ETH holding converted by a price. Event-bus messages drive it: a WalletUserBean
 * triggers walletList, which first asks BCApi whether the stored phone number is known there and
 * then calls getlist to fetch and parse the balances, while ETHBean events and getCompositeIndex
 * supply ETH_PRICE. The fetched list lives in listBeans, and refreshPrice writes the ETH value
 * into its entry. Every change to the list display goes through filterData, which rebuilds the
 * adapter contents from listBeans, keyWord, hideRare and hideData. WalletClient is started when
 * the fragment is set up or shown again, and stopped while it is hidden.
 */
package cn.cyvoza.stockalert.wallet;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.NewWebActivity;
import cn.cyvoza.stockalert.bean.BassInfoBean;
import cn.cyvoza.stockalert.bean.BccoinInfoBean;
import cn.cyvoza.stockalert.bean.CoinPrice;
import cn.cyvoza.stockalert.bean.WalletListBean;
import cn.cyvoza.stockalert.bean.WalletUserBean;
import cn.cyvoza.stockalert.bean.eventbus.ETHBean;
import cn.cyvoza.stockalert.bean.eventbus.FragmentSwitchBean;
import cn.cyvoza.stockalert.bean.eventbus.LoginStateBean;
import cn.cyvoza.stockalert.bean.eventbus.UserCenter;
import cn.cyvoza.stockalert.bean.eventbus.UserEditBean;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.fragment.base.CommonFragment;
import cn.cyvoza.stockalert.net.BCApi;
import cn.cyvoza.stockalert.net.WalletApi;
import cn.cyvoza.stockalert.net.callback.Payload;
import cn.cyvoza.stockalert.setting.TokenInfo;
import cn.cyvoza.stockalert.setting.UserInfo;
import cn.cyvoza.stockalert.util.DisplayUtils;
import cn.cyvoza.stockalert.view.easyrefresh.EasyRefreshHeaderView;
import cn.cyvoza.stockalert.webservice.WalletClient;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.framework.util.BusProvider;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WalletFragment extends CommonFragment {
    private RecyclerView rv_wallet;
    //    更多功能的按钮
    private ImageView img_more;
    //    菜单栏的按钮
    private ImageView iv_menu;
    //    充值按钮
    private ImageView img_chongzhi;
    //充币按钮
    private ImageView img_chongbi;
    //提币按钮
    private ImageView img_tibi;
    /**
     * Opens the dialog built in showNoteDialog.
     */
    private ImageView img_note;
    //    稀有币种的按钮
    private ImageView img_select;
    //    切换页面
    private ImageView img_switch;
    //    查询搜索按钮
    private LinearLayout ll_search;
    /**
     * Search input; after every edit its trimmed text becomes keyWord.
     */
    private EditText et_search;
    /**
     * Clear button for et_search, visible only while keyWord is non-empty.
     */
    private ImageView img_del;
    //    以太币总价值
    private TextView tv_cny_sum;
    //    更多功能的背景
    private View view_cover;
    //    眼睛按钮
    private ImageView img_eye;
    //   刷新控件
    private EasyRefreshLayout easy_refresh;

    /**
     * Unfiltered result of the last getlist that produced data; getlist replaces it as a whole,
     * while refreshPrice and filterData only set fields on its beans.
     */
    List<WalletListBean> listBeans = new ArrayList<>();
    /**
     * Holds the filtered copy built by filterData, so click positions index the adapter data and
     * not listBeans.
     */
    private WalletAdapter walletAdapter;
    //以太币的价格
    private double ETH_PRICE = 0;
    //    美元汇率
    private double RATE = 6.8;
    /**
     * ETH holding times ETH_PRICE, as last computed by refreshPrice; -1 means not yet computed,
     * and filterData then leaves tv_cny_sum untouched.
     */
    private float cny_eth = -1;

    /**
     * True while the three action buttons are hidden; showFunctions and hideFunctions each flip it
     * rather than set it.
     */
    private boolean hideMore = true;
    /**
     * When true, filterData drops coins whose available plus frozen amount is under 0.001.
     */
    private boolean hideRare = false;
    //    隐藏金额
    private boolean hideData = false;
    /**
     * Trimmed search text; empty means no name filter.
     */
    private String keyWord = "";
    /**
     * Reloaded from Store in walletList; its id and phone feed the list request and the BC check.
     */
    private WalletUserBean walletUserBean;

    //ETH价格刷新的最小间隔(毫秒)
    private static final int TIME_OFFSET = 1000;
    //实现动画效果
    private int offset = DisplayUtils.dip2px(61f);
    /**
     * Length of each slide animation in milliseconds. offset, 61dp, is the step between stacked
     * buttons, so img_chongzhi travels three steps, img_chongbi two and img_tibi one.
     */
    private int duration = 300;

    @Override
    protected int layoutResId() {
        return R.layout.fragment_wallet;
    }

    /**
     * Binds every view field; setListener and initData dereference these, so this must have run
     * first.
     */
    @Override
    protected void findView(View view) {
        rv_wallet = view.findViewById(R.id.rv_wallet);
        img_more = view.findViewById(R.id.img_more);
        iv_menu = view.findViewById(R.id.iv_menu);
        img_chongzhi = view.findViewById(R.id.img_chongzhi);
        img_chongbi = view.findViewById(R.id.img_chongbi);
        img_tibi = view.findViewById(R.id.img_tibi);
        img_note = view.findViewById(R.id.img_note);
        img_select = view.findViewById(R.id.img_select);
        img_switch = view.findViewById(R.id.img_switch);
        ll_search = view.findViewById(R.id.ll_search);
        et_search = view.findViewById(R.id.et_search);
        img_del = view.findViewById(R.id.img_del);
        img_eye = view.findViewById(R.id.img_eye);
        tv_cny_sum = view.findViewById(R.id.tv_cny_sum);
        view_cover = view.findViewById(R.id.view_cover);
        easy_refresh = view.findViewById(R.id.easy_refresh);
    }

    /**
     * Pairs with the register call in initData so bus events stop reaching a fragment whose view
     * is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When shown again, restarts WalletClient and reloads balances; the getView check skips
        // the reload when no view exists, since the reload's callbacks write to views.
        if (!hidden) {
            WalletClient.start(getActivity());
            if (getView() != null) {
                walletList();
            }
        } else {
            // Stops WalletClient while hidden; the branch above starts it again.
            WalletClient.stop(getActivity());
        }
    }

    /**
     * Registers for bus events, wires listeners, shows the avatar and sets up the list and
     * pull-to-refresh. Balances are not loaded here but when a WalletUserBean arrives, on
     * pull-to-refresh, or when the fragment is shown again.
     */
    @Override
    protected void initData() {
        BusProvider.getInstance().register(this);
        setListener();
        setUserImg(Store.getStore().getUserInfo(getActivity()));
        walletAdapter = new WalletAdapter(R.layout.rv_wallet);
        walletAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Names containing "BC" open a web page that carries the coin and user details as
                // JSON query parameters; every other coin opens CoinRecordsActivity.
                if (walletAdapter.getData().get(position).getName().contains("BC")) {
                    // This local bean shadows the field and is read fresh from Store for each tap.
                    WalletUserBean walletUserBean=Store.getStore().getWalletUserBean();
                    WalletListBean walletListBean=walletAdapter.getData().get(position);
                    BccoinInfoBean bccoinInfoBean=new BccoinInfoBean();
                    bccoinInfoBean.setAssets(walletListBean.getAssets());
                    bccoinInfoBean.setFreezeAssets(walletListBean.getFreezeAssets());
                    bccoinInfoBean.setCoin_id(walletListBean.getCoin_id());
                    bccoinInfoBean.setName(walletListBean.getName());

                    BassInfoBean bassInfoBean = new BassInfoBean();
                    bassInfoBean.setId(walletUserBean.getId()+"");
                    bassInfoBean.setPhone(walletUserBean.getPhone());
                    bassInfoBean.setAccount(walletUserBean.getPhone());
                    // The page receives the wallet token along with the user id and phone.
                    bassInfoBean.setToken(TokenInfo.getInstance().getWalletToken());

                    String currencyDetail =new Gson().toJson(bccoinInfoBean);
                    String bassInfo =new Gson().toJson(bassInfoBean);
                    String url="https://app.example/website/index.html#/corporateUser?"+"phone="+walletUserBean.getPhone()
                            +"&currencyDetail="+currencyDetail
                            +"&bassInfo="+bassInfo;
                    // On API 23 and up the page opens only if camera and external-storage read are
                    // both granted; otherwise the two permissions are requested with code 103 and
                    // this tap opens nothing.
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                                == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED) {
                            NewWebActivity.invoke(getActivity(), url, "");
                        } else {
                            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 103);
                        }
                    }else{
                        NewWebActivity.invoke(getActivity(), url, "");
                    }
                } else {
                    // coinId and name are the extras CoinRecordsActivity receives for the tapped
                    // row.
                    Intent intent = new Intent(getActivity(), CoinRecordsActivity.class);
                    intent.putExtra("coinId", walletAdapter.getData().get(position).getCoin_id());
                    intent.putExtra("name", walletAdapter.getData().get(position).getName());
                    startActivity(intent);
                }
            }
        });
        rv_wallet.setAdapter(walletAdapter);
        rv_wallet.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        easy_refresh.setRefreshHeadView(new EasyRefreshHeaderView(getActivity()));
        // Only pull-to-refresh is used; load-more is switched off, matching the empty onLoadMore
        // below.
        easy_refresh.setLoadMoreModel(LoadModel.NONE);
        WalletClient.start(getActivity());
    }

    /**
     * 更换头像后，刷新头像
     *
     * @param bean 需要一个UserEdit的消息来刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUserInfo(UserEditBean bean) {
        // Reloads only when the edit carried a picture; the image itself is re-read from Store,
        // not taken from the event.
        if (bean.getPicture() != null)
            setUserImg(Store.getStore().getUserInfo(getActivity()));
    }

    /**
     * 当登录状态发生变化的时候
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginChange(LoginStateBean bean) {
        // Re-reads the stored user, so the avatar falls back to the default when no user info is
        // stored.
        setUserImg(Store.getStore().getUserInfo(getActivity()));
    }

    /**
     * 获取到用户信息
     */
    @Subscribe
    public void getWalletUser(WalletUserBean walletUserBean) {
        // Stored even when null; a null bean only clears the field and starts no request.
        this.walletUserBean = walletUserBean;
        if (walletUserBean != null) {
            // The list and the price requests run independently. If the list arrives before any
            // price, the ETH value is first computed with ETH_PRICE at 0 and corrected when a
            // price later calls refreshPrice again.
            walletList();
            getCompositeIndex();
        }
    }


    /**
     * 获得ETH的价格，
     */
    private long eth_time = -1;

    /**
     * Throttles price events: one is applied only if more than TIME_OFFSET ms have passed since
     * the last applied one. With events at 5000, 5800 and 6100 ms, 5000 is applied, 5800 is
     * dropped (800 is not over 1000), and 6100 is applied (1100). No thread mode is given, so this
     * runs on the posting thread and the view update is handed to the UI thread.
     */
    @Subscribe
    public void getETHPrice(ETHBean bean) {
        if (eth_time == -1 || System.currentTimeMillis() - eth_time > TIME_OFFSET) {
            eth_time = System.currentTimeMillis();
            // The price is scaled by RATE before storing, as in getCompositeIndex, e.g. 2000 × 6.8
            // = 13600.
            ETH_PRICE = bean.getPrice() * RATE;
            getActivity().runOnUiThread(() -> refreshPrice());
        }
    }


    /**
     * Falls back to the default avatar when there is no user or picture; otherwise Glide loads the
     * picture cropped to a circle, showing the same default while loading and on error.
     */
    public void setUserImg(UserInfo userInfo) {
        if (userInfo == null || userInfo.getPicture() == null) {
            iv_menu.setImageResource(R.drawable.personal_default_header);
        } else {
            Glide.with(getActivity()).load(userInfo.getPicture()).apply(new RequestOptions().circleCrop().placeholder(R.drawable.personal_default_header).error(R.drawable.personal_default_header)).into(iv_menu);
        }
    }


    private void setListener() {
        easy_refresh.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onLoadMore() {

            }

            @Override
            public void onRefreshing() {
                // Pull-to-refresh reruns the whole walletList chain, including the BC user check.
                walletList();
            }
        });
//        更多功能
        img_more.setOnClickListener(v -> {
            // hideMore decides which way the menu toggles.
            if (hideMore) {
                showFunctions();
            } else {
                hideFunctions();
            }
        });
//        充值
        img_chongzhi.setOnClickListener(v -> {
            // Each of the three action buttons closes the menu first and then opens
            // CoinListActivity with a "type" extra of chongzhi, chongbi or tibi.
            hideFunctions();
            Intent intent = new Intent(getActivity(), CoinListActivity.class);
            intent.putExtra("type", "chongzhi");
            startActivity(intent);
        });
//        充币
        img_chongbi.setOnClickListener(v -> {
            hideFunctions();
            Intent intent = new Intent(getActivity(), CoinListActivity.class);
            intent.putExtra("type", "chongbi");
            startActivity(intent);
        });
//        提币
        img_tibi.setOnClickListener(v -> {
            hideFunctions();
            Intent intent = new Intent(getActivity(), CoinListActivity.class);
            intent.putExtra("type", "tibi");
            startActivity(intent);
        });
        img_note.setOnClickListener(v -> {
            showNoteDialog();
        });
        img_select.setOnClickListener(v -> {
            // Flips the rare-coin filter, swaps the checkbox image and re-filters at once.
            hideRare = !hideRare;
            if (hideRare) {
                img_select.setImageResource(R.drawable.rect_select);
            } else {
                img_select.setImageResource(R.drawable.rect_unselect);
            }
            filterData();
        });
        img_switch.setOnClickListener(v -> {
            // Posts a FragmentSwitchBean on the bus for the listener that swaps pages.
            BusProvider.getInstance().post(new FragmentSwitchBean(1, true));
        });
        iv_menu.setOnClickListener(v -> {
            // Posts UserCenter on the bus; this fragment does not handle it.
            BusProvider.getInstance().post(new UserCenter());
        });
        ll_search.setOnClickListener(v -> {
            // Tapping anywhere on the search bar gives et_search focus and asks for the soft
            // keyboard; the null check covers a missing input service.
            et_search.setFocusableInTouchMode(true);
            et_search.requestFocus();
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.showSoftInput(et_search, InputMethodManager.SHOW_IMPLICIT);

        });
        et_search.setOnClickListener(v -> {
            et_search.setFocusableInTouchMode(true);
            et_search.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null)
                inputManager.showSoftInput(et_search, 0);
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit trims the text into keyWord, re-filters the list, and shows the clear
                // button only while something is typed.
                keyWord = String.valueOf(s).trim();
                filterData();
                if (keyWord.length() > 0) {
                    img_del.setVisibility(View.VISIBLE);
                } else {
                    img_del.setVisibility(View.GONE);
                }
            }
        });
        img_del.setOnClickListener(v -> {
            // setText("") already fires afterTextChanged, which empties keyWord and re-filters;
            // the two lines after the keyboard is hidden repeat that.
            et_search.setText("");
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            keyWord = "";
            filterData();
        });
//        眼睛，是否显示资产
        img_eye.setOnClickListener(v -> {
            // The icon is chosen from the old value before the flip: going to hidden shows the
            // closed eye, going to shown the open one.
            if (hideData) {
                img_eye.setImageResource(R.drawable.eye_open_2);
            } else {
                img_eye.setImageResource(R.drawable.eye_close_2);
            }
            hideData = !hideData;
            filterData();
        });
        view_cover.setOnClickListener(v -> {
            // Tapping the cover outside the buttons closes the menu.
            hideFunctions();
        });
    }

    /**
     * Slides the three buttons up from three, two and one offset steps below to their resting
     * place over the same duration, and shows the cover that catches outside taps.
     */
    private void showFunctions() {
        hideMore = !hideMore;
        view_cover.setVisibility(View.VISIBLE);
        img_chongzhi.setVisibility(View.VISIBLE);
        ObjectAnimator.ofFloat(img_chongzhi, "translationY", offset * 3, 0).setDuration(duration).start();
        img_chongbi.setVisibility(View.VISIBLE);
        ObjectAnimator.ofFloat(img_chongbi, "translationY", offset * 2, 0).setDuration(duration).start();
        img_tibi.setVisibility(View.VISIBLE);
        ObjectAnimator.ofFloat(img_tibi, "translationY", offset, 0).setDuration(duration).start();
    }

    /**
     * Reverses showFunctions. Each button slides back down by its step and is set GONE only when
     * its own animation ends, so it stays visible while moving; the cover disappears at once.
     */
    private void hideFunctions() {
        hideMore = !hideMore;
        view_cover.setVisibility(View.GONE);
        ObjectAnimator imageAnimator = ObjectAnimator.ofFloat(img_chongzhi, "translationY", 0, offset * 3).setDuration(duration);
        imageAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                img_chongzhi.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        imageAnimator.start();
        ObjectAnimator imageAnimator1 = ObjectAnimator.ofFloat(img_chongbi, "translationY", 0, offset * 2).setDuration(duration);
        imageAnimator1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                img_chongbi.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        imageAnimator1.start();
        ObjectAnimator imageAnimator2 = ObjectAnimator.ofFloat(img_tibi, "translationY", 0, offset).setDuration(duration);
        imageAnimator2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                img_tibi.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        imageAnimator2.start();
    }

    /**
     * Builds a fresh dialog from dialog_rare_coin on each tap; the OK button dismisses it, and the
     * background dim is set to 0.3 when a window exists.
     */
    private void showNoteDialog() {
        Dialog noteDialog = new Dialog(getActivity());
        noteDialog.setContentView(R.layout.dialog_rare_coin);
        TextView tv_ok = noteDialog.findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(v -> {
            noteDialog.dismiss();
        });
        Window window = noteDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = 0.3f;
        }
        noteDialog.show();
    }

    //是不是bcuser的用户
    private boolean isBCUSER = false;

    /**
     * Checks whether the stored user's phone is known to BCApi. Success sets isBCUSER and any
     * error clears it; either way getlist follows, so balances still load when the check fails.
     * Both callbacks run on the main thread and are bound to the fragment lifecycle.
     */
    private void walletList() {
        walletUserBean = Store.getStore().getWalletUserBean();
        BCApi.getApiService().getUserInfo(walletUserBean.getPhone()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(payload -> {
                    isBCUSER = true;
                    getlist();
                }, (Throwable e) -> {
                    e.printStackTrace();
                    isBCUSER = false;
                    getlist();
                });
    }

    /**
     * Per-load markers for which of the four fixed coins the server returned; getlist resets them
     * before each parse and appends a zero placeholder for each one still false.
     */
    private boolean KTflag = false;
    private boolean KKCflag = false;
    private boolean ETHflag = false;
    private boolean BCCflag = false;

    private void getlist() {
        WalletApi.Companion.getService(getActivity())
                .walletList(walletUserBean.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe((Payload<LinkedHashMap<String, Object>> payload) -> {
                    // The refresh indicator closes first, whether or not the payload holds data.
                    easy_refresh.refreshComplete();
                    easy_refresh.closeLoadView();
                    if (payload.getPayload() != null) {
                        LinkedHashMap<String, Object> map = payload.getPayload();
                        List<WalletListBean> listData = new ArrayList<>();
                        KTflag = false;
                        KKCflag = false;
                        ETHflag = false;
                        BCCflag = false;
                        try {
                            // Gson maps nested JSON objects to LinkedTreeMap, so the payload is
                            // walked as msg, then one entry per key, then that entry's assetsInfo
                            // object; a different shape throws and is caught below.
                            LinkedTreeMap<String, Object> msgMap = (LinkedTreeMap<String, Object>) map.get("msg");
                            Set<String> keySet = msgMap.keySet();
                            for (String key : keySet) {
                                LinkedTreeMap<String, Object> hashMap = (LinkedTreeMap<String, Object>) msgMap.get(key);
                                LinkedTreeMap<String, Object> coinMap = (LinkedTreeMap<String, Object>) hashMap.get("assetsInfo");
                                WalletListBean walletListBean = new WalletListBean();
                                // Gson reads JSON numbers as Double, so coin_id is unboxed to
                                // double and then narrowed to int.
                                walletListBean.setCoin_id((int) (double) coinMap.get("coin_id"));
                                walletListBean.setName((String) coinMap.get("name"));
                                walletListBean.setAssets((String) coinMap.get("assets"));
                                walletListBean.setFreezeAssets((String) coinMap.get("freezeAssets"));
                                listData.add(walletListBean);
                            }
                            // Flags are set only after every entry has parsed, so an exception
                            // above leaves them all false.
                            for (WalletListBean walletListBeanS : listData) {
                                if (walletListBeanS.getName().equals("KT")) {
                                    KTflag = true;
                                }
                                if (walletListBeanS.getName().equals("KKC")) {
                                    KKCflag = true;
                                }
                                if (walletListBeanS.getName().equals("ETH")) {
                                    ETHflag = true;
                                }

                                if (walletListBeanS.getName().equals("BCC")) {
                                    BCCflag = true;
                                }
                            }

                            // Placeholders go after the server entries in the order KT, ETH, KKC,
                            // BCC, each with zero amounts and the fixed coin ids 1, 2, 3 and 40.
                            if (!KTflag) {
                                WalletListBean bean1 = new WalletListBean();
                                bean1.setCoin_id(1);
                                bean1.setName("KT");
                                bean1.setAssets("0.000000000000000000");
                                bean1.setFreezeAssets("0.000000000000000000");
                                listData.add(bean1);
                            }

                            if (!ETHflag) {
                                WalletListBean bean1 = new WalletListBean();
                                bean1.setCoin_id(2);
                                bean1.setName("ETH");
                                bean1.setAssets("0.000000000000000000");
                                bean1.setFreezeAssets("0.000000000000000000");
                                listData.add(bean1);
                            }

                            if (!KKCflag) {
                                WalletListBean bean1 = new WalletListBean();
                                bean1.setCoin_id(3);
                                bean1.setName("KKC");
                                bean1.setAssets("0.000000000000000000");
                                bean1.setFreezeAssets("0.000000000000000000");
                                listData.add(bean1);
                            }
                            if (!BCCflag) {
                                // BCC is added only for users the BCApi check accepted.
                                if (isBCUSER) {
                                    WalletListBean bean1 = new WalletListBean();
                                    bean1.setCoin_id(40);
                                    bean1.setName("BCC");
                                    bean1.setAssets("0.000000000000000000");
                                    bean1.setFreezeAssets("0.000000000000000000");
                                    listData.add(bean1);
                                }
                            }
                        } catch (Exception e) {
                            // If parsing fails partway, all four flags are still false, so every
                            // placeholder is appended after whatever entries were read before the
                            // failure; BCC still depends on isBCUSER.
                            e.printStackTrace();
                            if (!KTflag) {
                                WalletListBean bean1 = new WalletListBean();
                                bean1.setCoin_id(1);
                                bean1.setName("KT");
                                bean1.setAssets("0.000000000000000000");
                                bean1.setFreezeAssets("0.000000000000000000");
                                listData.add(bean1);
                            }

                            if (!ETHflag) {
                                WalletListBean bean1 = new WalletListBean();
                                bean1.setCoin_id(2);
                                bean1.setName("ETH");
                                bean1.setAssets("0.000000000000000000");
                                bean1.setFreezeAssets("0.000000000000000000");
                                listData.add(bean1);
                            }

                            if (!KKCflag) {
                                WalletListBean bean1 = new WalletListBean();
                                bean1.setCoin_id(3);
                                bean1.setName("KKC");
                                bean1.setAssets("0.000000000000000000");
                                bean1.setFreezeAssets("0.000000000000000000");
                                listData.add(bean1);
                            }
                            if (!BCCflag) {
                                if (isBCUSER) {
                                    WalletListBean bean1 = new WalletListBean();
                                    bean1.setCoin_id(40);
                                    bean1.setName("BCC");
                                    bean1.setAssets("0.000000000000000000");
                                    bean1.setFreezeAssets("0.000000000000000000");
                                    listData.add(bean1);
                                }
                            }
                        }
                        if (listData.isEmpty()) {
                            return;
                        }
                        // The new list replaces listBeans, and refreshPrice recomputes the ETH
                        // value and redisplays.
                        listBeans = listData;
                        refreshPrice();
                    }
                }, (Throwable throwable) -> {
                    // On a request error the previous list stays shown; only the refresh indicator
                    // is closed.
                    throwable.printStackTrace();
                    easy_refresh.refreshComplete();
                    easy_refresh.closeLoadView();
                });
    }

    /**
     * Takes each symbol containing "ETH" with a positive price. Each match overwrites ETH_PRICE
     * and calls refreshPrice, so the last match in the list wins, and a null or empty payload
     * changes nothing.
     */
    private void getCompositeIndex() {
        WalletApi.Companion.getService(getActivity()).getCompositeIndex().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Payload<ArrayList<CoinPrice>> payload) -> {
                    if (payload.getPayload() != null && !payload.getPayload().isEmpty()) {
                        for (CoinPrice temp : payload.getPayload()) {
                            if (temp.getSym().contains("ETH")) {
                                if (temp.getPrz() > 0) {
                                    ETH_PRICE = temp.getPrz() * RATE;
                                    refreshPrice();
                                }
                            }
                        }
                    }
                }, (Throwable e) -> {
                    e.printStackTrace();
                });
    }

    /**
     * Finds the first entry named exactly "ETH" and stores ETH_PRICE times its available plus
     * frozen amount in both the bean and cny_eth. Example: with ETH_PRICE 13600, assets "0.5" and
     * freezeAssets "0.25" give 0.75 × 13600 = 10200. If either amount fails to parse, it returns
     * without re-filtering; with no ETH entry it only re-filters.
     */
    private void refreshPrice() {
        // Nothing to price or show before the first list has loaded.
        if (listBeans.isEmpty()) return;
        for (int i = 0; i < listBeans.size(); i++) {
            WalletListBean bean = listBeans.get(i);
            if (bean.getName().equals("ETH")) {
                try {
                    float assetsentity = Float.parseFloat(bean.getAssets());
                    float freezeAssets = Float.parseFloat(bean.getFreezeAssets());
                    cny_eth = (float) (ETH_PRICE * (assetsentity + freezeAssets));
                    bean.setCny(cny_eth);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                break;
            }
        }
        filterData();
    }

    /**
     * Builds the adapter data from listBeans in three passes: name filter, optional small-balance
     * filter, then the hide flag; it also updates the ETH total text.
     */
    private void filterData() {
        List<WalletListBean> filterList = new ArrayList<>();
//        列表的关键词
        if ("".equals(keyWord)) {
            filterList.addAll(listBeans);
        } else {
            for (WalletListBean bean : listBeans) {
                // Case-insensitive substring match on the coin name, e.g. "et" keeps ETH.
                if (bean.getName().toUpperCase().contains(keyWord.toUpperCase())) {
                    filterList.add(bean);
                }
            }
        }
//        隐藏稀有货币
        if (hideRare) {
            for (int i = 0; i < filterList.size(); i++) {
                WalletListBean bean = filterList.get(i);
                try {
                    float assetsentity = Float.parseFloat(bean.getAssets());
                    float freezeAssets = Float.parseFloat(bean.getFreezeAssets());
                    // Example: 0.0005 + 0.0003 = 0.0008 is removed. Entries whose amounts fail to
                    // parse are kept, since the catch skips the removal.
                    if (assetsentity + freezeAssets < 0.001f) {
                        filterList.remove(bean);
                        // Stepping back makes the loop check the element that moved into this
                        // index.
                        i--;
                    }
                } catch (Exception e) {

                }
            }
        }
        for (int i = 0; i < filterList.size(); i++) {
            // These beans are the same objects held in listBeans, so the flag is also set on the
            // stored list.
            filterList.get(i).setHide(hideData);
        }
        // Until refreshPrice has computed a value, the text is not touched.
        if (cny_eth != -1) {
            if (hideData) {
                tv_cny_sum.setText("*****");
            } else {
                // Two decimals with a ≈ prefix, e.g. 10200 becomes ≈10200.00.
                tv_cny_sum.setText(String.format(Locale.CHINA, "≈%.2f", cny_eth));
            }
        }
        walletAdapter.setNewData(filterList);
        walletAdapter.notifyDataSetChanged();
    }
}
