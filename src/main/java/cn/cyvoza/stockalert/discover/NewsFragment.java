/*
 * Shows one top-news card with its title, summary, time, image, first linked stock and theme with
 * live quotes, and an animated power figure. newInstance packs the news item and an index into the
 * arguments, which initData reads back. initView then binds the views, registers on the event bus
 * and requests one quote row for the first stock and theme under the "news_stock" query id.
 * onEvent receives the replies off the main thread and hands matching rows to the UI thread.
 * Between onResume and onPause a repeating task nudges the power value every three seconds, and
 * onClick sends taps to detail screens.
 */
package cn.cyvoza.stockalert.discover;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.NewLoginActivity;
import cn.cyvoza.stockalert.activity.ThemeDetailActivity;
import cn.cyvoza.stockalert.activity.TopNewsActivity;
import cn.cyvoza.stockalert.activity.TopNewsSubActivity;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.discover.custom.VerticalProgressBar;
import cn.cyvoza.stockalert.stock_detail.StockActivity;
import cn.cyvoza.stockalert.util.StockUtil;
import cn.cyvoza.stockalert.webservice.DzhConsts;
import cn.cyvoza.stockalert.webservice.DzhClient;
import cn.cyvoza.stockalert.webservice.WsEvent;
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper;
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData;
import cn.cyvoza.stockalert.webservice.modle.Stock;
import cn.cyvoza.stockalert.webservice.modle.TopNews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.framework.base.BaseFragment;
import com.framework.binder.JsonBinder;
import com.framework.util.BusProvider;
import com.framework.util.StatUtil;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewsFragment extends BaseFragment implements View.OnClickListener {

    private static String TAG = NewsFragment.class.getSimpleName();
    TopNews news;
    TextView tv_code, tv_stock, tv_theme, tv_zuixinjia, tv_zhangfu1, tv_zhangfu2, tv_title, tv_time, tv_power, tv_content;
    VerticalProgressBar progress_theme;
    ImageView iv_photo, iv_icon_stock_status, iv_icon_theme_status;
    FrameLayout fl_rect;
    LinearLayout ll_press_sotck, ll_press_theme;
    /**
     * Current power value. initView seeds it from the news media value, and each handled message
     * raises it by a random amount in [0, 1e-9).
     */
    double result;

    /**
     * 动态数字设置
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what 1 is acted on, which is the message task sends.
            if (msg.what == 1) {
                result = result + Math.random() / 1000000000;
                // tv_power stays null until initView binds it, so a message arriving earlier only
                // bumps result and returns.
                if (tv_power == null) {
                    return;
                }
                StockUtil.setNewsPowerText(tv_power, 8, result);
                String s = tv_power.getText().toString().trim();
                // The text and bar refresh only when the trimmed text is longer than nine
                // characters. Progress is result times 100 truncated to int, so 0.4278 gives 42.
                if (s.length() > 9) {
                    tv_power.setText(s);
                    progress_theme.setProgress((int) (result * 100));
                }
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Sends message 1 at once and reposts itself with a 3000 ms delay, so once posted it repeats
     * until onPause removes it.
     */
    Runnable task = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(1);
            handler.postDelayed(this, 3000);
        }
    };
    int index;

    /**
     * The news item must be Serializable to go into the Bundle. The "news" and "index" keys must
     * match the ones initData reads.
     */
    public static NewsFragment newInstance(TopNews news, int i) {
        NewsFragment fragment = new NewsFragment();
        Bundle args = new Bundle();
        args.putSerializable("news", news);
        args.putInt("index", i);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Relies on the arguments set by newInstance; without them getArguments() returns null.
        news = (TopNews) getArguments().getSerializable("news");
        index = getArguments().getInt("index");
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        // EventBus rejects registering the same subscriber twice, so the check keeps a repeated
        // initView from failing. onDestroy unregisters.
        if (!BusProvider.getInstance().isRegistered(this)) {
            BusProvider.getInstance().register(this);
        }
        // With no news only the empty placeholder is shown and all view fields stay null. onResume
        // and the handler both allow for that.
        if (news == null) {
            rootView.findViewById(R.id.nonews).setVisibility(View.VISIBLE);
        }
        if (news == null) {
            return;
        }
        // A quote is requested only when both lists are non-empty. Any earlier request under the
        // same query id is cancelled first, and then one row is asked for the two codes joined by
        // a comma, e.g. "A" and "B" give "A,B".
        if (news.getStocks() != null && news.getThemes() != null && news.getStocks().size() != 0 && news.getThemes().size() != 0) {
            DzhConsts.dzh_cancel2(qidHelper.getQid("news_stock"));
            DzhConsts.quoteStockRow(news.getStocks().get(0).geteCode() + "," + news.getThemes().get(0).geteCode(), 1, qidHelper.getQid("news_stock"));
        }
        fl_rect = (FrameLayout) rootView.findViewById(R.id.fl_rect);
        iv_photo = (ImageView) rootView.findViewById(R.id.iv_photo);
        tv_title = (TextView) rootView.findViewById(R.id.tv_title);
        tv_title.setText(news.getTitle());
        tv_content = (TextView) rootView.findViewById(R.id.tv_content);
        tv_content.setText(news.getSummary());
        tv_time = (TextView) rootView.findViewById(R.id.tv_time);
        tv_time.setText(news.getDatetimeFormat());
        tv_stock = (TextView) rootView.findViewById(R.id.tv_stock);
        tv_code = (TextView) rootView.findViewById(R.id.tv_code);
        tv_zuixinjia = (TextView) rootView.findViewById(R.id.tv_zuixinjia);
        tv_zhangfu1 = (TextView) rootView.findViewById(R.id.tv_zhangfu1);
        tv_zhangfu2 = (TextView) rootView.findViewById(R.id.tv_zhangfu2);
        tv_theme = (TextView) rootView.findViewById(R.id.tv_theme);
        //斜率和标记
        ll_press_sotck = (LinearLayout) rootView.findViewById(R.id.ll_press_sotck);
        ll_press_theme = (LinearLayout) rootView.findViewById(R.id.ll_press_theme);
        iv_icon_theme_status = (ImageView) rootView.findViewById(R.id.iv_icon_theme_status);
        iv_icon_stock_status = (ImageView) rootView.findViewById(R.id.iv_icon_stock_status);
        progress_theme = (VerticalProgressBar) rootView.findViewById(R.id.progress_theme);
        // Only the first stock and the first theme are shown, and each list is checked separately.
        if (news.getStocks() != null && news.getStocks().size() > 0) {
            tv_stock.setText(news.getStocks().get(0).getName());
            tv_code.setText(StockUtil.formatCode(news.getStocks().get(0).geteCode(), "", ""));
        }
        if (news.getThemes() != null && news.getThemes().size() > 0) {
            tv_theme.setText(news.getThemes().get(0).getName());
        }
        tv_power = (TextView) rootView.findViewById(R.id.tv_power);
        // Starting point for the drifting power value shown by the handler.
        result = news.getMediaValue();
        // The image URL is a fixed prefix plus the image key. Glide centre-crops it, cross-fades
        // it in and shows news_default while it loads.
        String url = "http://img.example/" + news.getImgKey();
        Glide.with(getActivity())
                .load(url)
                .transition(new DrawableTransitionOptions().crossFade())
                .apply(new RequestOptions().centerCrop().placeholder(R.drawable.news_default))
                .into(iv_photo);

        // Every listener is this fragment, so all taps go through onClick's switch on the view id.
        tv_stock.setOnClickListener(this);
        tv_theme.setOnClickListener(this);
        tv_content.setOnClickListener(this);
        iv_photo.setOnClickListener(this);
        tv_title.setOnClickListener(this);
        tv_power.setOnClickListener(this);

        rootView.findViewById(R.id.tv_did).setOnClickListener(this);
        rootView.findViewById(R.id.ll_news).setOnClickListener(this);
        rootView.findViewById(R.id.lb_news).setOnClickListener(this);
        rootView.findViewById(R.id.lb_stock).setOnClickListener(this);
        rootView.findViewById(R.id.lb_effect).setOnClickListener(this);
        rootView.findViewById(R.id.tv_more1).setOnClickListener(this);
        rootView.findViewById(R.id.tv_more2).setOnClickListener(this);
        rootView.findViewById(R.id.press_sotck).setOnClickListener(this);
        rootView.findViewById(R.id.press_theme).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Java matches case labels regardless of order, so this default handles every id not
            // listed below, such as tv_title, tv_content, iv_photo and ll_news.
            default:
                List<String> temp = new ArrayList<>();
                List<String> temp2 = new ArrayList<>();
                for (int i = 0; news.getStocks() != null && i < news.getStocks().size(); i++) {
                    temp.add(news.getStocks().get(i).getName());
                    // Requires every iCode to be at least 8 characters.
                    // substring(2, 8) keeps the six characters after the first two, e.g.
                    // "XX123456" gives "123456".
                    temp2.add(news.getStocks().get(i).getiCode()
                            .substring(2, 8));
                }
                // ss and s are parallel arrays: index i holds the name and the six-character code
                // of stock i.
                String[] ss = new String[temp.size()];
                temp.toArray(ss);
                String[] s = new String[temp2.size()];
                temp2.toArray(s);

                // Mode 0 opens the main news screen with the stock names and codes.
                TopNewsActivity.start(getActivity(), 0, news, ss, s);

                StatUtil.onEvent(getContext(), "topMainNewsCount", "topMainNewsCount");
                break;
            // Mode 2 is used for the stock "more" link and mode 3 for the theme one.
            case R.id.tv_more1:
                TopNewsSubActivity.start(getActivity(), 2, news);
                StatUtil.onEvent(getContext(), "topMoreStockCount", "topMoreStockCount");
                break;
            case R.id.tv_more2:
                TopNewsSubActivity.start(getActivity(), 3, news);
                StatUtil.onEvent(getContext(), "topMoreThemeCount", "topMoreThemeCount");
                break;
            // tv_power and tv_did fall through into lb_effect, so all three share the login check
            // and open mode 1.
            case R.id.tv_power:
            case R.id.tv_did:

            case R.id.lb_effect:
                // When not logged in, the login screen opens and the method returns before any
                // stat event is sent.
                if (!Store.getStore().checkLogin(getBaseActivity())) {
                    NewLoginActivity.start(getBaseActivity());
                    return;
                }
                TopNewsSubActivity.start(getActivity(), 1, news);
                StatUtil.onEvent(getContext(), "topEffectCount", "topEffectCount");
                StatUtil.onEvent(getContext(), "topDistributeCount", "topDistributeCount");
                break;
            case R.id.tv_stock:
            case R.id.lb_stock:
            case R.id.press_sotck:
                // Only the first stock is opened.
                if (news.getStocks() != null && news.getStocks().size() > 0) {
                    Stock stock = news.getStocks().get(0);
                    String name = stock.getName();
                    String stockCode = stock.geteCode();
                    StockActivity.Companion.start(getContext(), name, stockCode);
                    StatUtil.onEvent(getContext(), "topAnyStockClickCount", "topAnyStockClickCount");
                }
                break;
            case R.id.tv_theme:
            case R.id.lb_news:
            case R.id.press_theme:
                // Unlike the stock branch, this one also checks news for null.
                if (news != null && news.getThemes() != null && news.getThemes().size() > 0) {
                    ThemeDetailActivity.start(getContext(), news.getThemes().get(0).getName(), news.getThemes().get(0).geteCode());
                    StatUtil.onEvent(getContext(), "topTopicCount", "topTopicCount");
                }
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (news != null) {
            // The power figure shows when the effect is free or the user is VIP. tv_did shows in
            // exactly the opposite case.
            boolean result = news.isFreeEffect() ? true : Store.getStore().checkVip(getBaseActivity());
            if (tv_power != null)
                tv_power.setVisibility(result ? View.VISIBLE : View.GONE);
            // getView() is non-null here because onResume runs after the view is created.
            getView().findViewById(R.id.tv_did).setVisibility(result ? View.GONE : View.VISIBLE);
            // Starts the three-second loop. onPause removes the pending repost, so the loop stops
            // while the fragment is not resumed.
            handler.post(task);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(task);
    }

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_news;
    }

    /**
     * Field initializers run at construction, before initView, so the helper is ready even though
     * it is declared below its first use.
     */
    private QidHelper qidHelper = new QidHelper(TAG);

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView.
        BusProvider.getInstance().unregister(this);
    }

    /**
     * BACKGROUND delivery runs this off the main thread, which is why view updates go through
     * uiThread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(WsEvent event) {
        // Only state MESSAGE2 is handled; every other state is ignored.
        if (event.getState() == DzhClient.MESSAGE2) {
            try {
                // Malformed JSON throws JsonSyntaxException, which is caught below and only
                // printed.
                StkData stkData = JsonBinder.fromJson(event.getData(), StkData.class);
                // Replies with an error, or for any query id other than "news_stock", are dropped.
                if (stkData.Err == 0) {
                    if (stkData.Qid.equals(qidHelper.getQid("news_stock"))) {
                        uiThread(() -> {
                            if (news != null) {
                                if (news.getStocks() != null && news.getStocks().size() > 0) {
                                    // Each row is matched by its object code. A row for the first
                                    // stock sets the latest price, up/down state and change, and a
                                    // row for the first theme sets only the theme change.
                                    for (StkData.Data.RepDataStkData repDataStkData : stkData.getData().getRepDataStkData()) {
                                        // Any exception in one row is printed and the loop moves
                                        // on, so one bad row doesn't block the others.
                                        try {
                                            if (news.getStocks().get(0).geteCode().equals(repDataStkData.getObj())) {
                                                StockUtil.setNewsZuiXinJiaText(tv_zuixinjia, ll_press_sotck, iv_icon_stock_status, repDataStkData.getZuiXinJia(), repDataStkData.getZhangDie(), repDataStkData.getShiFouTingPai(), "-");
                                                StockUtil.setZhangfuText(tv_zhangfu1, repDataStkData.getZhangFu(), repDataStkData.getShiFouTingPai());
                                            } else if (news.getThemes().get(0).geteCode().equals(repDataStkData.getObj())) {
                                                StockUtil.setNewsZhangfuText(tv_zhangfu2, ll_press_theme, iv_icon_theme_status, repDataStkData.getZhangFu(), repDataStkData.getShiFouTingPai());
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                            }
                        });
                    }
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
    }

}
