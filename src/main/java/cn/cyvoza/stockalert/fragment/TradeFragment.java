/*
 * Shows a list of account-opening entries fetched from the server, with pull-to-refresh, and sends
 * taps on each row to an opening screen, a trading page or a dial prompt. onCreateView builds and
 * caches the view and attaches the refresh header. onActivityCreated then sets the toolbar icons,
 * starts the loading animation, sends the request, asks for camera permission, wires the clicks,
 * loads the avatar and registers on the event bus, which onDestroyView undoes. The fetched list is
 * kept in accountInfos, handed to the inner adapter and saved in Store, and onActivityResult reads
 * it again to choose the entry its reward dialog shows. Event-bus subscribers keep the avatar and
 * the wallet switch in step with login and profile changes.
 */
package cn.cyvoza.stockalert.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.HtOpenActivity;
import cn.cyvoza.stockalert.activity.TradeActivity;
import cn.cyvoza.stockalert.bean.WalletUserBean;
import cn.cyvoza.stockalert.bean.eventbus.FragmentSwitchBean;
import cn.cyvoza.stockalert.bean.eventbus.LoginStateBean;
import cn.cyvoza.stockalert.bean.eventbus.UserCenter;
import cn.cyvoza.stockalert.bean.eventbus.UserEditBean;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.db.XmlDb;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.setting.UserInfo;
import cn.cyvoza.stockalert.util.DisplayUtils;
import cn.cyvoza.stockalert.util.StringUtils;
import cn.cyvoza.stockalert.view.CustomLoadding;
import cn.cyvoza.stockalert.view.easyrefresh.EasyRefreshHeaderView;
import cn.cyvoza.stockalert.webservice.modle.OpenAccountInfo;

import com.ajguan.library.EasyRefreshLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.framework.base.ToolbarFragment;
import com.framework.util.BusProvider;
import com.cyvoza.stock.dialog.IOSDialog;
import com.zalravel.tzt.android.widget.struct.deal.tztKHActivityManager;
import com.zalravel.zxsckh.android.app.MainActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also acts as the refresh listener: EasyRefreshLayout calls onRefreshing when the user pulls
 * down, which repeats the same request used on first load.
 */
public class TradeFragment extends ToolbarFragment implements EasyRefreshLayout.EasyEvent {

    /**
     * Passed to getInstance: with this type the toolbar shows the avatar menu icon, and with any
     * other value it shows a back arrow instead.
     */
    public static final String TYPE_HOME = "home";
    /**
     * Preference key under which the name of the last tapped trade entry is saved.
     */
    private static final String TRADE_NAME = "trade_name";

    /**
     * Last non-empty list returned by the server; it stays null until a successful response with
     * at least one entry arrives.
     */
    private List<OpenAccountInfo> accountInfos;

    private EasyRefreshLayout easy_refresh;

    private CustomLoadding ai_loadding;

    private EasyRefreshHeaderView headerView;

    private TradeOpenAccountAdapter adapter;

    private ListView lvTrade;

    private ImageView iv_menu;

    private ImageView img_back;

    private LinearLayout ll_switch_wallet;

    private ImageView img_switch;

    private WalletUserBean walletUserBean;

    /**
     * Cached root view: a second onCreateView on the same instance reuses it instead of inflating
     * again, so the views found below are looked up only once.
     */
    View view = null;

    /**
     * Set once when the fragment object is created and never reassigned here, so every refresh
     * shows this same time in the header.
     */
    private long spanTime = System.currentTimeMillis();

    /**
     * Stores the type in the arguments bundle, which setHeadState reads later; an instance built
     * without this method has no arguments to read.
     */
    public static TradeFragment getInstance(String type) {
        TradeFragment homeTradeFragment = new TradeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        homeTradeFragment.setArguments(bundle);
        return homeTradeFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A new, empty adapter on every call; it is attached to the list only after initNetData
        // gives it data, because getCount reads the list size directly.
        adapter = new TradeOpenAccountAdapter();
        if (view == null) {
            view = super.onCreateView(inflater, container, savedInstanceState);
            easy_refresh = (EasyRefreshLayout) view.findViewById(R.id.easy_refresh);
            ai_loadding = (CustomLoadding) view.findViewById(R.id.ai_loadding);
            lvTrade = (ListView)view.findViewById(R.id.lv_trade);
            iv_menu = (ImageView) view.findViewById(R.id.iv_menu);
            img_back = (ImageView) view.findViewById(R.id.img_back);
            ll_switch_wallet = (LinearLayout) view.findViewById(R.id.ll_switch_wallet);
            ll_switch_wallet.setVisibility(View.GONE);
            img_switch = (ImageView) view.findViewById(R.id.img_switch);
        }
        // The header and the event listener are set up on each call, even when the cached view is
        // reused.
        headerView = new EasyRefreshHeaderView(getActivity());
        easy_refresh.setRefreshHeadView(headerView);
        easy_refresh.addEasyEvent(this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHeadState();
        setLoadding();
        initNetData();
        requestCameraPermissions();
        setListener();
        setUserImg(Store.getStore().getUserInfo(getActivity()));
        BusProvider.getInstance().register(this);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Reloads the avatar whenever the fragment becomes visible again, since profile or login may
     * have changed while it was hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            setUserImg(Store.getStore().getUserInfo(getActivity()));
        }
    }

    /**
     * Has no thread mode, so it runs on whatever thread posts the event; it only keeps the bean
     * and touches no views.
     */
    @Subscribe
    public void getWalletUser(WalletUserBean walletUserBean) {
        this.walletUserBean = walletUserBean;
        Store.getStore().getUserInfo(getActivity());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUserInfo(UserEditBean userEditBean) {
        if (userEditBean.getPicture() != null) {
            setUserImg(Store.getStore().getUserInfo(getActivity()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginChange(LoginStateBean loginStateBean) {
        UserInfo userInfo = Store.getStore().getUserInfo(getActivity());
        setUserImg(userInfo);
        if (userInfo == null) {
            if (ll_switch_wallet != null) {
                ll_switch_wallet.setVisibility(View.GONE);
            }
        }
    }

    public void setHeadState() {
        // The empty default turns a missing type into the back-arrow layout.
        if (TYPE_HOME.equals(getArguments().getString("type", ""))) {
            iv_menu.setVisibility(View.VISIBLE);
            img_back.setVisibility(View.GONE);
        } else {
            iv_menu.setVisibility(View.GONE);
            img_back.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With a picture, Glide loads it cropped to a circle, using the default header as placeholder
     * and as error image; without a user or picture the default is set directly.
     */
    public void setUserImg(UserInfo userInfo) {
        if (userInfo != null && userInfo.getPicture() != null) {
            Glide.with(getActivity())
                .load(userInfo.getPicture())
                .apply(new RequestOptions()
                    .circleCrop()
                    .placeholder(R.drawable.personal_default_header)
                    .error(R.drawable.personal_default_header))
                .into(iv_menu);

        } else {
            iv_menu.setImageResource(R.drawable.personal_default_header);
        }
    }

    /**
     * Asks only when the camera permission is not yet granted; because the request goes through
     * the activity, the answer is delivered to the host activity's permission callback, not to
     * this fragment.
     */
    private void requestCameraPermissions() {
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                new String[]{Manifest.permission.CAMERA},
                10001);
        }
    }

    /**
     * The menu icon and the switch icon post bus events for other listeners to act on; the back
     * arrow closes the host activity.
     */
    public void setListener() {
        iv_menu.setOnClickListener(v -> BusProvider.getInstance().post(new UserCenter()));
        img_back.setOnClickListener(v -> getActivity().finish());
        img_switch.setOnClickListener( v -> BusProvider.getInstance().post(new FragmentSwitchBean(2, true)));
    }


    private void setLoadding() {
        if (ai_loadding != null) {
            ai_loadding.setLoadingAnim();
        }
    }

    private void clearLoadding() {
        if (ai_loadding != null) {
            ai_loadding.clearLoadingAnim();
        }
    }


    /**
     * Every response, ok or not, and every error clears the loading animation and ends the
     * pull-to-refresh.
     */
    private void initNetData() {
        // The request runs on an IO thread and its result is handled on the main thread, because
        // the callbacks touch views; bindToLifecycle ties the subscription to the fragment's
        // lifecycle.
        SoguApi.getApiService().getTradeOpenAccount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(s -> {
                    if (s.isOk()) {
                        accountInfos = s.getPayload();
                        // A failed response or an empty payload leaves the adapter and its earlier
                        // rows as they were.
                        if ((accountInfos != null) && (accountInfos.size() > 0)) {
                            adapter.setAccountInfos(accountInfos);
                            lvTrade.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            // The fresh list is also saved to Store, so other code can read the
                            // trade entries.
                            Store.getStore().setTradeInfos(getActivity(), accountInfos);
                        }
                    }
                    clearLoadding();
                    easy_refresh.refreshComplete();
                }, e -> {
                    clearLoadding();
                    easy_refresh.refreshComplete();
                    e.printStackTrace();
                });
    }

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_trade;
    }

    @Override
    public int getTitleId() {
        return R.string.trade;
    }

    @Override
    public void initView(View view, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onRefreshing() {
        initNetData();
        // spanTime is turned into a string of epoch milliseconds before StringUtils.convertDate
        // formats it.
        headerView.setRefreshTime(StringUtils.convertDate(spanTime + ""));
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the one used in bindListener when an account-opening page with an
        // award image is opened for a result.
        if (requestCode == 0) {
            // The reward dialog is shown only when checkLogin returns false and a list has been
            // loaded.
            if (!Store.getStore().checkLogin(getContext())) {
                if ((accountInfos != null) && (accountInfos.size() > 0)) {
                    int index = 0;
                    // Picks the last entry whose name matches the literal; with no match index
                    // stays 0, so the first entry is used. Example: three entries with the match
                    // at position 2 give index 2, and with no match entry 0 is shown.
                    for (int i = 0; i <accountInfos.size(); i++) {
                        if (accountInfos.get(i).getName().equals("海通证券")) {
                            index = i;
                        }
                    }
                    RewardDialogFragment rewardDialogFragment = RewardDialogFragment.newInstance(accountInfos.get(index));
                    rewardDialogFragment.show(getActivity().getSupportFragmentManager(), "reward");
                    // Tapping the reward closes the first dialog and opens the success dialog with
                    // the same fragment manager.
                    rewardDialogFragment.setRewardClickListener(() -> {
                        rewardDialogFragment.dismiss();
                        RewardSuccessDialogFragment rewardSuccessDialogFragment = RewardSuccessDialogFragment.newInstance();
                        rewardSuccessDialogFragment.show(getActivity().getSupportFragmentManager(), "success");
                    });
                }
            }
        }
    }

    /**
     * Builds a two-button confirmation: the right button has an empty handler, and the left one
     * opens the dialer through ACTION_DIAL, which fills in the number but does not place the call.
     */
    private void showDialog(String phone) {

        IOSDialog builder = new IOSDialog(getContext()).builder();
        builder.setTitle("温馨提示");
        builder.setMsg("是否要拨打"+phone+"客服电话");
        builder.setRightButton("取消", (view -> {

        }));
        builder.setLeftButton("呼叫", (view -> {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + phone);
            intent.setData(data);
            startActivity(intent);
        }));
        builder.show();
    }

    /**
     * Inner class, so it reaches the fragment's getActivity, startActivity and showDialog; its
     * list is whatever the fragment last passed to setAccountInfos.
     */
    class TradeOpenAccountAdapter extends BaseAdapter {

        private List<OpenAccountInfo> accountInfos;

        public List<OpenAccountInfo> getAccountInfos() {
            return accountInfos;
        }

        public void setAccountInfos(List<OpenAccountInfo> accountInfos) {
            this.accountInfos = accountInfos;
        }

        @Override
        public int getCount() {
            return accountInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new row inflates the layout and keeps its child views in a
            // ViewHolder tag, and a reused row takes them back from that tag.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.trade_open_item, null);
                viewHolder.iv_icon = (ImageView)convertView.findViewById(R.id.iv_icon);
                viewHolder.iv_call = (ImageView) convertView.findViewById(R.id.iv_call);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
                viewHolder.tv_can_open = (TextView) convertView.findViewById(R.id.tv_can_open);
                viewHolder.tv_no_open = (TextView) convertView.findViewById(R.id.tv_no_open);
                viewHolder.tv_can_trade = (TextView) convertView.findViewById(R.id.tv_can_trade);
                viewHolder.tv_no_trade = (TextView) convertView.findViewById(R.id.tv_no_trade);
                viewHolder.view_trade_open = (View) convertView.findViewById(R.id.view_trade_open);
                viewHolder.iv_trade_act = (ImageView) convertView.findViewById(R.id.iv_trade_act);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Hides the separator view under the last row only. Example: with 4 entries, position
            // 3 hides it and positions 0 to 2 show it.
            if (position == (accountInfos.size() - 1)) {
                viewHolder.view_trade_open.setVisibility(View.GONE);
            } else {
                viewHolder.view_trade_open.setVisibility(View.VISIBLE);
            }

            OpenAccountInfo info = accountInfos.get(position);
            // Every branch here and in fitData sets the visibility both ways, because a recycled
            // row may still show the state of the entry it last displayed.
            if (info.getIconActivity() == 1) {
                viewHolder.iv_trade_act.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iv_trade_act.setVisibility(View.GONE);
            }

            fitData(viewHolder, info);
            bindListener(viewHolder, info);
            return convertView;
        }

        /**
         * Both status fields work the same way: a value of 1 shows the "can" label and hides the
         * "no" label, and any other value does the reverse.
         */
        private void fitData(ViewHolder viewHolder, OpenAccountInfo info) {
            if (info.getIcon() != null) {
                Glide.with(getActivity())
                        .load(info.getIcon())
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.personal_default_header)
                                .error(R.drawable.personal_default_header))
                        .into(viewHolder.iv_icon);
            } else {
                viewHolder.iv_icon.setImageResource(R.drawable.personal_default_header);
            }
            if (info.getName() != null) {
                viewHolder.tv_name.setText(info.getName());
            }
            if (info.getSlogan() != null) {
                viewHolder.tv_desc.setText(info.getSlogan());
            }

            if (info.getStatusV3() == 1) {
                viewHolder.tv_can_open.setVisibility(View.VISIBLE);
                viewHolder.tv_no_open.setVisibility(View.GONE);
            } else {
                viewHolder.tv_can_open.setVisibility(View.GONE);
                viewHolder.tv_no_open.setVisibility(View.VISIBLE);
            }

            if (info.getTradeStatus() == 1) {
                viewHolder.tv_can_trade.setVisibility(View.VISIBLE);
                viewHolder.tv_no_trade.setVisibility(View.GONE);
            } else {
                viewHolder.tv_can_trade.setVisibility(View.GONE);
                viewHolder.tv_no_trade.setVisibility(View.VISIBLE);
            }
            // The call icon appears only for a non-empty phone number, so showDialog is never
            // reached from an empty one.
            if (info.getMobile() != null && info.getMobile().length() > 0) {
                viewHolder.iv_call.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iv_call.setVisibility(View.GONE);
            }
        }

        /**
         * Listeners are bound again on every getView, so the info captured by each lambda is
         * always the entry the row currently shows.
         */
        private void bindListener(ViewHolder viewHolder, OpenAccountInfo info) {
            viewHolder.tv_can_open.setOnClickListener(v -> {
                // Entries are told apart by exact name match; each known name opens TradeActivity
                // with its own title and integer code, but only when an activity image URL is
                // present.
                if (info.getName().equals("太平洋证券")) {
                    if (info.getActivityImageUrl() != null) {
                        TradeActivity.invoke(getActivity(), "太平洋证券活动", "", R.color.colorPrimary, 1, 3, info);
                    }
                } else if (info.getName().equals("长江证券")) {
                    if (info.getActivityImageUrl() != null) {
                        TradeActivity.invoke(getActivity(), "长江证券活动", "", R.color.colorPrimary, 1, 2, info);
                    }
                } else if (info.getName().equals("中信证券")) {
                    if (info.getActivityImageUrl() != null) {
                        TradeActivity.invoke(getActivity(), "中信证券活动", "", R.color.colorPrimary, 1, 0, info);
                    } else {
                        // For this one name without an activity image, a screen from the bundled
                        // account-opening library is opened instead.
                        Intent intent = new Intent(getActivity(), tztKHActivityManager.getActivityClass(MainActivity.class, 10001));
                        startActivity(intent);
                    }
                } else {
                    if (info.getActivityImageUrl() != null) {
                        // Here an activity image is present, but only the three names checked
                        // below start a screen; any other name does nothing on this tap.
                        if (info.getName().equals("国泰君安证券")) {
                            TradeActivity.invoke(getActivity(), "国泰君安证券活动", "", R.color.colorPrimary, 1, 1, info);
                        } else if (info.getName().equals("东莞证券")) {
                            TradeActivity.invoke(getActivity(), "东莞证券活动", "", R.color.colorPrimary, 1, 5, info);
                        } else if (info.getName().equals("海通证券")) {
                            TradeActivity.invoke(getActivity(), "海通证券活动", "", R.color.colorPrimary, 1, 4, info);
                        }
                    } else {
                        // With a non-empty award image the page is opened for result with request
                        // code 0, which makes onActivityResult offer the reward dialog when the
                        // user returns.
                        if ((info.getAwardImage() != null) && (info.getAwardImage().length() > 0)) {
                            Intent intent = new Intent(getContext(), HtOpenActivity.class);
                            intent.putExtra("title", info.getName());
                            intent.putExtra("url", info.getUrl());
                            intent.putExtra("color", TradeActivity.navColor(info));
                            startActivityForResult(intent, 0);
                        } else {
                            String navColor = "f45d51";
                            // The server color is used only when it has exactly six characters.
                            // Example: "1a2b3c" becomes "#1a2b3c" before Color.parseColor, while
                            // "abc" or an empty value falls back to the default.
                            if (!(TextUtils.isEmpty(info.getNavColor())) && (info.getNavColor().length() == 6)) {
                                navColor = info.getNavColor();
                            }
                            HtOpenActivity.startOpenAccount(getContext(), info.getName(), info.getUrl(), Color.parseColor("#" + navColor));
                        }
                    }
                }
            });

            // Names with a fixed fallback always open a trade page; for the last two names nothing
            // opens when tradeUrl is null.
            viewHolder.tv_can_trade.setOnClickListener(v -> {
                if (info.getName().equals("国泰君安证券")) {
                    if (info.getTradeUrl() != null) {
                        TradeActivity.start(getActivity(), "国泰君安证券交易", info.getTradeUrl(), R.color.colorPrimary, 0);
                    } else {
                        TradeActivity.start(getActivity(), "国泰君安证券交易", "https://i.gtja.com/evercos/securities/index.sougu.html", R.color.colorPrimary, 0);
                    }
                } else if (info.getName().equals("太平洋证券")) {
                    if (info.getTradeUrl() != null) {
                        TradeActivity.start(getActivity(), "太平洋证券交易", info.getTradeUrl(), R.color.colorPrimary, 0);
                    } else {
                        TradeActivity.start(getActivity(), "太平洋证券交易", "https://mtrade.tpyzq.com/tpyzq/home.html?channel=YOUR_CHANNEL_ID", R.color.colorPrimary, 0);
                    }
                } else if (info.getName().equals("东莞证券")) {
                    if (info.getTradeUrl() != null) {
                        TradeActivity.start(getActivity(), "东莞证券交易", info.getTradeUrl(), R.color.colorPrimary, 0);
                    } else {
                        TradeActivity.start(getActivity(), "东莞证券交易", "https://8.dgzq.com.cn/trade/m1/trade/index.html?&LY=YOUR_CHANNEL_ID#!/account/index.html", R.color.colorPrimary, 0);
                    }
                } else if (info.getName().equals("长江证券")) {
                    // the device id is bound to the trading session
                    String deviceid = DisplayUtils.getDeviceId(getActivity());
                    String url = "https://h5trade.95579.com:7090/mn/trade/views/account/index.html?sign=YOUR_SIGN&hideHead=true&deleteHq=true&source=kzgp&auth_bind_station="+deviceid;
                    TradeActivity.start(getActivity(), "长江证券交易", url, R.color.colorPrimary, 0);
                } else if (info.getName().equals("中信证券")) {
                    if (info.getTradeUrl() != null) {
                        TradeActivity.start(getActivity(), "中信证券交易", info.getTradeUrl(), R.color.colorPrimary, 0);
                    }
                } else if (info.getName().equals("海通证券")) {
                    if (info.getTradeUrl() != null) {
                        TradeActivity.start(getActivity(), "海通证券交易", info.getTradeUrl(), R.color.colorPrimary, 0);
                    }
                }
                // Runs after every tap on the trade label, whether or not a page was opened, so
                // the saved name is always the last entry tapped.
                XmlDb.open(getContext()).save(TRADE_NAME, info.getName());
            });

            viewHolder.iv_call.setOnClickListener(v -> {
                // Only the number is passed here; showDialog builds the prompt and puts the number
                // after "tel:" when dialing.
                showDialog(info.getMobile());
            });
        }

        /**
         * Holds the child views found once per inflated row, so recycled rows skip the
         * findViewById lookups.
         */
        class ViewHolder {
            ImageView iv_icon;
            ImageView iv_call;
            TextView tv_name;
            TextView tv_desc;
            TextView tv_can_open;
            TextView tv_no_open;
            TextView tv_can_trade;
            TextView tv_no_trade;
            View view_trade_open;
            ImageView iv_trade_act;
        }

    }

}
