/*
 * Shows one user's profile page: a header with name, intro, counts, avatar, badge, grade and focus
 * icon, above a vertical list of that user's articles. onCreate binds the views first. init then
 * reads the userId extra and starts the profile and article requests, and setListener wires the
 * clicks. Both requests run asynchronously and update views from their callbacks. The article rows
 * live in one ArrayList shared with ArticleAdapter, so changing that list in place and notifying
 * the adapter is how new rows appear.
 */
package cn.cyvoza.stockalert.community.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.bean.ItemArticleInfo;
import cn.cyvoza.stockalert.community.adapter.ArticleAdapter;
import cn.cyvoza.stockalert.net.CommunityApi;
import cn.cyvoza.stockalert.net.callback.Payload;
import cn.cyvoza.stockalert.setting.UserInfo;
import cn.cyvoza.stockalert.view.StarGradeView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.framework.base.BaseActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomePageActivity extends BaseActivity {

    private ImageView img_user;

    private ImageView img_v;

    private ImageView img_guan_zhu;

    private TextView tv_user_name;

    private TextView tv_intro;

    private TextView tv_focus_num;

    private TextView tv_fans_num;

    private TextView tv_tu_di_num;

    private TextView tv_zhuang_tai_num;

    private TextView tv_zhuang_tai;

    private TextView tv_tie_zi_num;

    private TextView tv_tie_zi;

    private LinearLayout layout_zhuang_tai;

    private LinearLayout layout_tie_zi;

    private RecyclerView recyclerView;

    private StarGradeView star_grade_view;

    private ImageView img_back;

    private TextView tv_bind_master;

    /**
     * Holds "" when the launching intent has no userId extra, so after init it is never null.
     */
    private String userId;

    /**
     * Passed as originType to getArticleList; nothing shown reassigns it, so every load uses 1.
     */
    private int articleType = 1;

    /**
     * The same list instance is handed to ArticleAdapter, and getArticleList changes it in place
     * rather than reassigning it, so the adapter always sees the current rows.
     */
    private List<ItemArticleInfo> data;

    private ArticleAdapter articleAdapter;

    /**
     * Sent as the page number; nothing shown changes it, so each request asks for page 1.
     */
    private int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);
        // Order matters: init and setListener use the fields findView assigns, and calling them
        // first would hit null views.
        findView();
        init();
        setListener();
    }

    public void findView() {
        img_user = findViewById(R.id.img_user);
        img_v = findViewById(R.id.img_v);
        img_guan_zhu = findViewById(R.id.img_guan_zhu);
        tv_user_name = findViewById(R.id.tv_user_name);
        tv_intro = findViewById(R.id.tv_intro);
        tv_focus_num = findViewById(R.id.tv_focus_num);
        tv_fans_num = findViewById(R.id.tv_fans_num);
        tv_tu_di_num = findViewById(R.id.tv_tu_di_num);
        tv_zhuang_tai_num = findViewById(R.id.tv_zhuang_tai_num);
        tv_zhuang_tai = findViewById(R.id.tv_zhuang_tai);
        tv_tie_zi_num = findViewById(R.id.tv_tie_zi_num);
        tv_tie_zi = findViewById(R.id.tv_tie_zi);
        layout_zhuang_tai = findViewById(R.id.layout_zhuang_tai);
        layout_tie_zi = findViewById(R.id.layout_tie_zi);
        star_grade_view = findViewById(R.id.star_grade_view);
        img_back = findViewById(R.id.img_back);
        tv_bind_master = findViewById(R.id.tv_bind_master);
        recyclerView = findViewById(R.id.recyclerView);
    }

    public void init() {
        // Falling back to "" keeps null out of the TextUtils check below and out of both requests.
        userId = getIntent().getStringExtra("userId") != null ? getIntent().getStringExtra("userId") : "";
        star_grade_view.setLevleTitleState(0);
        // The profile request is skipped for an empty id, but the article request at the end of
        // init still runs with that empty id.
        if (!TextUtils.isEmpty(userId)) {
            focusFansNum();
        }
        // Highlights the zhuang_tai labels, matching articleType 1 used for the first load.
        setSelectedState(1);
        tv_bind_master.setVisibility(View.GONE);
        // data must exist before getArticleList runs, because that method reads data.size() to
        // build the request.
        data = new ArrayList<>();
        articleAdapter = new ArticleAdapter(this, data);
        recyclerView.setAdapter(articleAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Nested scrolling is turned off so the RecyclerView does not pass its scrolls to a
        // nested-scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        getArticleList(articleType);
    }

    public void setListener() {
        // The tab clicks only recolour the labels; they neither call getArticleList nor change
        // articleType.
        layout_zhuang_tai.setOnClickListener(view -> {
            setSelectedState(1);
        });

        layout_tie_zi.setOnClickListener(view -> {
            setSelectedState(2);
        });

        img_back.setOnClickListener(view -> {
            finish();
        });

        tv_bind_master.setOnClickListener(view -> {

        });
    }

    /**
     * i == 1 paints the zhuang_tai labels colorPrimary and the tie_zi labels colorTextNormal. Any
     * other value does the reverse, so 0 behaves like 2.
     */
    public void setSelectedState(int i) {
        if (i == 1) {
            tv_zhuang_tai.setTextColor(getResources().getColor(R.color.colorPrimary));
            tv_zhuang_tai_num.setTextColor(getResources().getColor(R.color.colorPrimary));
            tv_tie_zi.setTextColor(getResources().getColor(R.color.colorTextNormal));
            tv_tie_zi_num.setTextColor(getResources().getColor(R.color.colorTextNormal));
        } else {
            tv_zhuang_tai.setTextColor(getResources().getColor(R.color.colorTextNormal));
            tv_zhuang_tai_num.setTextColor(getResources().getColor(R.color.colorTextNormal));
            tv_tie_zi.setTextColor(getResources().getColor(R.color.colorPrimary));
            tv_tie_zi_num.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    /**
     * true shows community_like and false shows community_unlike; the profile response passes true
     * only when is_focus == 1.
     */
    public void setFocusState(boolean state) {
        if (state) {
            img_guan_zhu.setImageResource(R.mipmap.community_like);
        } else {
            img_guan_zhu.setImageResource(R.mipmap.community_unlike);
        }
    }

    /**
     * Requests the profile of userId and, on success, fills every header view from the returned
     * UserInfo. fail() does nothing, so after a failure the header keeps whatever the layout
     * shows.
     */
    public void focusFansNum() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        CommunityApi.Companion.getApi(this).focusFansNum(this, null, params, new CommunityApi.Callback<UserInfo>() {
            @Override
            public void success(UserInfo userInfo) {
                tv_user_name.setText(userInfo.getNickName());
                tv_intro.setText(userInfo.getSummary());
                // Appending "" makes the count a String. If the getter returns an int,
                // setText(int) would treat that int as a string resource id rather than text.
                tv_focus_num.setText(userInfo.getFocus_num() + "");
                tv_fans_num.setText(userInfo.getFans_num() + "");
                tv_tu_di_num.setText(userInfo.getApprentice_num() + "");
                tv_zhuang_tai_num.setText(userInfo.getZhuanttai_num() + "");
                tv_tie_zi_num.setText(userInfo.getWenzhang_num() + "");
                // circleCrop gives a round avatar, and the default header appears while loading
                // and whenever the picture fails to load.
                RequestOptions requestOptions = new RequestOptions().circleCrop().placeholder(R.drawable.personal_default_header).error(R.drawable.personal_default_header);
                Glide.with(HomePageActivity.this).load(userInfo.getPicture()).apply(requestOptions).into(img_user);
                // Only is_v == 1 shows the badge; any other value, including 0, hides it.
                if (userInfo.getIs_v() == 1) {
                    img_v.setVisibility(View.VISIBLE);
                } else {
                    img_v.setVisibility(View.GONE);
                }
                star_grade_view.initData(userInfo.getCoin());
                if (userInfo.getIs_focus() == 1) {
                    setFocusState(true);
                } else {
                    setFocusState(false);
                }
            }

            @Override
            public void fail() {

            }
        });
    }

    /**
     * Fetches articles for userId on an io thread and applies them on the main thread. The time in
     * milliseconds goes as userTimefrom, and data.size() goes as the last argument, which is 0 on
     * the first call. bindToLifecycle ties the subscription to the activity lifecycle, so the
     * subscription ends with the activity.
     */
    public void getArticleList(int originType) {
        int originTimefrom = 1;
        int isread = 0;
        int artifrom = 3;
        long userTimefrom = System.currentTimeMillis();
        CommunityApi.Companion.getService(this)
                .getArticleList(originType, isread, artifrom, userId, originTimefrom, userTimefrom, currentPage, data.size())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe((Payload<ArrayList<ItemArticleInfo>> payload) -> {
                    // A null or empty response returns early, leaving the rows already shown; only
                    // a non-empty list replaces them.
                    if (payload == null || payload.getPayload() == null || payload.getPayload().isEmpty()) {
                        return;

                    } else {
                        // Clearing before addAll replaces rather than appends: with 5 rows shown
                        // and 3 returned, the list ends with exactly those 3.
                        data.clear();
                        data.addAll(payload.getPayload());
                        articleAdapter.notifyDataSetChanged();
                    }
                }, throwable -> {
                    // On failure the list already shown is kept.
                });
    }
}
