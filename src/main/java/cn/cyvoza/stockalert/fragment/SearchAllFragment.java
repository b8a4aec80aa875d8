/*
 * Runs the combined "all" tab of a search screen. With no keyword it shows the search history
 * list, which is loaded from the server for a logged-in user. With a keyword it requests one
 * combined result and fills a stock list plus four fixed sections (kuaixun, xinwen, tiezi,
 * yonghu), each showing at most three rows with the keyword highlighted. State is shared across
 * calls through fields: keyword, recordList, searchAllInfo and the four section lists that
 * BindViewData stores and the click handlers later index into. A typical order is initView loading
 * history for the empty keyword, then requestStock storing a new keyword and reloading. Stock rows
 * can be toggled into or out of the user's favourites through a chain of group dialogs.
 */
package cn.cyvoza.stockalert.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.NewLoginActivity;
import cn.cyvoza.stockalert.activity.NewsFlashDetailActivity;
import cn.cyvoza.stockalert.activity.SearchActivity;
import cn.cyvoza.stockalert.activity.base.FragmentActivity;
import cn.cyvoza.stockalert.adapter.NewStockSearchAdapter;
import cn.cyvoza.stockalert.adapter.RecordListAdapter;
import cn.cyvoza.stockalert.base.BaseRefreshFragment;
import cn.cyvoza.stockalert.base.RefreshConfig;
import cn.cyvoza.stockalert.bean.AddGroupNotify;
import cn.cyvoza.stockalert.bean.AddStockPayload;
import cn.cyvoza.stockalert.bean.Kuaixun;
import cn.cyvoza.stockalert.bean.NewStockBean;
import cn.cyvoza.stockalert.bean.RecordListBean;
import cn.cyvoza.stockalert.bean.StockGroupData;
import cn.cyvoza.stockalert.bean.StockGroupItem;
import cn.cyvoza.stockalert.bean.Stocktheme;
import cn.cyvoza.stockalert.bean.StringBean;
import cn.cyvoza.stockalert.bean.Tiezi;
import cn.cyvoza.stockalert.bean.UserStockChange;
import cn.cyvoza.stockalert.bean.XinWen;
import cn.cyvoza.stockalert.bean.Yonghu;
import cn.cyvoza.stockalert.bean.eventbus.ArticleListRefresh;
import cn.cyvoza.stockalert.community.fragment.ArticleDetailFragment;
import cn.cyvoza.stockalert.community.fragment.HomePageFragment;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.net.CommunityApi;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.net.callback.Payload;
import cn.cyvoza.stockalert.net.exception.ExceptionHandler;
import cn.cyvoza.stockalert.setting.UserInfo;
import cn.cyvoza.stockalert.stock_detail.StockActivity;
import cn.cyvoza.stockalert.stock_detail.quote.info.stock_news.StockNewsActivity;
import cn.cyvoza.stockalert.util.CommDialog;
import cn.cyvoza.stockalert.util.KeywordUtil;
import cn.cyvoza.stockalert.view.CustomLoadding;
import cn.cyvoza.stockalert.view.DialogManager;
import cn.cyvoza.stockalert.view.GetRiseDialog;
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper;
import cn.cyvoza.stockalert.webservice.modle.Result;
import cn.cyvoza.stockalert.webservice.modle.Stock;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.framework.util.BusProvider;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import skin.support.content.res.SkinCompatResources;

/**
 * Hooks into BaseRefreshFragment through getContainerViewId, initRefreshConfig and doRefresh. A
 * pull-to-refresh reruns requestStock with the keyword already stored, so the screen reloads
 * whatever was last searched.
 */
public class SearchAllFragment extends BaseRefreshFragment {

    /**
     * No-data frame. It is shown when there is neither history nor any section row to display, and
     * hidden as soon as a search payload arrives.
     */
    @BindView(R.id.fl_nodata)
    FrameLayout fl_nodata;
    /**
     * Stock result list, fed by resultStockAdapter; getSearchStocks replaces its rows on every
     * successful search.
     */
    @BindView(R.id.recycle_stock)
    RecyclerView recycle_stock;
    /**
     * Title above the history list. It is visible only while the history list is the content being
     * shown and has at least one entry.
     */
    @BindView(R.id.tv_history)
    TextView tv_history;
    /**
     * Container of the stock section, made visible once a search payload arrives and hidden again
     * whenever the history view takes over.
     */
    @BindView(R.id.search_stock)
    ConstraintLayout search_stock;
    @BindView(R.id.tv_title_stock)
    TextView tv_title_stock;
    /**
     * Shown together with the stock list only when the search returned at least one stock row.
     */
    @BindView(R.id.view_stock)
    View view_stock;
    /**
     * Loading animation driven by showLodding and goneLodding, which both check for null first.
     */
    @BindView(R.id.cus_loadding)
    CustomLoadding cus_loadding;
    /**
     * News section container. Each of the four sections has a container, three row views, three
     * text views and a "more" link. BindViewData hides them all before the dealwith methods show
     * the rows the data fills.
     */
    @BindView(R.id.llSearchXw)
    LinearLayout llSearchXw;
    /**
     * Text of the three news rows: the title plus the content's plain text, keyword highlighted; a
     * click opens the matching xinwen item.
     */
    @BindView(R.id.tv_search_news_content1)
    TextView tvSearchNewsContent1;
    @BindView(R.id.tv_search_news_content2)
    TextView tvSearchNewsContent2;
    @BindView(R.id.tv_search_news_content3)
    TextView tvSearchNewsContent3;
    @BindView(R.id.llSearchTz)
    LinearLayout llSearchTz;
    @BindView(R.id.layout_tie_zi)
    LinearLayout layoutTieZi;
    /**
     * Author portraits of the three post rows, loaded through Glide with a default header image
     * used as placeholder and on error.
     */
    @BindView(R.id.iv_tiezi_portrait1)
    ImageView ivTieziPortrait1;
    @BindView(R.id.iv_tiezi_portrait2)
    ImageView ivTieziPortrait2;
    @BindView(R.id.iv_tiezi_portrait3)
    ImageView ivTieziPortrait3;
    /**
     * Badge views of the post rows. dealwithtz clears them before filling, because a badge is set
     * only when the author's check status is 1.
     */
    @BindView(R.id.iv_tiezi_isv1)
    ImageView ivTieziIsv1;
    @BindView(R.id.iv_tiezi_isv2)
    ImageView ivTieziIsv2;
    @BindView(R.id.iv_tiezi_isv3)
    ImageView ivTieziIsv3;
    /**
     * Hold the post author's nickname in dealwithtz, highlighted with the keyword.
     */
    @BindView(R.id.tv_search_tie_zi_num1)
    TextView tvSearchTieZiNum1;
    @BindView(R.id.tv_search_tie_zi_num2)
    TextView tvSearchTieZiNum2;
    @BindView(R.id.tv_search_tie_zi_num3)
    TextView tvSearchTieZiNum3;
    /**
     * A second view per post row that also receives the author's nickname.
     */
    @BindView(R.id.tv_tieZi_name1)
    TextView tvTieziName1;
    @BindView(R.id.tv_tieZi_name2)
    TextView tvTieziName2;
    @BindView(R.id.tv_tieZi_name3)
    TextView tvTieziName3;
    /**
     * User section container, made visible by dealwithyh when the result has at least one user.
     */
    @BindView(R.id.llSearchYh)
    LinearLayout llSearchYh;
    /**
     * User portraits, loaded through Glide with circleCrop and the default header image.
     */
    @BindView(R.id.iv_user_portrait1)
    ImageView ivUserPortrait1;
    @BindView(R.id.iv_user_portrait2)
    ImageView ivUserPortrait2;
    @BindView(R.id.iv_user_portrait3)
    ImageView ivUserPortrait3;
    /**
     * User badge views, cleared first in dealwithyh and set only when is_v is 1.
     */
    @BindView(R.id.iv_user_isv1)
    ImageView ivUserIsv1;
    @BindView(R.id.iv_user_isv2)
    ImageView ivUserIsv2;
    @BindView(R.id.iv_user_isv3)
    ImageView ivUserIsv3;
    @BindView(R.id.tv_user_name1)
    TextView tvUserName1;
    /**
     * Follow button of user row 1. Its image follows is_focus (0, 1 or 2), it is hidden for the
     * logged-in user's own account, and a click goes through GuanZhu.
     */
    @BindView(R.id.iv_user_gz1)
    ImageView ivUserGz1;
    @BindView(R.id.tv_user_name2)
    TextView tvUserName2;
    @BindView(R.id.iv_user_gz2)
    ImageView ivUserGz2;
    @BindView(R.id.tv_user_name3)
    TextView tvUserName3;
    @BindView(R.id.iv_user_gz3)
    ImageView ivUserGz3;
    /**
     * Per-row counters of the user section. Each is a number turned into text and then passed
     * through the keyword highlighter like the other fields.
     */
    @BindView(R.id.tv_search_guan_zhu_num1)
    TextView tvSearchGuanZhuNum1;
    @BindView(R.id.tv_search_guan_zhu_num2)
    TextView tvSearchGuanZhuNum2;
    @BindView(R.id.tv_search_guan_zhu_num3)
    TextView tvSearchGuanZhuNum3;
    @BindView(R.id.tv_search_fans_num1)
    TextView tvSearchFansNum1;
    @BindView(R.id.tv_search_fans_num2)
    TextView tvSearchFansNum2;
    @BindView(R.id.tv_search_fans_num3)
    TextView tvSearchFansNum3;
    @BindView(R.id.tv_search_tu_di_num1)
    TextView tvSearchTuDiNum1;
    @BindView(R.id.tv_search_tu_di_num2)
    TextView tvSearchTuDiNum2;
    @BindView(R.id.tv_search_tu_di_num3)
    TextView tvSearchTuDiNum3;
    @BindView(R.id.tv_search_zhuang_tai_num1)
    TextView tvSearchZhuangTaiNum1;
    @BindView(R.id.tv_search_zhuang_tai_num2)
    TextView tvSearchZhuangTaiNum2;
    @BindView(R.id.tv_search_zhuang_tai_num3)
    TextView tvSearchZhuangTaiNum3;
    /**
     * Bound to the fa_tie ids, these hold the summary text of the three post rows.
     */
    @BindView(R.id.tv_search_fa_tie_num1)
    TextView tvSearchTiziContent1;
    @BindView(R.id.tv_search_fa_tie_num2)
    TextView tvSearchTiziContent2;
    @BindView(R.id.tv_search_fa_tie_num3)
    TextView tvSearchTiziContent3;
    /**
     * Click targets of the three user rows; onViewClicked maps them to indexes 0 to 2 for
     * startYongHu.
     */
    @BindView(R.id.rl_yh1)
    RelativeLayout rlYh1;
    @BindView(R.id.rl_yh2)
    RelativeLayout rlYh2;
    @BindView(R.id.rl_yh3)
    RelativeLayout rlYh3;
    /**
     * Kuaixun section container, shown by dealwithkx when the result contains at least one kuaixun
     * item.
     */
    @BindView(R.id.llSearchKx)
    LinearLayout llSearchKx;
    /**
     * Text of the three kuaixun rows, in the form "【title】" followed by a tab and the summary; a
     * click opens the detail for that index.
     */
    @BindView(R.id.tv_search_newsflash_content1)
    TextView tvSearchNewsflashContent1;
    @BindView(R.id.tv_search_newsflash_content2)
    TextView tvSearchNewsflashContent2;
    @BindView(R.id.tv_search_newsflash_content3)
    TextView tvSearchNewsflashContent3;
    /**
     * Row wrappers of the kuaixun section. Row n is visible only when the list has at least n
     * items, which keeps the click handlers inside the list's bounds.
     */
    @BindView(R.id.ll_kx1)
    LinearLayout llKx1;
    @BindView(R.id.ll_kx2)
    LinearLayout llKx2;
    @BindView(R.id.ll_kx3)
    LinearLayout llKx3;
    /**
     * Row wrappers of the news section, following the same visibility rule as the kuaixun rows.
     */
    @BindView(R.id.ll_xw1)
    LinearLayout llXw1;
    @BindView(R.id.ll_xw2)
    LinearLayout llXw2;
    @BindView(R.id.ll_xw3)
    LinearLayout llXw3;
    /**
     * Row wrappers of the post section, following the same visibility rule as the kuaixun rows.
     */
    @BindView(R.id.ll_tz1)
    LinearLayout llTz1;
    @BindView(R.id.ll_tz2)
    LinearLayout llTz2;
    @BindView(R.id.ll_tz3)
    LinearLayout llTz3;
    /**
     * Click targets of the three post rows; onViewClicked maps them to indexes 0 to 2 for
     * startTieZi.
     */
    @BindView(R.id.rl_tz1)
    RelativeLayout rlTz1;
    @BindView(R.id.rl_tz2)
    RelativeLayout rlTz2;
    @BindView(R.id.rl_tz3)
    RelativeLayout rlTz3;
    /**
     * Row wrappers of the user section, following the same visibility rule as the kuaixun rows.
     */
    @BindView(R.id.ll_yh1)
    LinearLayout llYh1;
    @BindView(R.id.ll_yh2)
    LinearLayout llYh2;
    @BindView(R.id.ll_yh3)
    LinearLayout llYh3;
    @BindView(R.id.vLine1)
    View vLine1;
    @BindView(R.id.vLine2)
    View vLine2;
    @BindView(R.id.vLine3)
    View vLine3;
    @BindView(R.id.rl_top1)
    RelativeLayout llTop1;
    @BindView(R.id.rl_top2)
    RelativeLayout llTop2;
    @BindView(R.id.rl_top3)
    RelativeLayout llTop3;
    @BindView(R.id.rl_top11)
    RelativeLayout llTop11;
    @BindView(R.id.rl_top22)
    RelativeLayout llTop22;
    @BindView(R.id.rl_top33)
    RelativeLayout llTop33;

    /**
     * History list, fed by recordListAdapter. It shows server history words, with the clear-all
     * footer attached only while there are entries.
     */
    @BindView(R.id.recycleview)
    RecyclerView recycleview;

    /**
     * "More" links of the four sections. Each is shown only when its section has three or more
     * items, and a click switches SearchActivity to pager 2, 3, 4 or 5.
     */
    @BindView(R.id.tv_kx_more)
    TextView tvKxMore;
    @BindView(R.id.tv_xw_more)
    TextView tvXwMore;
    @BindView(R.id.tv_tz_more)
    TextView tvTzMore;
    @BindView(R.id.tv_yh_more)
    TextView tvYhMore;

    @BindView(R.id.scrollview)
    NestedScrollView scrollview;
    /**
     * Whichever group dialog is currently open. Each show or new-group call overwrites it, so
     * dismissDialog always acts on the most recent one; onDestroyView clears it.
     */
    private Dialog dialog;

    /**
     * Created in onCreate, before any request is started, so every error consumer here can use it.
     */
    private ExceptionHandler exceptionHandler;
    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;
    private RecordListAdapter recordListAdapter;
    /**
     * History footer with the clear-all control. getRecordList adds it only when the footer count
     * is 0, so it appears at most once.
     */
    private View clearView;
    private NewStockSearchAdapter resultStockAdapter;
    /**
     * Milliseconds value that doubleClick compares against. It starts at 0 and is written only
     * inside doubleClick.
     */
    private long time;

    /**
     * Last search payload. While it is still null, getSearchStocks shows the loader, so only the
     * first search of this fragment starts the animation.
     */
    private NewStockBean searchAllInfo;
    /**
     * Set through newInstance. A stock row click opens the stock detail only when this is 0.
     */
    private int mType;

    /**
     * Adds the fallback blacklist names before getSearchResultCode starts, so they are ready if
     * the blacklist request fails or returns a non-OK payload.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        defaultBlacks.add("上证债券");
        defaultBlacks.add("深圳LOF");
        defaultBlacks.add("上证LOF");
        defaultBlacks.add("深证债券");
        // Built from the base activity, so it must run after the fragment is attached, which holds
        // inside onCreate.
        exceptionHandler = new ExceptionHandler(getBaseActivity());
        // Starts the code and blacklist requests at creation, before any view exists; neither
        // callback touches a view.
        getSearchResultCode();
    }

    private long intQid;

    /**
     * Starts two independent requests with no order between them. codes takes the server list only
     * on an OK payload. blacks takes the server list on an OK payload and otherwise, including on
     * a network error, receives the four default names.
     */
    private void getSearchResultCode() {
        // Clearing first means a non-OK codes response leaves an empty list rather than the
        // previous result. The fallback addAll also starts from an empty list, so defaults are not
        // added twice on a repeated call.
        codes.clear();
        blacks.clear();
        SoguApi.getApiService().getSearchStockCode()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Payload<List<String>>>bindToLifecycle())
                .subscribe(new Consumer<Payload<List<String>>>() {
                    @Override
                    public void accept(Payload<List<String>> payload) throws Exception {
                        if (payload.isOk()) {
                            // The payload's list becomes the field itself rather than being copied
                            // into the existing one.
                            codes = payload.getPayload();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });

        SoguApi.getApiService().getSearchBlackStockCode(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Payload<List<String>>>bindToLifecycle())
                .subscribe(new Consumer<Payload<List<String>>>() {
                    @Override
                    public void accept(Payload<List<String>> payload) throws Exception {
                        if (payload.isOk()) {
                            blacks = payload.getPayload();
                        } else {
                            // A non-OK answer falls back to the hard-coded names, so blacks is not
                            // left empty.
                            blacks.addAll(defaultBlacks);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        // Network errors take the same fallback as a non-OK payload.
                        blacks.addAll(defaultBlacks);
                    }
                });
    }

    /**
     * Only stores the type on this fragment, so it has to be called before a stock row is clicked
     * for the value to take effect.
     */
    public void newInstance(int mType) {
        this.mType = mType;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // Read once when the view is built. A null value selects the branch of getRecordList that
        // skips the server history and makes the requests send an empty user id.
        userInfo = Store.getStore().getUserInfo(getBaseActivity());

        // Footer of the stock list. It is attached after a search with stock rows, and a click on
        // it switches SearchActivity to pager 1.
        searchFooter = View.inflate(getContext(), R.layout.go_more, null);//加载footer布局

        resultStockAdapter = new NewStockSearchAdapter();
        recycle_stock.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recycle_stock.setAdapter(resultStockAdapter);

        // The history adapter; getRecordList replaces its data with the server history list.
        recordListAdapter = new RecordListAdapter();
        recycleview.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recycleview.setAdapter(recordListAdapter);

        // Footer for the history list, attached and removed by getRecordList and
        // clearAllUserRecordList depending on whether any entries remain.
        clearView = View.inflate(getActivity(), R.layout.clear_view, null);  //加载historyview布局
        TextView text = clearView.findViewById(R.id.clear_all); //清空全部记录
        // Clear-all asks the server to delete the whole history, and the local list is emptied
        // only after an OK answer.
        text.setOnClickListener(v -> {
            clearAllUserRecordList();
        });
        recordListAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            switch (view1.getId()) {
                case R.id.clear://清除单条记录
                    // The entry's text is captured now and that row is removed after the delete
                    // request returns.
                    clearOneUserRecordList(position, adapter.getData().get(position).toString());
                    break;
                // Posts the tapped history word as a StringBean on BusProvider, so a subscriber
                // outside this fragment can receive and use it.
                case R.id.name://录入文字
                    BusProvider.getInstance().post(new StringBean(adapter.getData().get(position).toString()));
                    break;
            }
        });
        // First load runs with the empty keyword, so the screen starts on the history view rather
        // than a search.
        getRecordList(keyword);
        // The only child-click target of a stock row toggles its favourite state using the row's
        // Stocktheme.
        resultStockAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            changeStockState(resultStockAdapter.getData().get(position));
        });
        resultStockAdapter.setOnItemClickListener((adapter, view1, position) -> {
            // Repeat taps within 500 ms show a toast and stop here, before anything is saved or
            // opened.
            if (doubleClick()) {
                Toast.makeText(getActivity(), "请不要连续点击", Toast.LENGTH_SHORT).show();
                return;
            }
            if (mType == 0) {
                Stocktheme stock = resultStockAdapter.getData().get(position);
                // The tapped theme is saved to local search data before StockActivity opens with
                // its name and ECode.
                Store.getStore().saveSearchStockThemeData(getContext(), stock);
                StockActivity.Companion.start(getContext(), stock.getName(), stock.getECode());
            }
        });
        searchFooter.setOnClickListener(version1 -> {
            ((SearchActivity) Objects.requireNonNull(getActivity())).setCurrentPager(1);
        });
    }

    /**
     * Counts a tap as a repeat when less than 500 ms have passed since time, and in that case also
     * moves time to now. Example: time 1000 and now 1300 gives a 300 ms gap, so it returns true
     * and time becomes 1300. With now 2000 the gap is 1000 ms, so it returns false and time is
     * left as it was. Any exception is printed and the result stays false.
     */
    private boolean doubleClick() {
        boolean isClick =false;
        try {
            if (System.currentTimeMillis() - time < 500) {
                time = System.currentTimeMillis();
                isClick = true;
            } else {
                isClick = false;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return  isClick;
    }

    /**
     * Local copy of the saved search themes, reloaded by changeStockState each time.
     * selectChangeGroup then reads the list as that call loaded it.
     */
    private List<Stocktheme> searchData = new ArrayList<>();

    /**
     * Chooses by is_favor: 1 removes the stock from the user's stocks by its ECode. Any other
     * value starts the group-picking chain through getStockGroup, which ends in selectChangeGroup.
     */
    private void changeStockState(Stocktheme stock) {
        searchData = Store.getStore().getSearchStockThemeData(getContext());
        if (stock.is_favor() == 1) { //取消
            SoguApi.getInstance().userStockDelNoId(getBaseActivity(), SearchAllFragment.this, NewLoginActivity.class, stock.getECode())
                    .subscribe(result -> {
                        // Only the message text "ok" counts as success; any other message is shown
                        // as a toast and nothing local changes.
                        if (result.getMessage().equals("ok")) {
                            // Rows are matched by getCode, so every row sharing that code is
                            // unmarked, not just the tapped one.
                            for (Stocktheme s : resultStockAdapter.getData()) {
                                if (s.getCode().equals(stock.getCode())) {
                                    s.set_favor(0);
                                }
                            }

                            // stock is one of the adapter's own objects, so its is_favor was
                            // already set to 0 by the loop above. Each stored entry whose ECode
                            // matches triggers one save of that updated object.
                            for (Stocktheme s : searchData) {
                                if (s.getECode().equals(stock.getECode())) {
                                    Store.getStore().saveSearchStockThemeData(getContext(), stock);
                                }
                            }
                            resultStockAdapter.notifyDataSetChanged();
                            // UserStockChange is posted after the adapter refresh, letting other
                            // subscribers reload the user's stocks.
                            BusProvider.getInstance().post(new UserStockChange());
                        } else
                            Toast(result.getMessage());
                    }, e -> {
                        e.printStackTrace();
                        exceptionHandler.handlerException(e);
                    });
        } else { //添加
            getStockGroup(stock);
        }
    }

    /*------------------添加选中的自选股开始-----------------------*/

    private List<StockGroupItem> realGroups = new ArrayList<>();

    /**
     * Requires login: without it, the login screen opens and no request is sent. On a usable
     * payload, realGroups is rebuilt from the server groups, the group whose id is "0" is flagged
     * with setNoSelect(true), and one extra item built from fixed values is appended last. The
     * picker dialog then opens for this stock.
     */
    private void getStockGroup(Stocktheme stock) {
        if (!Store.getStore().checkLogin(getBaseActivity())) {
            NewLoginActivity.start(getBaseActivity());
            return;
        }
        SoguApi.getApiService().getStockGroups()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Payload<StockGroupData>>bindToLifecycle())
                .subscribe(payload -> {
                    // A null payload, a non-OK payload or a missing body opens no dialog at all,
                    // and the call ends silently.
                    if (payload != null && payload.isOk() && payload.getPayload() != null) {
                        // Cleared before refilling, because newStockGroup calls this method again
                        // after creating a group and the list would otherwise hold each group
                        // twice.
                        realGroups.clear();
                        for (StockGroupItem groupItem : payload.getPayload().getGroupData()) {
                            if (groupItem.get_id().equals("0")) {
                                groupItem.setNoSelect(true);
                            }
                            realGroups.add(groupItem);
                        }
                        realGroups.add(new StockGroupItem("", -1, 2, 1, false, false, false, "", false));
                        showAddGroupDialog(stock);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    exceptionHandler.handlerException(throwable);
                });
    }

    /**
     * Opens the group picker over realGroups and stores it in dialog. Picking a group calls
     * selectChangeGroup with the chosen value; the second action closes this step and opens the
     * new-group dialog. The lambdas return null because they implement Kotlin functions with a
     * Unit result.
     */
    private void showAddGroupDialog(Stocktheme stock) {
        dialog = CommDialog.Companion.getInstance().selectStockGroup(getBaseActivity(), realGroups, (s) -> {
            selectChangeGroup(s, stock);
            return null;
        }, () -> {
            addGroupDialog(stock);
            return null;
        });
    }

    /**
     * Closes the picker first so only one dialog is open. Confirming the new-group dialog calls
     * newStockGroup with the entered name, and cancelling closes it and reopens the picker for the
     * same stock.
     */
    private void addGroupDialog(Stocktheme stock) {
        dismissDialog();
        dialog = CommDialog.Companion.getInstance().newStockGroup(getBaseActivity(), "新建分组", "", (s) -> {
                    newStockGroup(s, stock);
                    return null;
                }, () -> {
                    dismissDialog();
                    showAddGroupDialog(stock);
                    return null;
                }
        );
    }

    /**
     * Login-gated like getStockGroup. A failed or errored creation closes the dialog and reopens
     * the picker with the old groups. On success, getStockGroup is called again so the picker
     * reopens listing the new group, and AddGroupNotify(true) is posted for other screens.
     */
    private void newStockGroup(String group, Stocktheme stock) {
        if (!Store.getStore().checkLogin(getBaseActivity())) {
            NewLoginActivity.start(getBaseActivity());
            return;
        }
        SoguApi.getApiService().addStockGroup(group)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(payload -> {
                    if (payload == null || !payload.isOk()) {
                        dismissDialog();
                        showAddGroupDialog(stock);
                        return;
                    }
                    getBaseActivity().showToast("添加成功");
                    dismissDialog();
                    getStockGroup(stock);
                    BusProvider.getInstance().post(new AddGroupNotify(true));
                }, throwable -> {
                    throwable.printStackTrace();
                    exceptionHandler.handlerException(throwable);
                    dismissDialog();
                    showAddGroupDialog(stock);
                });
    }

    /**
     * Dismisses only a dialog that is still showing, so calling it twice or with no dialog does
     * nothing.
     */
    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Adds the stock, built from its ECode and name, to the chosen group. Whether the call
     * succeeds, fails with a message or errors, the dialog is dismissed at the end, so the picker
     * never stays open after a choice.
     */
    private void selectChangeGroup(String  group, Stocktheme stocktheme) {
        addUserStock(new Stock(stocktheme.getECode(), stocktheme.getName()), group)
                .subscribe(new Consumer<Result>() {
                    @Override
                    public void accept(Result result) throws Exception {
                        if (result.getMessage().equals("ok")) {
                            // 获得自选股奖励
                            if (result instanceof AddStockPayload) {
                                AddStockPayload awardPayload = (AddStockPayload) result;
                                if (awardPayload.getPayload() != null && awardPayload.getPayload().getAwardMsg() != null) {
                                    AddStockPayload.AwardMsg msg = awardPayload.getPayload().getAwardMsg();
                                    // The dialog appears only for a positive coin count, with the
                                    // number turned into text. For example, a coin of 5 shows "5",
                                    // while 0 shows nothing.
                                    if (msg.getCoin() > 0) {
                                        new GetRiseDialog(getContext(), msg.getCoin() + "").showLoadding();
                                    }
                                }
                            }
                            // Marks every row with the same code as favoured, mirroring the
                            // removal path in changeStockState.
                            for (Stocktheme s : resultStockAdapter.getData()) {
                                if (s.getCode().equals(stocktheme.getCode())) {
                                    s.set_favor(1);
                                }
                            }
                            for (Stocktheme s : searchData) {
                                if (s.getECode().equals(stocktheme.getECode())) {
                                    Store.getStore().saveSearchStockThemeData(getContext(), stocktheme);
                                }
                            }
                            resultStockAdapter.notifyDataSetChanged();
                            BusProvider.getInstance().post(new UserStockChange());
                            getBaseActivity().showToast("添加成功");

                        } else if (Store.getStore().checkLogin(getBaseActivity())) {
                            Toast(result.getMessage());
                        }
                        dismissDialog();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        exceptionHandler.handlerException(throwable);
                        dismissDialog();
                    }
                });
    }

    /**
     * Public wrapper around SoguApi.userStockAdd that passes this fragment and
     * NewLoginActivity.class along with the stock and the group.
     */
    public Observable<Result> addUserStock(Stock stock, String group) {
        return SoguApi.getInstance().userStockAdd(getBaseActivity(), SearchAllFragment.this,
                NewLoginActivity.class, stock, group);
    }
    /*------------------添加选中的自选股结束-----------------------*/

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    /**
     * Current search text. It is read by every highlight call in the dealwith methods and reused
     * by doRefresh; an empty value means the history view is shown.
     */
    private String keyword = "";

    /**
     * Stores the keyword before reloading, because getRecordList and the highlight code read the
     * field rather than only the argument.
     */
    public void requestStock(String keyword) {
        this.keyword = keyword;

        getRecordList(keyword);
    }

    private UserInfo userInfo;
    private View searchFooter;

    /**
     * Builds a query id from the millisecond clock as decimal text and picks one of two paths by
     * userInfo. Without a user, an empty keyword switches to the history view using the current
     * recordList, and a non-empty keyword goes straight to getSearchStocks. With a user, the
     * server history is fetched first and the search runs from inside that callback.
     */
    private void getRecordList(String keyword) {
        String  qid = System.currentTimeMillis() + "";
        if (userInfo == null) {
            if (TextUtils.isEmpty(keyword)) {
                search_stock.setVisibility(View.GONE);
                // In this branch recordList is not reloaded, so it holds whatever an earlier
                // server reply delivered, or stays empty.
                if (recordList.size() > 0) {
                    fl_nodata.setVisibility(View.GONE);
                    tv_history.setVisibility(View.VISIBLE);
                } else {
                    fl_nodata.setVisibility(View.VISIBLE);
                    llSearchKx.setVisibility(View.GONE);
                    llSearchTz.setVisibility(View.GONE);
                    llSearchXw.setVisibility(View.GONE);
                    llSearchYh.setVisibility(View.GONE);
                    search_stock.setVisibility(View.GONE);
                    tv_history.setVisibility(View.GONE);
                }
                recycleview.setVisibility(View.VISIBLE);
                view_stock.setVisibility(View.GONE);
            } else {
                // A keyword is present, so the no-data frame is hidden before the search starts;
                // both inner branches call getSearchStocks the same way.
                fl_nodata.setVisibility(View.GONE);
                if (userInfo == null) {
                    getSearchStocks(keyword, qid, 1);
                } else {
                    getSearchStocks(keyword, qid, 1);
                }
            }
        } else {
            // The search for a non-empty keyword waits on this history request. If the request
            // fails, only the loader is hidden and no search is made.
            SoguApi.getApiService().getUserHistoryRecordList(userInfo._id, 1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(this.<Payload<RecordListBean>>bindToLifecycle())
                    .subscribe(new Consumer<Payload<RecordListBean>>() {
                        @Override
                        public void accept(Payload<RecordListBean> payload) throws Exception {
                            if (payload != null) {
                                if (payload.getPayload() != null) {
                                    if (payload.getPayload().getItems() != null) {
                                        // recordList takes the server list itself, while the
                                        // adapter receives its entries through addAll into its own
                                        // data list.
                                        recordList = payload.getPayload().getItems();
                                        recordListAdapter.getData().clear();
                                        recordListAdapter.getData().addAll(recordList);
                                        recordListAdapter.notifyDataSetChanged();
                                        // Empty keyword: every result section is hidden, and the
                                        // history list or the no-data frame is shown depending on
                                        // whether any entries came back.
                                        if (TextUtils.isEmpty(keyword)) {
                                            search_stock.setVisibility(View.GONE);
                                            llSearchKx.setVisibility(View.GONE);
                                            llSearchTz.setVisibility(View.GONE);
                                            llSearchXw.setVisibility(View.GONE);
                                            llSearchYh.setVisibility(View.GONE);
                                            search_stock.setVisibility(View.GONE);
                                            if (recordList.size() > 0) {
                                                fl_nodata.setVisibility(View.GONE);
                                                recycleview.setVisibility(View.VISIBLE);
                                                view_stock.setVisibility(View.GONE);
                                                tv_history.setVisibility(View.VISIBLE);
                                            } else {
                                                fl_nodata.setVisibility(View.VISIBLE);
                                                recycleview.setVisibility(View.GONE);
                                                tv_history.setVisibility(View.GONE);
                                            }
                                        } else {
                                            // A keyword is present, so the history title stays
                                            // hidden even when entries exist; the history list
                                            // itself is hidden only when there are none.
                                            if (recordList.size() > 0) {
                                                fl_nodata.setVisibility(View.GONE);
                                                tv_history.setVisibility(View.GONE);
                                            } else {
                                                fl_nodata.setVisibility(View.VISIBLE);
                                                recycleview.setVisibility(View.GONE);
                                                tv_history.setVisibility(View.GONE);
                                            }
                                            getSearchStocks(keyword, qid, 1);
                                        }
                                        // Keeps the clear-all footer in step with the list: added
                                        // once when entries exist, removed when the list is empty.
                                        if (recordList.size() > 0) {
                                            if (recordListAdapter.getFooterLayoutCount() == 0) {
                                                recordListAdapter.addFooterView(clearView);
                                            }
                                        } else {
                                            if (recordListAdapter.getFooterLayoutCount() > 0) {
                                                recordListAdapter.removeAllFooterView();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                            goneLodding();
                        }
                    });
        }
    }

    /**
     * Requests the combined result with fixed values 1 and 10 around the keyword, qid and type,
     * and an empty user id when no one is logged in. A payload with a body replaces the stock
     * rows, fills the sections through BindViewData and attaches the footer when there are stock
     * rows. Errors are only printed.
     */
    public void getSearchStocks(String keyword, String qid, int type) {
        if (searchAllInfo == null) {
            showLodding();
        }
        String userId = userInfo == null ? "" : userInfo._id;
        Observable<Payload<NewStockBean>> observable = CommunityApi.Companion.getService(getActivity()).getKeywordInfo(Integer.valueOf(1), keyword, qid, Integer.valueOf(type), 10, userId);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Payload<NewStockBean>>bindToLifecycle())
                .subscribe(new Consumer<Payload<NewStockBean>>() {
                    @Override
                    public void accept(Payload<NewStockBean> payload) throws Exception {
                        if (payload != null) {
                            if (payload.getPayload() != null) {
                                // Kept as a field so later searches skip the loader, and so the
                                // last result stays available after this callback ends.
                                searchAllInfo = payload.getPayload();
                                goneLodding();
                                search_stock.setVisibility(View.VISIBLE);
                                // The stock rows are replaced rather than appended, so a new
                                // keyword never mixes with the rows of the previous one.
                                resultStockAdapter.getData().clear();
                                resultStockAdapter.getData().addAll(searchAllInfo.getStocktheme());
                                resultStockAdapter.notifyDataSetChanged();
                                fl_nodata.setVisibility(View.GONE);
                                // Runs after the stock list is filled; it decides between the
                                // history view and the four sections based on the section lists
                                // and recordList.
                                BindViewData(searchAllInfo);
                                if (resultStockAdapter != null && resultStockAdapter.getData().size() != 0) {
                                    searchFooter.setVisibility(View.VISIBLE);
                                    view_stock.setVisibility(View.VISIBLE);
                                    // The footer is added on each successful search that returns
                                    // stock rows.
                                    resultStockAdapter.addFooterView(searchFooter);
                                }
                            }
                        }
                        
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Sends the delete for the whole history, with an empty user id when no user is loaded. The
     * local list, the history title and the footer change only after an OK payload, and only when
     * the adapter still holds entries.
     */
    private void clearAllUserRecordList() {
        String userId = userInfo == null ? "" : userInfo._id;
        SoguApi.getApiService().deleteUserHistoryRecordList(userId, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Payload<String>>bindToLifecycle())
                .subscribe(new Consumer<Payload<String>>() {
                    @Override
                    public void accept(Payload<String> payload) throws Exception {
                        if (payload.isOk()) {
                            if (recordListAdapter != null && recordListAdapter.getData().size() > 0) {
                                recordListAdapter.getData().clear();
                                recordListAdapter.notifyDataSetChanged();
                                if (recordListAdapter.getData().size() == 0) {
                                    tv_history.setVisibility(View.GONE);
                                    fl_nodata.setVisibility(View.VISIBLE);
                                    if (recordListAdapter.getFooterLayoutCount() > 0) {
                                        recordListAdapter.removeAllFooterView();
                                    }
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Deletes one history word on the server, identified by its text. The local row with that text
     * is removed only after an OK payload. When the last row goes, the history title is hidden and
     * the no-data frame is shown.
     */
    private void clearOneUserRecordList(int pos, String word) {
        String userId = userInfo == null ? "" : userInfo._id;
        SoguApi.getApiService().deleteUserOneHistoryRecordList(userId, 1, word)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Payload<String>>bindToLifecycle())
                .subscribe(new Consumer<Payload<String>>() {
                    @Override
                    public void accept(Payload<String> payload) throws Exception {
                        if (payload.isOk()) {
                            if (recordListAdapter != null && recordListAdapter.getData().size() > 0) {
                                // Removes by value, so the row with this text goes regardless of
                                // where it now sits in the list.
                                recordListAdapter.getData().remove(word);
                                recordListAdapter.notifyDataSetChanged();
                                if (recordListAdapter.getData().size() == 0) {
                                    tv_history.setVisibility(View.GONE);
                                    fl_nodata.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }


    /**
     * Copies the four section lists into fields, which the click handlers later index. When all
     * four are empty, the history view is shown if recordList has entries, and otherwise the
     * no-data frame. It then hides every section, row and "more" link so the dealwith methods can
     * show only what this result fills. The lists are read without null checks.
     */
    private void BindViewData(NewStockBean newStock) {
        if (newStock != null) {
            kuaixun = newStock.getKuaixun();
            xinwen = newStock.getXinwen();
            tiezi = newStock.getTiezi();
            yonghu = newStock.getYonghu();

            if (kuaixun.size() == 0 && xinwen.size() == 0 && tiezi.size() == 0 && yonghu.size() == 0) { //数据为空
                if (recordList.size() > 0) {
                    recycleview.setVisibility(View.VISIBLE);
                    view_stock.setVisibility(View.GONE);
                    llSearchKx.setVisibility(View.GONE);
                    llSearchTz.setVisibility(View.GONE);
                    llSearchXw.setVisibility(View.GONE);
                    llSearchYh.setVisibility(View.GONE);
                    search_stock.setVisibility(View.GONE);
                    tv_history.setVisibility(View.VISIBLE);
                    fl_nodata.setVisibility(View.GONE);
                } else {
                    fl_nodata.setVisibility(View.VISIBLE);
                    tv_history.setVisibility(View.GONE);
                }
            } else { //数据不为空
                // Any section data hides the history list and its title, so search results and
                // history are never shown together.
                recycleview.setVisibility(View.GONE);
                tv_history.setVisibility(View.GONE);
            }
            // Resetting everything first stops rows from an earlier, larger result from lingering.
            // For example, after a result with 3 kuaixun items, a new one with 1 leaves rows 2 and
            // 3 and the "more" link hidden.
            llSearchKx.setVisibility(View.GONE);
            llSearchXw.setVisibility(View.GONE);
            llSearchTz.setVisibility(View.GONE);
            llSearchYh.setVisibility(View.GONE);

            tvKxMore.setVisibility(View.GONE);
            tvXwMore.setVisibility(View.GONE);
            tvTzMore.setVisibility(View.GONE);
            tvYhMore.setVisibility(View.GONE);

            llKx1.setVisibility(View.GONE);
            llKx2.setVisibility(View.GONE);
            llKx3.setVisibility(View.GONE);

            llXw1.setVisibility(View.GONE);
            llXw2.setVisibility(View.GONE);
            llXw3.setVisibility(View.GONE);

            llTz1.setVisibility(View.GONE);
            llTz2.setVisibility(View.GONE);
            llTz3.setVisibility(View.GONE);

            llYh1.setVisibility(View.GONE);
            llYh2.setVisibility(View.GONE);
            llYh3.setVisibility(View.GONE);
            dealwithkx(kuaixun);
            dealwithxw(xinwen);
            dealwithtz(tiezi);
            dealwithyh(yonghu);
            // Checked again after filling, now also requiring no history entries, so the no-data
            // frame covers the case where nothing at all can be shown.
            if (kuaixun.size() == 0 && xinwen.size() == 0 && tiezi.size() == 0 && yonghu.size() == 0&&recordList.size() == 0) { //数据为空
                if (fl_nodata != null)
                    fl_nodata.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The four section lists from the last payload, read by onViewClicked, startTieZi,
     * startYongHu, GuanZhu and followUser. They stay null until the first search payload arrives.
     */
    private List<XinWen> xinwen;
    private List<Yonghu> yonghu;
    private List<Tiezi> tiezi;
    private List<Kuaixun> kuaixun;

    /**
     * Shows the first one to three kuaixun items; anything beyond three is reachable only through
     * the "more" link. Example: 5 items show rows 1 to 3 and the "more" link, while 2 items show
     * rows 1 and 2 without it. An empty list leaves the section hidden as BindViewData set it.
     */
    private void dealwithkx(List<Kuaixun> kuaixun) {
        if (kuaixun.size() > 0) {
            llSearchKx.setVisibility(View.VISIBLE);
            llKx1.setVisibility(View.VISIBLE);
            if (kuaixun.size() == 1) {
                // The highlight colour is read from SkinCompatResources on every call, so it
                // follows the current skin.
                tvSearchNewsflashContent1.setText(KeywordUtil.matcherSearchTitle(SkinCompatResources.getInstance().getColor(R.color._f45d50), "【" + kuaixun.get(0).getTitle() + "】\t" + kuaixun.get(0).getSummary(), keyword));
            } else if (kuaixun.size() == 2) {
                llKx2.setVisibility(View.VISIBLE);
                tvSearchNewsflashContent1.setText(KeywordUtil.matcherSearchTitle(SkinCompatResources.getInstance().getColor(R.color._f45d50), "【" + kuaixun.get(0).getTitle() + "】\t" + kuaixun.get(0).getSummary(), keyword));
                tvSearchNewsflashContent2.setText(KeywordUtil.matcherSearchTitle(SkinCompatResources.getInstance().getColor(R.color._f45d50), "【" + kuaixun.get(1).getTitle() + "】\t" + kuaixun.get(1).getSummary(), keyword));
            } else if (kuaixun.size() >= 3) {
                llKx2.setVisibility(View.VISIBLE);
                llKx3.setVisibility(View.VISIBLE);
                tvKxMore.setVisibility(View.VISIBLE);
                tvSearchNewsflashContent1.setText(KeywordUtil.matcherSearchTitle(SkinCompatResources.getInstance().getColor(R.color._f45d50), "【" + kuaixun.get(0).getTitle() + "】\t" + kuaixun.get(0).getSummary(), keyword));
                tvSearchNewsflashContent2.setText(KeywordUtil.matcherSearchTitle(SkinCompatResources.getInstance().getColor(R.color._f45d50), "【" + kuaixun.get(1).getTitle() + "】\t" + kuaixun.get(1).getSummary(), keyword));
                tvSearchNewsflashContent3.setText(KeywordUtil.matcherSearchTitle(SkinCompatResources.getInstance().getColor(R.color._f45d50), "【" + kuaixun.get(2).getTitle() + "】\t" + kuaixun.get(2).getSummary(), keyword));
            }
        }
    }


    /**
     * Fills up to three news rows by the same size rules as dealwithkx. A row shows the title, a
     * tab and the content when the content is non-null and non-empty, and the title alone
     * otherwise. Html.fromHtml renders the content, but joining it with + converts it to a plain
     * String, so only its text reaches matcherSearchTitle.
     */
    private void dealwithxw(List<XinWen> xinwen) {
        if (xinwen.size() > 0) {
            llSearchXw.setVisibility(View.VISIBLE);
            llXw1.setVisibility(View.VISIBLE);
            if (xinwen.size() == 1) {
                if (xinwen.get(0).getContent() != null && xinwen.get(0).getContent().length() > 0) {

                    tvSearchNewsContent1.setText(KeywordUtil.matcherSearchTitle(SkinCompatResources.getInstance().getColor(R.color._f45d50), xinwen.get(0).getTitle() + "\t" + Html.fromHtml(xinwen.get(0).getContent()), keyword));
                } else {
                    tvSearchNewsContent1.setText(KeywordUtil.matcherSearchTitle(SkinCompatResources.getInstance().getColor(R.color._f45d50), xinwen.get(0).getTitle(), keyword));
                }

            } else if (xinwen.size() == 2) {
                llXw2.setVisibility(View.VISIBLE);
                if (xinwen.get(0).getContent() != null && xinwen.get(0).getContent().length() > 0) {
                    tvSearchNewsContent1.setText(KeywordUtil.matcherSearchTitle(SkinCompatResources.getInstance().getColor(R.color._f45d50), xinwen.get(0).getTitle() + "\t" + Html.fromHtml(xinwen.get(0).getContent()), keyword));
                } else {
                    tvSearchNewsContent1.setText(KeywordUtil.matcherSearchTitle(SkinCompatResources.getInstance().getColor(R.color._f45d50), xinwen.get(0).getTitle(), keyword));

                }

                if (xinwen.get(1).getContent() != null && xinwen.get(1).getContent().length() > 0) {
                    tvSearchNewsContent2.setText(KeywordUtil.matcherSearchTitle(SkinCompatResources.getInstance().getColor(R.color._f45d50), xinwen.get(1).getTitle() + "\t" + Html.fromHtml(xinwen.get(1).getContent()), keyword));
                } else {
                    tvSearchNewsContent2.setText(KeywordUtil.matcherSearchTitle(SkinCompatResources.getInstance().getColor(R.color._f45d50), xinwen.get(1).getTitle(), keyword));
                }
            } else if (xinwen.size() >= 3) {
                llXw2.setVisibility(View.VISIBLE);
                llXw3.setVisibility(View.VISIBLE);
                tvXwMore.setVisibility(View.VISIBLE);
                if (xinwen.get(0).getContent() != null && xinwen.get(0).getContent().length() > 0) {
                    tvSearchNewsContent1.setText(KeywordUtil.matcherSearchTitle(SkinCompatResources.getInstance().getColor(R.color._f45d50), xinwen.get(0).getTitle() + "\t" + Html.fromHtml(xinwen.get(0).getContent()), keyword));
                } else {
                    tvSearchNewsContent1.setText(KeywordUtil.matcherSearchTitle(SkinCompatResources.getInstance().getColor(R.color._f45d50), xinwen.get(0).getTitle(), keyword));
                }
                if (xinwen.get(1).getContent() != null && xinwen.get(1).getContent().length() > 0) {
                    tvSearchNewsContent2.setText(KeywordUtil.matcherSearchTitle(SkinCompatResources.getInstance().getColor(R.color._f45d50), xinwen.get(1).getTitle() + "\t" + Html.fromHtml(xinwen.get(1).getContent()), keyword));
                } else {
                    tvSearchNewsContent2.setText(KeywordUtil.matcherSearchTitle(SkinCompatResources.getInstance().getColor(R.color._f45d50), xinwen.get(1).getTitle(), keyword));
                }
                if (xinwen.get(2).getContent() != null && xinwen.get(2).getContent().length() > 0) {
                    tvSearchNewsContent3.setText(KeywordUtil.matcherSearchTitle(SkinCompatResources.getInstance().getColor(R.color._f45d50), xinwen.get(2).getTitle() + "\t" + Html.fromHtml(xinwen.get(2).getContent()), keyword));
                } else {
                    tvSearchNewsContent3.setText(KeywordUtil.matcherSearchTitle(SkinCompatResources.getInstance().getColor(R.color._f45d50), xinwen.get(2).getTitle(), keyword));
                }
            }
        }
    }

    /**
     * Fills up to three post rows by the same size rules as dealwithkx. Each row gets the author's
     * avatar, their nickname in two views, the summary, and a badge when the author's check status
     * is 1. Badges are cleared first because they are only ever set here, never reset.
     */
    private void dealwithtz(List<Tiezi> tiezi) {
        ivTieziIsv1.setImageDrawable(null);
        ivTieziIsv2.setImageDrawable(null);
        ivTieziIsv3.setImageDrawable(null);
        if (tiezi.size() > 0) {
            llSearchTz.setVisibility(View.VISIBLE);
            llTz1.setVisibility(View.VISIBLE);
            if (tiezi.size() == 1) {
                // Glide shows the default header while loading and when the avatar fails to load.
                Glide.with(getActivity()).load(tiezi.get(0).getUserInfo().getAvatar()).apply(new RequestOptions().placeholder(R.drawable.personal_default_header).error(R.drawable.personal_default_header)).into(ivTieziPortrait1);
                tvSearchTieZiNum1.setText(KeywordUtil.matcherSearchTitle(SkinCompatResources.getInstance().getColor(R.color._f45d50), tiezi.get(0).getUserInfo().getNickName(), keyword));
                if (tiezi.get(0).getUserInfo().getVCheckStatus() == 1) {
                    ivTieziIsv1.setImageResource(R.mipmap.community_tag_member);
                }
                tvSearchTiziContent1.setText(KeywordUtil.matcherSearchTitle(SkinCompatResources.getInstance().getColor(R.color._f45d50), tiezi.get(0).getSummary(), keyword));
                tvTieziName1.setText(KeywordUtil.matcherSearchTitle(SkinCompatResources.getInstance().getColor(R.color._f45d50), tiezi.get(0).getUserInfo().getNickName(), keyword));

            } else if (tiezi.size() == 2) {
                llTz2.setVisibility(View.VISIBLE);
                Glide.with(getActivity()).load(tiezi.get(0).getUserInfo().getAvatar()).apply(new RequestOptions().circleCrop().placeholder(R.drawable.personal_default_header).error(R.drawable.personal_default_header)).into(ivTieziPortrait1);
                tvSearchTieZiNum1.setText(KeywordUtil.matcherSearchTitle(SkinCompatResources.getInstance().getColor(R.color._f45d50), tiezi.get(0).getUserInfo().getNickName(), keyword));
                if (tiezi.get(0).getUserInfo().getVCheckStatus() == 1) {
                    ivTieziIsv1.setImageResource(R.mipmap.community_tag_member);
                }
                tvSearchTiziContent1.setText(KeywordUtil.matcherSearchTitle(SkinCompatResources.getInstance().getColor(R.color._f45d50), tiezi.get(0).getSummary(), keyword));
                tvTieziName1.setText(KeywordUtil.matcherSearchTitle(SkinCompatResources.getInstance().getColor(R.color._f45d50), tiezi.get(0).getUserInfo().getNickName(), keyword));

                Glide.with(getActivity()).load(tiezi.get(1).getUserInfo().getAvatar()).apply(new RequestOptions().circleCrop().placeholder(R.drawable.personal_default_header).error(R.drawable.personal_default_header)).into(ivTieziPortrait2);
                tvSearchTieZiNum2.setText(KeywordUtil.matcherSearchTitle(SkinCompatResources.getInstance().getColor(R.color._f45d50), tiezi.get(1).getUserInfo().getNickName(), keyword));
                if (tiezi.get(1).getUserInfo().getVCheckStatus() == 1) {
                    ivTieziIsv2.setImageResource(R.mipmap.community_tag_member);
                }
                tvSearchTiziContent2.setText(KeywordUtil.matcherSearchTitle(SkinCompatResources.getInstance().getColor(R.color._f45d50), tiezi.get(1).getSummary(), keyword));
                tvTieziName2.setText(KeywordUtil.matcherSearchTitle(SkinCompatResources.getInstance().getColor(R.color._f45d50), tiezi.get(1).getUserInfo().getNickName(), keyword));
            } else if (tiezi.size() >= 3) {
                llTz2.setVisibility(View.VISIBLE);
                llTz3.setVisibility(View.VISIBLE);
                tvTzMore.setVisibility(View.VISIBLE);
                Glide.with(getActivity()).load(tiezi.get(0).getUserInfo().getAvatar()).apply(new RequestOptions().circleCrop().placeholder(R.drawable.personal_default_header).error(R.drawable.personal_default_header)).into(ivTieziPortrait1);
                tvSearchTieZiNum1.setText(KeywordUtil.matcherSearchTitle(SkinCompatResources.getInstance().getColor(R.color._f45d50), tiezi.get(0).getUserInfo().getNickName(), keyword));
                if (tiezi.get(0).getUserInfo().getVCheckStatus() == 1) {
                    ivTieziIsv1.setImageResource(R.mipmap.community_tag_member);
                }
                tvSearchTiziContent1.setText(KeywordUtil.matcherSearchTitle(SkinCompatResources.getInstance().getColor(R.color._f45d50), tiezi.get(0).getSummary(), keyword));
                tvTieziName1.setText(KeywordUtil.matcherSearchTitle(SkinCompatResources.getInstance().getColor(R.color._f45d50), tiezi.get(0).getUserInfo().getNickName(), keyword));
                Glide.with(getActivity()).load(tiezi.get(1).getUserInfo().getAvatar()).apply(new RequestOptions().circleCrop().placeholder(R.drawable.personal_default_header).error(R.drawable.personal_default_header)).into(ivTieziPortrait2);
                tvSearchTieZiNum2.setText(KeywordUtil.matcherSearchTitle(SkinCompatResources.getInstance().getColor(R.color._f45d50), tiezi.get(1).getUserInfo().getNickName(), keyword));
                if (tiezi.get(1).getUserInfo().getVCheckStatus() == 1) {
                    ivTieziIsv2.setImageResource(R.mipmap.community_tag_member);
                }
                tvSearchTiziContent2.setText(KeywordUtil.matcherSearchTitle(SkinCompatResources.getInstance().getColor(R.color._f45d50), tiezi.get(1).getSummary(), keyword));
                tvTieziName2.setText(KeywordUtil.matcherSearchTitle(SkinCompatResources.getInstance().getColor(R.color._f45d50), tiezi.get(1).getUserInfo().getNickName(), keyword));

                Glide.with(getActivity()).load(tiezi.get(2).getUserInfo().getAvatar()).apply(new RequestOptions().circleCrop().placeholder(R.drawable.personal_default_header).error(R.drawable.personal_default_header)).into(ivTieziPortrait3);
                tvSearchTieZiNum3.setText(KeywordUtil.matcherSearchTitle(SkinCompatResources.getInstance().getColor(R.color._f45d50), tiezi.get(2).getUserInfo().getNickName(), keyword));
                if (tiezi.get(2).getUserInfo().getVCheckStatus() == 1) {
                    ivTieziIsv3.setImageResource(R.mipmap.community_tag_member);

                }
                tvSearchTiziContent3.setText(KeywordUtil.matcherSearchTitle(SkinCompatResources.getInstance().getColor(R.color._f45d50), tiezi.get(2).getSummary(), keyword));
                tvTieziName3.setText(KeywordUtil.matcherSearchTitle(SkinCompatResources.getInstance().getColor(R.color._f45d50), tiezi.get(2).getUserInfo().getNickName(), keyword));
            }
        }
    }

    /**
     * Fills up to three user rows by the same size rules as dealwithkx. Each row gets the
     * portrait, the highlighted nickname, a badge when is_v is 1, a follow icon chosen by
     * is_focus, and the counters. An is_focus outside 0 to 2 leaves the icon from the previous
     * result.
     */
    private void dealwithyh(List<Yonghu> yonghu) {
        ivUserIsv1.setImageDrawable(null);
        ivUserIsv2.setImageDrawable(null);
        ivUserIsv3.setImageDrawable(null);
        if (yonghu.size() > 0) {

            llSearchYh.setVisibility(View.VISIBLE);
            llYh1.setVisibility(View.VISIBLE);
            if (yonghu.size() == 1) {
                Glide.with(getActivity()).load(yonghu.get(0).getProfileImg()).apply(new RequestOptions().circleCrop().placeholder(R.drawable.personal_default_header).error(R.drawable.personal_default_header)).into(ivUserPortrait1);
                tvUserName1.setText(KeywordUtil.matcherSearchTitle(SkinCompatResources.getInstance().getColor(R.color._f45d50), yonghu.get(0).getNickName(), keyword));
                if (yonghu.get(0).is_v() == 1) {
                    ivUserIsv1.setImageResource(R.mipmap.community_tag_member);
                }
                // is_focus 0, 1 and 2 each select their own drawable. GuanZhu treats 0 as "follow"
                // and any other value as "unfollow".
                if (yonghu.get(0).is_focus() == 0) {
                    ivUserGz1.setImageResource(R.drawable.guan_zhu);
                } else if (yonghu.get(0).is_focus() == 1) {
                    ivUserGz1.setImageResource(R.drawable.yi_guan_zhu);
                } else if (yonghu.get(0).is_focus() == 2) {
                    ivUserGz1.setImageResource(R.drawable.hu_xiang_guan_zhu);
                }
                // Only a logged-in user's own account loses the follow button; when nobody is
                // logged in, the button's visibility is left untouched.
                if (Store.getStore().checkLogin(getActivity())) {
                    if (yonghu.get(0).getUserId().equals(Store.getStore().getUserInfo(getActivity()).get_id())) {
                        ivUserGz1.setVisibility(View.GONE);
                    } else {
                        ivUserGz1.setVisibility(View.VISIBLE);
                    }
                }
                tvSearchGuanZhuNum1.setText(KeywordUtil.matcherSearchTitle(SkinCompatResources.getInstance().getColor(R.color._f45d50), yonghu.get(0).getFocus_num() + "", keyword));
                tvSearchFansNum1.setText(KeywordUtil.matcherSearchTitle(SkinCompatResources.getInstance().getColor(R.color._f45d50), yonghu.get(0).getFans_num() + "", keyword));
                tvSearchTuDiNum1.setText(KeywordUtil.matcherSearchTitle(SkinCompatResources.getInstance().getColor(R.color._f45d50), yonghu.get(0).getApprentice_num() + "", keyword));
                tvSearchZhuangTaiNum1.setText(KeywordUtil.matcherSearchTitle(SkinCompatResources.getInstance().getColor(R.color._f45d50), yonghu.get(0).getZhuangtai_num() + "", keyword));
                tvSearchTieZiNum1.setText(KeywordUtil.matcherSearchTitle(SkinCompatResources.getInstance().getColor(R.color._f45d50), yonghu.get(0).getTiezi_num() + "", keyword));

            } else if (yonghu.size() == 2) {
                llYh2.setVisibility(View.VISIBLE);
                Glide.with(getActivity()).load(yonghu.get(0).getProfileImg()).apply(new RequestOptions().circleCrop().placeholder(R.drawable.personal_default_header).error(R.drawable.personal_default_header)).into(ivUserPortrait1);
                tvUserName1.setText(KeywordUtil.matcherSearchTitle(SkinCompatResources.getInstance().getColor(R.color._f45d50), yonghu.get(0).getNickName(), keyword));
                if (yonghu.get(0).is_v() == 1) {
                    ivUserIsv1.setImageResource(R.mipmap.community_tag_member);
                }
                if (yonghu.get(0).is_focus() == 0) {
                    ivUserGz1.setImageResource(R.drawable.guan_zhu);
                } else if (yonghu.get(0).is_focus() == 1) {
                    ivUserGz1.setImageResource(R.drawable.yi_guan_zhu);
                } else if (yonghu.get(0).is_focus() == 2) {
                    ivUserGz1.setImageResource(R.drawable.hu_xiang_guan_zhu);
                }
                if (Store.getStore().checkLogin(getActivity())) {
                    if (yonghu.get(0).getUserId().equals(Store.getStore().getUserInfo(getActivity()).get_id())) {
                        ivUserGz1.setVisibility(View.GONE);
                    } else {
                        ivUserGz1.setVisibility(View.VISIBLE);
                    }
                }
                tvSearchGuanZhuNum1.setText(KeywordUtil.matcherSearchTitle(SkinCompatResources.getInstance().getColor(R.color._f45d50), yonghu.get(0).getFocus_num() + "", keyword));
                tvSearchFansNum1.setText(KeywordUtil.matcherSearchTitle(SkinCompatResources.getInstance().getColor(R.color._f45d50), yonghu.get(0).getFans_num() + "", keyword));
                tvSearchTuDiNum1.setText(KeywordUtil.matcherSearchTitle(SkinCompatResources.getInstance().getColor(R.color._f45d50), yonghu.get(0).getApprentice_num() + "", keyword));
                tvSearchZhuangTaiNum1.setText(KeywordUtil.matcherSearchTitle(SkinCompatResources.getInstance().getColor(R.color._f45d50), yonghu.get(0).getZhuangtai_num() + "", keyword));
                tvSearchTieZiNum1.setText(KeywordUtil.matcherSearchTitle(SkinCompatResources.getInstance().getColor(R.color._f45d50), yonghu.get(0).getTiezi_num() + "", keyword));
                Glide.with(getActivity()).load(yonghu.get(1).getProfileImg()).apply(new RequestOptions().circleCrop().placeholder(R.drawable.personal_default_header).error(R.drawable.personal_default_header)).into(ivUserPortrait2);
                tvUserName2.setText(KeywordUtil.matcherSearchTitle(SkinCompatResources.getInstance().getColor(R.color._f45d50), yonghu.get(1).getNickName(), keyword));
                if (yonghu.get(1).is_v() == 1) {
                    ivUserIsv2.setImageResource(R.mipmap.community_tag_member);
                }
                if (yonghu.get(1).is_focus() == 0) {
                    ivUserGz2.setImageResource(R.drawable.guan_zhu);
                } else if (yonghu.get(1).is_focus() == 1) {
                    ivUserGz2.setImageResource(R.drawable.yi_guan_zhu);
                } else if (yonghu.get(1).is_focus() == 2) {
                    ivUserGz2.setImageResource(R.drawable.hu_xiang_guan_zhu);
                }
                if (Store.getStore().checkLogin(getActivity())) {
                    if (yonghu.get(1).getUserId().equals(Store.getStore().getUserInfo(getActivity()).get_id())) {
                        ivUserGz2.setVisibility(View.GONE);
                    } else {
                        ivUserGz2.setVisibility(View.VISIBLE);
                    }
                }
                tvSearchGuanZhuNum2.setText(KeywordUtil.matcherSearchTitle(SkinCompatResources.getInstance().getColor(R.color._f45d50), yonghu.get(1).getFocus_num() + "", keyword));
                tvSearchFansNum2.setText(KeywordUtil.matcherSearchTitle(SkinCompatResources.getInstance().getColor(R.color._f45d50), yonghu.get(1).getFans_num() + "", keyword));
                tvSearchTuDiNum2.setText(KeywordUtil.matcherSearchTitle(SkinCompatResources.getInstance().getColor(R.color._f45d50), yonghu.get(1).getApprentice_num() + "", keyword));
                tvSearchZhuangTaiNum2.setText(KeywordUtil.matcherSearchTitle(SkinCompatResources.getInstance().getColor(R.color._f45d50), yonghu.get(1).getZhuangtai_num() + "", keyword));
                tvSearchTieZiNum2.setText(KeywordUtil.matcherSearchTitle(SkinCompatResources.getInstance().getColor(R.color._f45d50), yonghu.get(1).getTiezi_num() + "", keyword));

            } else if (yonghu.size() >= 3) {
                llYh2.setVisibility(View.VISIBLE);
                llYh3.setVisibility(View.VISIBLE);
                tvYhMore.setVisibility(View.VISIBLE);
                Glide.with(getActivity()).load(yonghu.get(0).getProfileImg()).apply(new RequestOptions().circleCrop().placeholder(R.drawable.personal_default_header).error(R.drawable.personal_default_header)).into(ivUserPortrait1);
                tvUserName1.setText(KeywordUtil.matcherSearchTitle(SkinCompatResources.getInstance().getColor(R.color._f45d50), yonghu.get(0).getNickName(), keyword));
                if (yonghu.get(0).is_v() == 1) {
                    ivUserIsv1.setImageResource(R.mipmap.community_tag_member);
                }
                if (yonghu.get(0).is_focus() == 0) {
                    ivUserGz1.setImageResource(R.drawable.guan_zhu);
                } else if (yonghu.get(0).is_focus() == 1) {
                    ivUserGz1.setImageResource(R.drawable.yi_guan_zhu);
                } else if (yonghu.get(0).is_focus() == 2) {
                    ivUserGz1.setImageResource(R.drawable.hu_xiang_guan_zhu);
                }
                if (Store.getStore().checkLogin(getActivity())) {
                    if (yonghu.get(0).getUserId().equals(Store.getStore().getUserInfo(getActivity()).get_id())) {
                        ivUserGz1.setVisibility(View.GONE);
                    } else {
                        ivUserGz1.setVisibility(View.VISIBLE);
                    }
                }
                tvSearchGuanZhuNum1.setText(KeywordUtil.matcherSearchTitle(SkinCompatResources.getInstance().getColor(R.color._f45d50), yonghu.get(0).getFocus_num() + "", keyword));
                tvSearchFansNum1.setText(KeywordUtil.matcherSearchTitle(SkinCompatResources.getInstance().getColor(R.color._f45d50), yonghu.get(0).getFans_num() + "", keyword));
                tvSearchTuDiNum1.setText(KeywordUtil.matcherSearchTitle(SkinCompatResources.getInstance().getColor(R.color._f45d50), yonghu.get(0).getApprentice_num() + "", keyword));
                tvSearchZhuangTaiNum1.setText(KeywordUtil.matcherSearchTitle(SkinCompatResources.getInstance().getColor(R.color._f45d50), yonghu.get(0).getZhuangtai_num() + "", keyword));
                tvSearchTieZiNum1.setText(KeywordUtil.matcherSearchTitle(SkinCompatResources.getInstance().getColor(R.color._f45d50), yonghu.get(0).getTiezi_num() + "", keyword));

                Glide.with(getActivity()).load(yonghu.get(1).getProfileImg()).apply(new RequestOptions().circleCrop().placeholder(R.drawable.personal_default_header).error(R.drawable.personal_default_header)).into(ivUserPortrait2);
                tvUserName2.setText(KeywordUtil.matcherSearchTitle(SkinCompatResources.getInstance().getColor(R.color._f45d50), yonghu.get(1).getNickName(), keyword));
                if (yonghu.get(1).is_v() == 1) {
                    ivUserIsv2.setImageResource(R.mipmap.community_tag_member);
                }
                if (yonghu.get(1).is_focus() == 0) {
                    ivUserGz2.setImageResource(R.drawable.guan_zhu);
                } else if (yonghu.get(1).is_focus() == 1) {
                    ivUserGz2.setImageResource(R.drawable.yi_guan_zhu);
                } else if (yonghu.get(1).is_focus() == 2) {
                    ivUserGz2.setImageResource(R.drawable.hu_xiang_guan_zhu);
                }
                if (Store.getStore().checkLogin(getActivity())) {
                    if (yonghu.get(1).getUserId().equals(Store.getStore().getUserInfo(getActivity()).get_id())) {
                        ivUserGz2.setVisibility(View.GONE);
                    } else {
                        ivUserGz2.setVisibility(View.VISIBLE);
                    }
                }
                tvSearchGuanZhuNum2.setText(KeywordUtil.matcherSearchTitle(SkinCompatResources.getInstance().getColor(R.color._f45d50), yonghu.get(1).getFocus_num() + "", keyword));
                tvSearchFansNum2.setText(KeywordUtil.matcherSearchTitle(SkinCompatResources.getInstance().getColor(R.color._f45d50), yonghu.get(1).getFans_num() + "", keyword));
                tvSearchTuDiNum2.setText(KeywordUtil.matcherSearchTitle(SkinCompatResources.getInstance().getColor(R.color._f45d50), yonghu.get(1).getApprentice_num() + "", keyword));
                tvSearchZhuangTaiNum2.setText(KeywordUtil.matcherSearchTitle(SkinCompatResources.getInstance().getColor(R.color._f45d50), yonghu.get(1).getZhuangtai_num() + "", keyword));
                tvSearchTieZiNum2.setText(KeywordUtil.matcherSearchTitle(SkinCompatResources.getInstance().getColor(R.color._f45d50), yonghu.get(1).getTiezi_num() + "", keyword));
                Glide.with(getActivity()).load(yonghu.get(2).getProfileImg()).apply(new RequestOptions().circleCrop().placeholder(R.drawable.personal_default_header).error(R.drawable.personal_default_header)).into(ivUserPortrait3);
                tvUserName3.setText(KeywordUtil.matcherSearchTitle(SkinCompatResources.getInstance().getColor(R.color._f45d50), yonghu.get(2).getNickName(), keyword));
                if (yonghu.get(2).is_v() == 1) {
                    ivUserIsv3.setImageResource(R.mipmap.community_tag_member);

                }
                if (yonghu.get(2).is_focus() == 0) {
                    ivUserGz3.setImageResource(R.drawable.guan_zhu);
                } else if (yonghu.get(2).is_focus() == 1) {
                    ivUserGz3.setImageResource(R.drawable.yi_guan_zhu);
                } else if (yonghu.get(2).is_focus() == 2) {
                    ivUserGz3.setImageResource(R.drawable.hu_xiang_guan_zhu);
                }
                if (Store.getStore().checkLogin(getActivity())) {
                    if (yonghu.get(2).getUserId().equals(Store.getStore().getUserInfo(getActivity()).get_id())) {
                        ivUserGz3.setVisibility(View.GONE);
                    } else {
                        ivUserGz3.setVisibility(View.VISIBLE);
                    }
                }
                tvSearchGuanZhuNum3.setText(KeywordUtil.matcherSearchTitle(SkinCompatResources.getInstance().getColor(R.color._f45d50), yonghu.get(2).getFocus_num() + "", keyword));
                tvSearchFansNum3.setText(KeywordUtil.matcherSearchTitle(SkinCompatResources.getInstance().getColor(R.color._f45d50), yonghu.get(2).getFans_num() + "", keyword));
                tvSearchTuDiNum3.setText(KeywordUtil.matcherSearchTitle(SkinCompatResources.getInstance().getColor(R.color._f45d50), yonghu.get(2).getApprentice_num() + "", keyword));
                tvSearchZhuangTaiNum3.setText(KeywordUtil.matcherSearchTitle(SkinCompatResources.getInstance().getColor(R.color._f45d50), yonghu.get(2).getZhuangtai_num() + "", keyword));
                tvSearchTieZiNum3.setText(KeywordUtil.matcherSearchTitle(SkinCompatResources.getInstance().getColor(R.color._f45d50), yonghu.get(2).getTiezi_num() + "", keyword));

            }
        }
    }

    /**
     * History words of the current user, replaced by each server history reply. It starts empty
     * and decides between the history view and the no-data frame.
     */
    private List<String> recordList = new ArrayList<>();
    /**
     * Simple class name, which also seeds qidHelper and QID.
     */
    private final String TAG = SearchAllFragment.class.getSimpleName();
    QidHelper qidHelper = new QidHelper(TAG);
    private final String QID = TAG;
    /**
     * Blacklist and code lists filled by getSearchResultCode; defaultBlacks holds the fallback
     * names added in onCreate.
     */
    private List<String> blacks = new ArrayList<>();
    private List<String> defaultBlacks = new ArrayList<>();
    private List<String> codes = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }


    /**
     * Unbinds the views and closes any open group dialog, then drops the reference so later
     * dismissDialog calls find nothing to dismiss.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /**
     * Dispatches clicks on section rows, "more" links and follow buttons. Row clicks index into
     * the lists stored by BindViewData; those indexes stay in range because row n is visible only
     * when its list has at least n items. The host activity is cast to SearchActivity for the
     * pager switches.
     */
    @OnClick({R.id.rl_yh1, R.id.rl_yh2, R.id.rl_yh3, R.id.rl_tz1, R.id.rl_tz2, R.id.rl_tz3,
            R.id.tv_kx_more, R.id.tv_xw_more, R.id.tv_tz_more, R.id.tv_yh_more, R.id.tv_search_news_content1,
            R.id.tv_search_news_content2, R.id.tv_search_news_content3, R.id.tv_search_newsflash_content1, R.id.tv_search_newsflash_content2,
            R.id.tv_search_newsflash_content3, R.id.iv_user_gz1, R.id.iv_user_gz2, R.id.iv_user_gz3})
    public void onViewClicked(View view) {
        SearchActivity searchActivity = (SearchActivity) getActivity();
        switch (view.getId()) {
            case R.id.tv_kx_more: //快讯更多
                searchActivity.setCurrentPager(2);
                break;
            case R.id.tv_xw_more://新闻更多
                searchActivity.setCurrentPager(3);
                break;
            case R.id.tv_tz_more://帖子更多
                searchActivity.setCurrentPager(4);
                break;
            case R.id.tv_yh_more://用户更多
                searchActivity.setCurrentPager(5);
                break;
            case R.id.rl_tz1:
                startTieZi(0);
                break;
            case R.id.rl_tz2:
                startTieZi(1);
                break;
            case R.id.rl_tz3:
                startTieZi(2);
                break;
            case R.id.rl_yh1:
                startYongHu(0);
                break;
            case R.id.rl_yh2:
                startYongHu(1);
                break;
            case R.id.rl_yh3:
                startYongHu(2);
                break;
            case R.id.tv_search_news_content1: //新闻跳转
                // Opens the news detail with the item's id, stock code and stock name.
                StockNewsActivity.start(getContext(), xinwen.get(0).get_id(), xinwen.get(0).getScode(), xinwen.get(0).getSname());
                break;
            case R.id.tv_search_news_content2: //新闻跳转
                StockNewsActivity.start(getContext(), xinwen.get(1).get_id(), xinwen.get(1).getScode(), xinwen.get(1).getSname());
                break;
            case R.id.tv_search_news_content3: //新闻跳转
                StockNewsActivity.start(getContext(), xinwen.get(2).get_id(), xinwen.get(2).getScode(), xinwen.get(2).getSname());
                break;
            case R.id.tv_search_newsflash_content1: //快讯跳转
                // Opens the kuaixun detail screen using only the item's id.
                NewsFlashDetailActivity.invoke(getActivity(), kuaixun.get(0).get_id());
                break;
            case R.id.tv_search_newsflash_content2: //快讯跳转
                NewsFlashDetailActivity.invoke(getActivity(), kuaixun.get(1).get_id());
                break;
            case R.id.tv_search_newsflash_content3: //快讯跳转
                NewsFlashDetailActivity.invoke(getActivity(), kuaixun.get(2).get_id());
                break;
            case R.id.iv_user_gz1: //用户关注 取消
                // Passes the row index together with its follow icon, so a successful call can
                // update that exact view.
                GuanZhu(0, ivUserGz1);
                break;
            case R.id.iv_user_gz2: //用户关注 取消
                GuanZhu(1, ivUserGz2);
                break;
            case R.id.iv_user_gz3: //用户关注 取消
                GuanZhu(2, ivUserGz3);
                break;
        }
    }

    //帖子详情
    private void startTieZi(int pos) {
        // Opens ArticleDetailFragment inside FragmentActivity, passing the post id and a flag that
        // is true when the post's writingType is 2.
        Intent intent = new Intent(getActivity(), FragmentActivity.class);
        intent.putExtra("FragmentActivity.fragment_name", ArticleDetailFragment.class.getName());
        intent.putExtra("ArticleDetailFragment.DYNAMIC_ID", tiezi.get(pos).get_id());
        intent.putExtra("ArticleDetailFragment.IS_ARTICLE", tiezi.get(pos).getWritingType() == 2);
        startActivity(intent);
    }

    private void startYongHu(int pos) {
        // Opens HomePageFragment inside FragmentActivity, passing the user id of the selected row
        // under the "userId" extra.
        Intent intent = new Intent(getActivity(), cn.cyvoza.stockalert.activity.base.FragmentActivity.class);
        intent.putExtra("FragmentActivity.fragment_name", HomePageFragment.class.getName());
        intent.putExtra("userId", yonghu.get(pos).getUserId());
        startActivity(intent);
    }

    /**
     * A user with is_focus 0 is followed at once with flag 0. Any other value, such as 1 or 2,
     * first asks for confirmation and then calls with flag 1. Both paths use the same following
     * request, and the flag only decides how the result is applied locally.
     */
    public void GuanZhu(final int position, final ImageView iv_search_gz) {
        if (yonghu.get(position).is_focus() == 0) { //没有关注 可以点击
            followUser(yonghu.get(position).getUserId(), iv_search_gz, 0, position);
        } else {
            DialogManager.Companion.confirmCancelFocus(getActivity(), "", "确定不再关注此人？", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    followUser(yonghu.get(position).getUserId(), iv_search_gz, 1, position);
                }
            });
        }
    }

    /**
     * The user id is read from Store afresh, like the login check.
     */
    private void followUser(String userId, ImageView iv, int is_selected, int pos) {
        // Without login, the login screen opens and nothing is sent.
        if (!Store.getStore().checkLogin(getActivity())) {
            NewLoginActivity.start(getActivity());
            return;
        }
        Observable<Payload<String>> observable = CommunityApi.Companion.getService(getActivity()).following(Store.getStore().getUserInfo(getActivity())._id, userId);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Payload<String>>bindToLifecycle())
                .subscribe(new Consumer<Payload<String>>() {
                    @Override
                    public void accept(Payload<String> payload) throws Exception {
                        // On OK, flag 0 sets the followed icon and is_focus to 1, while flag 1
                        // sets the follow icon and is_focus to 0. For example, a mutual-follow
                        // user with is_focus 2 who is confirmed away ends at 0. ArticleListRefresh
                        // is then posted so other lists can reload.
                        if (payload.isOk()) {
                            if (is_selected == 0) {
                                iv.setImageResource(R.drawable.yi_guan_zhu);
                                yonghu.get(pos).set_focus(1);
                            } else {
                                iv.setImageResource(R.drawable.guan_zhu);
                                yonghu.get(pos).set_focus(0);
                            }
                            BusProvider.getInstance().post(new ArticleListRefresh());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }


    /**
     * Both loader helpers check for null first, so calls from late network callbacks are
     * tolerated.
     */
    private void showLodding() {
        if (cus_loadding != null) {
            cus_loadding.setLoadingAnim();
        }
    }

    private void goneLodding() {
        if (cus_loadding != null) {
            cus_loadding.clearLoadingAnim();
        }
    }

    /**
     * Load-more is switched off in both forms, which is why doLoadMore is left empty.
     */
    @Override
    public RefreshConfig initRefreshConfig() {
        RefreshConfig config = new RefreshConfig();
        config.setLoadMoreEnable(false);
        config.setAutoLoadMoreEnable(false);
        config.setScrollContentWhenLoaded(true);
        config.setDisableContentWhenRefresh(true);
        return config;
    }

    @Override
    public void doLoadMore() {

    }

    /**
     * Starts the reload and ends the refresh indicator at once, without waiting for any reply.
     */
    @Override
    public void doRefresh() {
        requestStock(keyword);
        finishRefresh();
    }

    /**
     * Layout holding every view bound above.
     */
    @Override
    public int getContainerViewId() {
        return R.layout.fragment_search_all;
    }
}
