/*
 * Shows the user's guess record screen: win and loss counts with two fc totals, a copyable guess
 * link, and a paged list of records grouped by time. initViewData wires the views, then starts
 * three independent requests. Pull-to-refresh and load-more each set type before calling
 * guessRecord, which derives the page offset from type. handleRecord later reads the same type to
 * decide whether to replace or append groups.
 */
package cn.cyvoza.stockalert.planet;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.base.TitleActivity;
import cn.cyvoza.stockalert.adapter.MyGuessAdapter;
import cn.cyvoza.stockalert.bean.GuessCountBean;
import cn.cyvoza.stockalert.bean.GuessResultBean;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.net.callback.Payload;
import cn.cyvoza.stockalert.util.DisplayUtils;
import cn.cyvoza.stockalert.util.ToastUtil;
import cn.cyvoza.stockalert.view.LoadingDialog;
import cn.cyvoza.stockalert.view.easyrefresh.EasyRefreshHeaderView;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MyGuessActivity extends TitleActivity {

    @Override
    public int addContentViewId() {
        return R.layout.activity_my_guess;
    }

    private LinearLayoutManager linearLayoutManager;
    RecyclerView recyclerView;
    /**
     * One inner list per run of adjacent records with the same time string; handleRecord changes
     * it in place and then notifies the adapter built from it.
     */
    List<List<GuessResultBean>> data;
    MyGuessAdapter adapter;
    TextView tv_guess_win;//竞猜获胜次数
    TextView tv_guess_fail;//竞猜失败次数
    TextView tv_fc_num;//累计竞猜方程式数量
    TextView tv_fc_win;//累计赚取方程式
    TextView tv_url;//竞猜链接
    TextView tv_copy;
    EasyRefreshHeaderView easyRefreshHeaderView;
    EasyRefreshLayout easy_refresh;

    @Override
    protected void findView() {
        super.findView();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        tv_guess_win = (TextView) findViewById(R.id.tv_guess_win);
        tv_guess_fail = (TextView) findViewById(R.id.tv_guess_fail);
        tv_fc_num = (TextView) findViewById(R.id.tv_fc_num);
        tv_fc_win = (TextView) findViewById(R.id.tv_fc_win);
        tv_url = (TextView) findViewById(R.id.tv_url);
        tv_copy = (TextView) findViewById(R.id.tv_copy);
        easy_refresh = (EasyRefreshLayout) findViewById(R.id.easy_refresh);
    }

    /**
     * Page size; offset moves in steps of this value, so pages start at 0, 10, 20.
     */
    private static final int LIMIT = 10;
    public static final int TYPE_REFRESH = 1;
    public static final int TYPE_MORE = 2;
    /**
     * Written by the refresh and load-more events before guessRecord, then read again inside the
     * request callbacks, so a second event before a reply arrives changes how that reply is
     * handled.
     */
    protected int type = TYPE_REFRESH;
    private boolean noMoreData;
    private int offset = 0;

    @Override
    protected void initViewData() {
        super.initViewData();
        DisplayUtils.setStatusBarColor(this, Color.WHITE, true);
        tv_title.setText("我的竞猜");
        // Copies the trimmed link text to the clipboard as plain text and confirms with a toast;
        // empty text is ignored.
        tv_copy.setOnClickListener(v -> {
            String url = tv_url.getText().toString().trim();
            if (!TextUtils.isEmpty(url)) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("label", url);
                cmb.setPrimaryClip(clipData);
                ToastUtil.show("复制成功");
            }
        });
        easyRefreshHeaderView = new EasyRefreshHeaderView(this);
        easyRefreshHeaderView.setShowModel_1(R.color._333333);
        easy_refresh.setRefreshHeadView(easyRefreshHeaderView);
        easy_refresh.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onLoadMore() {
                type = TYPE_MORE;
                guessRecord();
            }

            @Override
            public void onRefreshing() {
                type = TYPE_REFRESH;
                guessRecord();
            }
        });

        // The list and adapter must exist before guessRecord, whose reply clears or fills data and
        // notifies the adapter.
        data = new ArrayList<>();
        adapter = new MyGuessAdapter(this, data);
        recyclerView.setAdapter(adapter);
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        guessCount();
        guessRecord();
        guessUrl();
    }

    private void guessCount() {
        // Fetched on an io thread and delivered on the main thread, bound to the activity
        // lifecycle; a null payload leaves the counts unchanged and an error is only printed.
        SoguApi.getApiService().countUserGuessRecord()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe((Payload<GuessCountBean> payload) -> {
                    if (payload != null) {
                        if (payload.getPayload() != null) {
                            setCountData(payload.getPayload());
                        }
                    }
                }, Throwable::printStackTrace);
    }

    private void setCountData(GuessCountBean guess) {
        tv_guess_win.setText(guess.getCountSuccess() + "");
        tv_guess_fail.setText(guess.getCountFail() + "");
        // Fc totals show with one and five decimals in the default locale, e.g. 12.34 becomes
        // "12.3" and 0.5 becomes "0.50000".
        tv_fc_num.setText(String.format("%.1f", guess.getAllGuessFc()));
        tv_fc_win.setText(String.format("%.5f", guess.getAllGuessSuccessFc()));
    }

    private void guessRecord() {
        // Load-more advances offset before the request and refresh resets it, e.g. a refresh then
        // two load-mores request offsets 0, 10, 20.
        if (type == TYPE_MORE) {
            offset += LIMIT;
        } else {
            offset = 0;
        }
        // The dialog is dismissed in both callbacks.
        LoadingDialog.show(this);
        SoguApi.getInstance().getUserGuess(this,
                null,
                offset,
                LIMIT,
                new SoguApi.Callback<List<GuessResultBean>>() {
                    @Override
                    public void fail(Throwable e) {
                        LoadingDialog.dismiss();
                        // UI changes are posted to the main thread; a failed load-more also turns
                        // load more off until a later non-empty refresh turns it back on.
                        runOnUiThread(() -> {
                            easy_refresh.refreshComplete();
                            easy_refresh.closeLoadView();
                            if (type == TYPE_MORE) {
                                easy_refresh.setLoadMoreModel(LoadModel.NONE);
                            }
                        });
                    }

                    @Override
                    public void success(List<GuessResultBean> guessResultBeen) {
                        LoadingDialog.dismiss();
                        handleRecord(guessResultBeen);
                    }
                });
    }

    private void guessUrl(){
        SoguApi.getInstance().getUserFcAddress(this,null,new SoguApi.Callback<String>(){
            @Override
            public void fail(Throwable e) {
                // Failure of the link request only touches load more, and only when the last event
                // was a load-more.
                if (type == TYPE_MORE) {
                    easy_refresh.setLoadMoreModel(LoadModel.NONE);
                }
            }

            @Override
            public void success(String s) {
                tv_url.setText(s);
            }
        });
    }

    private void handleRecord(List<GuessResultBean> guessResultBeen) {
        // An empty refresh empties the list and ends the refresh. An empty load-more leaves the
        // list unchanged, closes the load view and turns load more off.
        if (guessResultBeen.isEmpty()) {
            noMoreData = true;
            if (type == TYPE_REFRESH) {
                runOnUiThread(() -> {
                    data.clear();
                    adapter.notifyDataSetChanged();
                    easy_refresh.refreshComplete();
                });
            }
            if (type == TYPE_MORE && noMoreData) {
                easy_refresh.refreshComplete();
                easy_refresh.closeLoadView();
                easy_refresh.setLoadMoreModel(LoadModel.NONE);
            }
            return;
        }
        // A non-empty refresh replaces the groups and turns load more back on after an earlier
        // empty page.
        if (type == TYPE_REFRESH) {
            noMoreData = false;
            data.clear();
            easy_refresh.setLoadMoreModel(LoadModel.COMMON_MODEL);
        }
        // 按时间分组，相邻且时间相同的记录归入同一组
        List<GuessResultBean> subSection = new ArrayList<>();
        // Example: times A, A, B, A give groups [A, A], [B], [A]; a record with an empty time
        // string always starts a new group, and each load-more page starts a new group even if its
        // first time matches the previous page's last.
        subSection.add(guessResultBeen.get(0));
        data.add(subSection);
        for (int i = 1; i < guessResultBeen.size(); i++) {
            if (!TextUtils.isEmpty(guessResultBeen.get(i).getTimeString())
                    && guessResultBeen.get(i).getTimeString().equals(guessResultBeen.get(i - 1).getTimeString())) {
                data.get(data.size() - 1).add(guessResultBeen.get(i));
            } else {
                subSection = new ArrayList<>();
                subSection.add(guessResultBeen.get(i));
                data.add(subSection);
            }
        }
        // Notifying the adapter and closing the refresh and load views run on the main thread once
        // data holds the new groups.
        runOnUiThread(() -> {
            adapter.notifyDataSetChanged();
            easy_refresh.refreshComplete();
            easy_refresh.closeLoadView();
        });
    }
}
