/*
 * Shows a table of social responsibility index scores per stock, with a pinned left column and
 * horizontally scrolling score columns. onCreate binds views, builds the adapter over
 * socialRespData and wires listeners, then getSocialData loads one page of scores. handleNetData
 * turns that response into one bean per stock code, and getDzhData then fetches name and price
 * fields for the same codes and merges them into those beans by code. Clicking a sortable header
 * cycles its sort direction through view tags and reloads from page 1, replacing the list.
 * socialRespData is changed on the main thread during loading and on an io thread during the quote
 * merge.
 */
package cn.cyvoza.stockalert.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvoza.stockalert.App;
import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.adapter.SocialRespAdapter;
import cn.cyvoza.stockalert.bean.SocialResBean;
import cn.cyvoza.stockalert.bean.SocialRespNetBean;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.net.CommunityApi;
import cn.cyvoza.stockalert.stock_detail.StockActivity;
import cn.cyvoza.stockalert.util.ActivityUtil;
import cn.cyvoza.stockalert.util.ResUtil;
import cn.cyvoza.stockalert.view.MyHorizontalScrollView;
import cn.cyvoza.stockalert.view.MyRecyclerView;
import cn.cyvoza.stockalert.webservice.CusApi;
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 社会指数详情界面
 */

public class SocialRespActivity extends AbsActivity {

    //左右滚动控件
    private MyHorizontalScrollView scrollView;

    //recycler
    private SocialRespAdapter socialRespAdapter;
    private MyRecyclerView rv_social_resp;

    //左方固定的框
    private LinearLayout layout_left;

    private TextView tv_title_name_2;
    private TextView tv_title_tot;
    private TextView tv_title_price;
    private TextView tv_title_zhangfu;
    private TextView tv_title_protection;
    private TextView tv_title_fp;
    private TextView tv_title_creation;

    private TextView tv_creation;

    private TextView tv_note;

    //排序的view集合
    private List<TextView> textViews;

    /**
     * Same list instance the adapter was built with; it is only cleared and appended in place, so
     * notifyDataSetChanged is enough to show new rows.
     */
    private List<SocialResBean> socialRespData;

    /**
     * Reset to 1 by every header click and sent with pageSize, so one request returns at most 100
     * rows.
     */
    private int page = 1;
    private static final int pageSize = 100;

    /**
     * Sort field codes sent to getStockList; headers map as tot to 1, creation to 2, protection to
     * 3 and fp to 4.
     */
    private static final int FIELD_1 = 1;   //总分
    private static final int FIELD_2 = 2;   //专利数
    private static final int FIELD_3 = 3;   //消保
    private static final int FIELD_4 = 4;   //扶贫

    private int field = FIELD_1;
    private static final String ASC = "asc";
    private static final String DESC = "desc";
    private String sort = DESC;

    /**
     * Tags stored on the sortable headers: TAG_0 is unsorted, TAG_1 is descending and TAG_2 is
     * ascending.
     */
    private static final String TAG_0 = "0";
    private static final String TAG_1 = "1";
    private static final String TAG_2 = "2";

    public static final int TYPE_REFRESH = 1;
    public static final int TYPE_MORE = 2;

    /**
     * With TYPE_REFRESH, handleNetData clears the list before appending; any other value makes it
     * append to the rows already loaded.
     */
    protected int type = TYPE_REFRESH;
    /**
     * Set when a response carries no stock codes; in that case the list and the adapter are left
     * as they were.
     */
    private boolean noMoreData;

    private int num = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_resp);
        // Order matters: initData uses the views found here, setListener needs the adapter created
        // in initData, and the request comes last.
        findView();
        initData();
        setListener();
        getSocialData();
    }

    Handler handler = new Handler();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message, so nothing posted to this
        // handler runs after destroy.
        handler.removeCallbacksAndMessages(null);
    }

    public void findView() {
        scrollView = (MyHorizontalScrollView) findViewById(R.id.scrollView);
        rv_social_resp = (MyRecyclerView) findViewById(R.id.rv_social_resp);
        layout_left = (LinearLayout) findViewById(R.id.layout_left);
        tv_title_name_2 = (TextView) findViewById(R.id.tv_title_name_2);
        tv_title_tot = (TextView) findViewById(R.id.tv_title_tot);
        tv_title_price = (TextView) findViewById(R.id.tv_title_price);
        tv_title_zhangfu = (TextView) findViewById(R.id.tv_title_zhangfu);
        tv_title_protection = (TextView) findViewById(R.id.tv_title_protection);
        tv_title_fp = (TextView) findViewById(R.id.tv_title_fp);
        tv_title_creation = (TextView) findViewById(R.id.tv_title_creation);
        tv_creation = (TextView) findViewById(R.id.tv_creation);
        tv_note = (TextView) findViewById(R.id.tv_note);
    }

    public void initData() {
        tv_title_name_2.setVisibility(View.VISIBLE);
        tv_title_tot.setVisibility(View.VISIBLE);
        tv_title_price.setVisibility(View.VISIBLE);
        tv_title_zhangfu.setVisibility(View.VISIBLE);
        tv_title_protection.setVisibility(View.VISIBLE);
        tv_title_fp.setVisibility(View.VISIBLE);
        tv_title_creation.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the view's space in the layout while hiding it.
        tv_creation.setVisibility(View.INVISIBLE);
        setTitle("社会责任指数");
        // Only these four headers are sortable; refreshTagView resets every one except the clicked
        // header to unsorted.
        textViews = new ArrayList<>();
        textViews.add(tv_title_tot);
        textViews.add(tv_title_protection);
        textViews.add(tv_title_fp);
        textViews.add(tv_title_creation);
        socialRespData = new ArrayList<>();
        socialRespAdapter = new SocialRespAdapter(this, socialRespData);
        rv_social_resp.setAdapter(socialRespAdapter);
        rv_social_resp.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    public void setListener() {

        scrollView.addOnScrollListener(new MyHorizontalScrollView.OnScrollListener() {
            @Override
            public void onScrollX(int scrollX) {
                // Shifting the note, the left header and each row's left layout by the scroll
                // offset cancels the horizontal scroll for them. For example, scrollX 120 moves
                // them 120 px right, so they appear fixed while the other columns move.
                tv_note.setTranslationX(scrollX);
                layout_left.setTranslationX(scrollX);
                for (SocialRespAdapter.ViewHolder holder : socialRespAdapter.getViewHolders()) {
                    holder.layout_left.setTranslationX(scrollX);
                }
            }
        });

        socialRespAdapter.setOnItemClickListener(position -> {
            // The position is checked against the current list, and a stock page opens only for a
            // row that has a non-empty code.
            if (position >= 0 && position < socialRespData.size()) {
                SocialResBean bean = socialRespData.get(position);
                if (bean != null && !TextUtils.isEmpty(bean.getCode())) {
                    StockActivity.Companion.start(this, bean.getName(), bean.getCode());
                }
            }
        });

        //滚动rv时左边的view跟随滚动
        socialRespAdapter.setOnViewHolderListener((viewHolder, pos) -> {
            SocialRespAdapter.ViewHolder holder = (SocialRespAdapter.ViewHolder) viewHolder;
            // Rows bound after a scroll get the current offset here, so recycled rows line up with
            // the pinned column.
            holder.layout_left.setTranslationX(scrollView.getScrollX());
        });

        tv_title_tot.setOnClickListener(v -> {
            // An empty sort makes the click do nothing and leaves field, page and type unchanged;
            // otherwise every header click reloads from page 1 with the list replaced.
            sort = sortByTag(tv_title_tot);
            if (TextUtils.isEmpty(sort))
                return;
            field = FIELD_1;
            page = 1;
            type = TYPE_REFRESH;
            getSocialData();
        });
        tv_title_protection.setOnClickListener(v -> {
            sort = sortByTag(tv_title_protection);
            if (TextUtils.isEmpty(sort))
                return;
            field = FIELD_3;
            page = 1;
            type = TYPE_REFRESH;
            getSocialData();
        });
        tv_title_fp.setOnClickListener(v -> {
            sort = sortByTag(tv_title_fp);
            if (TextUtils.isEmpty(sort))
                return;
            field = FIELD_4;
            page = 1;
            type = TYPE_REFRESH;
            getSocialData();
        });

        tv_title_creation.setOnClickListener(v -> {
            sort = sortByTag(tv_title_creation);
            if (TextUtils.isEmpty(sort))
                return;
            field = FIELD_2;
            page = 1;
            type = TYPE_REFRESH;
            getSocialData();
        });
    }

    /**
     * Cycles the header's tag and returns the direction to request. A header with no tag counts as
     * TAG_0, so the first click gives desc (tag 1), the second asc (tag 2) and the third desc
     * again (tag 1). A null view returns "" at once; an unrecognised tag also yields "" but still
     * reaches refreshTagView.
     */
    private String sortByTag(TextView view) {
        String sort = "";
        if (view == null) {
            return sort;
        }
        String tag = TAG_0;
        if (view.getTag() != null) {
            tag = view.getTag().toString();
        }
        switch (tag) {
            case TAG_0:
                tag = TAG_1;
                sort = DESC;
                break;
            case TAG_1:
                tag = TAG_2;
                sort = ASC;
                break;
            case TAG_2:
                tag = TAG_1;
                sort = DESC;
                break;
            default:
                break;
        }
        refreshTagView(view, tag);
        return sort;
    }

    private void refreshTagView(TextView view, String tag) {
        Drawable dr;
        // Only TAG_1 shows the descending icon; every other tag shows the ascending one.
        if (tag.equals(TAG_1))
            dr = ResUtil.getDrawable(R.drawable.desc);
        else
            dr = ResUtil.getDrawable(R.drawable.asce);
        // If the drawable cannot be loaded, the tag is not stored and the other headers keep their
        // icons, so the next click reads the old tag again.
        if (dr == null)
            return;
        // setCompoundDrawables uses the bounds as they are, so they must be set before the call
        // for the icon to be drawn.
        dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
        view.setCompoundDrawables(null, null, dr, null);
        view.setTag(tag);
        for (int i = 0; i < textViews.size(); i++) {
            if (view != textViews.get(i)) {
                textViews.get(i).setTag(TAG_0);
                Drawable drawable = ResUtil.getDrawable(R.drawable.sort);
                if (drawable != null) {
                    // The neutral icons are sized from the active header's drawable rather than
                    // from their own.
                    drawable.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
                    textViews.get(i).setCompoundDrawables(null, null, drawable, null);
                }
            }
        }
    }

    public void getSocialData() {
        // The request runs on an io thread and its result is delivered on the main thread, tied to
        // the activity lifecycle by bindToLifecycle. Errors are only printed, so the previous rows
        // stay on screen.
        CommunityApi.Companion.getService(this).getStockList(page, pageSize, field, sort)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(it -> {
                    if (it == null || it.getPayload() == null || it.getPayload().getStock_code() == null ||
                            it.getPayload().getStock_code().isEmpty()) {
                        noMoreData = true;

                    } else {
                        // Notifying here shows codes and scores at once; names and prices fill in
                        // after getDzhData finishes.
                        handleNetData(it.getPayload());
                        if (ActivityUtil.isActive(this)){
                            socialRespAdapter.notifyDataSetChanged();
                        }
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * The payload holds parallel lists indexed by row, and stock_code sets the row count. Each
     * other list is optional and may be shorter: with 3 codes and 2 tot_score entries, the third
     * bean has no total score. The codes are joined with a trailing comma, for example "A,B,C,".
     */
    private void handleNetData(SocialRespNetBean data) {
        if (type == TYPE_REFRESH) {
            socialRespData.clear();
        }

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < data.getStock_code().size(); i++) {
            SocialResBean bean = new SocialResBean();
            bean.setCode(data.getStock_code().get(i));
            builder.append(bean.getCode()).append(",");
            if (data.getTot_score() != null && i < data.getTot_score().size())
                bean.setTot(data.getTot_score().get(i));
            if (data.getPatent_number() != null && i < data.getPatent_number().size())
                bean.setCreation(data.getPatent_number().get(i));
            if (data.getProtection() != null && i < data.getProtection().size())
                bean.setProtection(data.getProtection().get(i));
            if (data.getIs_wqbwc() != null && i < data.getIs_wqbwc().size())
                bean.setFupin(data.getIs_wqbwc().get(i));
            socialRespData.add(bean);
        }

        getDzhData(builder.toString());
    }

    public void getDzhData(final String codes) {
        // The five requested fields are the ones copied below, sent with the token from Store.
        // Results are observed on io, so the merge loop runs off the main thread and the refresh
        // is posted back with runOnUiThread.
        CusApi.Companion.getService()
                .stkdata1(codes, "ZhongWenJianCheng,ZuiXinJia,ZhangFu,ShiFouTingPai,ZhangDie"
                        , Store.getStore().dzhToken(App.getInstance()))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .subscribe(it -> {
                    if (it == null) {
                        return;
                    }
                    if (it.getData() == null) {
                        return;
                    }
                    if (it.getData().getRepDataStkData() == null || it.getData().getRepDataStkData().isEmpty()) {
                        return;
                    }

                    // For each returned quote, the rows are scanned for the first bean with the
                    // same code, its fields are copied, and the scan stops. A quote with an empty
                    // obj is skipped, and when codes repeat only the first matching row is
                    // updated.
                    for (StkData.Data.RepDataStkData jsonObject : it.getData().getRepDataStkData()) {
                        for (int i = 0; i < socialRespData.size(); i++) {
                            if (TextUtils.isEmpty(jsonObject.getObj()))
                                break;
                            if (jsonObject.getObj().equals(socialRespData.get(i).getCode())) {
                                socialRespData.get(i).setName(jsonObject.getZhongWenJianCheng());
                                socialRespData.get(i).setShiFouTingPai(jsonObject.getShiFouTingPai());
                                socialRespData.get(i).setZhangfu(jsonObject.getZhangFu());
                                socialRespData.get(i).setZhangdie(jsonObject.getZhangDie());
                                socialRespData.get(i).setPrice(jsonObject.getZuiXinJia());
                                break;
                            }
                        }

                    }
                    // The refresh is posted only while the activity is still active.
                    if (ActivityUtil.isActive(this)){
                        this.runOnUiThread(() -> socialRespAdapter.notifyDataSetChanged());
                    }
                }, Throwable::printStackTrace);
    }

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        // Enables the up arrow for this screen.
        return true;
    }
}
