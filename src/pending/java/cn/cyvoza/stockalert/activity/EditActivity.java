/*
 * Edit screen for the user's saved stocks (type 0) or saved themes (type 1); the type comes from
 * the intent and picks the title and the adapter. Rows are marked through the ListView's checked
 * state, which each view holder reads to style the row. The delete button collects the checked
 * rows, sends them to the server, and on "ok" removes the matching codes from the adapter's list.
 * Each row's fl_rect asks the server to move that item to the top and, on "ok", moves it to index
 * 0 locally. List data arrives through the Handler assigned to handle, whose message object
 * replaces the adapter's list.
 */
package cn.cyvoza.stockalert.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.util.StockUtil;
import cn.cyvoza.stockalert.webservice.modle.Result;
import cn.cyvoza.stockalert.webservice.modle.Stock;
import cn.cyvoza.stockalert.webservice.modle.ThemePayload;

import com.framework.adapter.ListAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class EditActivity extends UserCacheActivity implements View.OnClickListener {
    /**
     * 0 means stocks and 1 means themes. The value indexes TITLE and picks the adapter, so any
     * other value throws at TITLE[type].
     */
    int type;

    private static final String[] TITLE = new String[]{"自选股", "自选题材"};

    /**
     * Callers must pass 0 or 1, the only indexes of TITLE.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent();
        intent.setClass(context, EditActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_edit;
    }

    ListAdapter<Stock> userStockListAdapter;
    ListAdapter<ThemePayload> userThemeListAdapter;
    List<Stock> userStocks;
    List<ThemePayload> userTheme;
    ListView lv_list;
    LinearLayout ll_del;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra falls back to 0, the stock list.
        type = getIntent().getIntExtra("type", 0);
        setTitle(TITLE[type]);
        ll_del = (LinearLayout) findViewById(R.id.ll_del);
        ll_del.setOnClickListener(this);
        // initList runs before any data has arrived: userStocks and userTheme are still
        // unassigned, so the adapter receives null until handleMessage supplies a list.
        initList(type);

        // The handler switches on the activity's type, not on msg.what, so every message's obj is
        // cast to the list type of the current mode.
        handle = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (type) {
                    case 0:
                        userStocks = (List<Stock>) msg.obj;
                        userStockListAdapter.setDataList(userStocks);
                        userStockListAdapter.notifyDataSetChanged();
                        break;
                    case 1:
                        userTheme = (List<ThemePayload>) msg.obj;
                        userThemeListAdapter.setDataList(userTheme);
                        userThemeListAdapter.notifyDataSetChanged();
                        break;
                }
            }
        };
    }

    /**
     * Holds whichever typed adapter is active, so the item-click code and the move-to-top code
     * work on the current list without knowing its type.
     */
    ListAdapter adapter;

    public void initList(int type) {
        lv_list = (ListView) findViewById(R.id.lv_list);
        switch (type) {
            case 0:
                userStockListAdapter = new ListAdapter<>(new ListAdapter.ViewHolderCreator<Stock>() {
                    @Override
                    public ListAdapter.ViewHolderBase<Stock> createViewHolder() {
                        return new StockViewHolder();
                    }
                });
                userStockListAdapter.setDataList(userStocks);
                adapter = userStockListAdapter;
                break;
            case 1:
                userThemeListAdapter = new ListAdapter<>(new ListAdapter.ViewHolderCreator<ThemePayload>() {
                    @Override
                    public ListAdapter.ViewHolderBase<ThemePayload> createViewHolder() {
                        return new ThemeViewHolder();
                    }
                });
                userThemeListAdapter.setDataList(userTheme);
                adapter = userThemeListAdapter;
                break;
        }
        lv_list.setAdapter(adapter);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (lv_list.isItemChecked(i)) {
                    lv_list.setItemChecked(i, true);
                } else {
                    lv_list.setItemChecked(i, false);
                }
                // Refreshing after a click makes showData read isItemChecked again, so the edit
                // icon and the top-icon colour follow the new check state.
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_del:
                switch (type) {
                    case 0:
                        delStocks();
                        break;
                    case 1:
                        delTheme();
                        break;
                }
                break;
        }
    }

    /**
     * Sets every row's checked state to b; the move-to-top callbacks call it with false before
     * reordering, because check marks are tied to positions, not to items.
     */
    public void setSelected(boolean b) {
        for (int i = 0; i < lv_list.getCount(); i++) {
            lv_list.setItemChecked(i, b);
        }
    }

    public void delStocks() {
        final List<Stock> ids = new ArrayList<>();
        // ListView position i maps directly to index i of the adapter's data list, and that
        // mapping is how checked rows are turned into Stock objects.
        for (int i = 0; i < lv_list.getCount(); i++) {
            if (lv_list.isItemChecked(i)) {
                ids.add(userStockListAdapter.getDataList().get(i));
            }
        }
        // With nothing checked, the method returns before showing progress or sending a request.
        if (ids.size() == 0) {
            return;
        }
        showProgress("正在提交");
        SoguApi.getInstance().userStockDel(this, LoginActivity.class, ids).subscribe(new Subscriber<Result>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Toast("删除失败");
                hideProgress();
            }

            @Override
            public void onNext(Result result) {
                // Only a message exactly equal to "ok" counts as success; any other message shows
                // the failure toast and leaves the list unchanged.
                if (result.getMessage().equals("ok")) {
                    for (int j = 0; j < ids.size(); j++) {
                        // Deleted items are matched back to the list by eCode, not by the
                        // positions collected earlier, and each match is removed from the
                        // adapter's own list.
                        for (int i = 0; i < userStockListAdapter.getCount(); i++) {
                            if (ids.get(j).geteCode().equals(userStockListAdapter.getDataList().get(i).geteCode())) {
                                userStockListAdapter.getDataList().remove(i);
                            }
                        }
                    }
                    // All checks are cleared afterwards, because the rows that remain have moved
                    // up and would otherwise inherit the old positions' check marks.
                    setItemCheck(false);
                    userStockListAdapter.notifyDataSetChanged();
                } else {
                    Toast("删除失败");
                }
                // Progress is hidden after both outcomes of onNext, and onError hides it as well.
                hideProgress();
            }
        });

    }

    /**
     * Same flow as delStocks, but theme rows are matched on the eCode of their nested getTheme()
     * object.
     */
    public void delTheme() {
        final List<ThemePayload> ids = new ArrayList<>();
        for (int i = 0; i < lv_list.getCount(); i++) {
            if (lv_list.isItemChecked(i)) {
                ids.add(userThemeListAdapter.getDataList().get(i));
            }
        }
        if (ids.size() == 0) {
            return;
        }
        showProgress("正在提交");
        SoguApi.getInstance().userDelTheme(this, LoginActivity.class, ids).subscribe(new Subscriber<Result>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Toast("删除失败");
                hideProgress();
            }

            @Override
            public void onNext(Result result) {
                if (result.getMessage().equals("ok")) {
                    for (int j = 0; j < ids.size(); j++) {
                        for (int i = 0; i < userThemeListAdapter.getCount(); i++) {
                            if (ids.get(j).getTheme().geteCode().equals(userThemeListAdapter.getDataList().get(i).getTheme().geteCode())) {
                                userThemeListAdapter.getDataList().remove(i);
                            }
                        }
                    }
                    setItemCheck(false);
                    userThemeListAdapter.notifyDataSetChanged();
                } else {
                    Toast("删除失败");
                }
                hideProgress();
            }
        });

    }

    public void setItemCheck(boolean b) {
        for (int i = 0; i < lv_list.getCount(); i++) {
            lv_list.setItemChecked(i, b);
        }
    }

    /**
     * Row holder for themes: it shows the theme's name, styles the row from the ListView's check
     * state, and makes fl_rect send a move-to-top request.
     */
    public class ThemeViewHolder extends ListAdapter.ViewHolderBase<ThemePayload> {

        ImageView iv_edit, iv_totop;
        TextView tv_name;
        FrameLayout fl_rect;

        @Override
        public View createView(LayoutInflater layoutInflater) {
            View inflate = layoutInflater.inflate(R.layout.layout_edit_item_theme, null);
            tv_name = (TextView) inflate.findViewById(R.id.tv_name);
            iv_totop = (ImageView) inflate.findViewById(R.id.iv_totop);
            iv_edit = (ImageView) inflate.findViewById(R.id.iv_edit);
            fl_rect = (FrameLayout) inflate.findViewById(R.id.fl_rect);
            return inflate;
        }

        @Override
        public void showData(View view, final int i, final ThemePayload themePayload) {
            tv_name.setText(themePayload.getTheme().getName());
            // A checked row gets a selected edit icon and a blue top icon; an unchecked row gets a
            // white top icon. Rows that are reused must be reset here, which is why both branches
            // are written out.
            if (lv_list.isItemChecked(i)) {
                iv_edit.setSelected(true);
                iv_totop.setColorFilter(getResources().getColor(R.color.textColorBlue));
            } else {
                iv_edit.setSelected(false);
                iv_totop.setColorFilter(getResources().getColor(R.color.white));
            }
            fl_rect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Progress is hidden in onCompleted or onError, not in onNext.
                    showProgress("正在提交");
                    SoguApi.getInstance().userTotopTheme(EditActivity.this, LoginActivity.class, themePayload)
                            .subscribe(new Subscriber<Result>() {
                                @Override
                                public void onCompleted() {
                                    hideProgress();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Toast("提交失败");
                                    hideProgress();
                                }

                                @Override
                                public void onNext(Result result) {
                                    if (result.getMessage().equals("ok")) {
                                        // Row 0 is already at the top, so nothing moves. Otherwise
                                        // the item is removed at i and put in at 0: with i = 3,
                                        // [A,B,C,D] becomes [D,A,B,C]. Checks are cleared first so
                                        // they do not stay on the shifted positions.
                                        if (i != 0) {
                                            setSelected(false);
                                            adapter.getDataList().remove(i);
                                            adapter.getDataList().add(0, themePayload);
                                            adapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        // When the server does not answer "ok", its message text
                                        // is shown as it is.
                                        Toast(result.getMessage());
                                    }
                                }
                            });
                }
            });
        }
    }

    /**
     * Row holder for stocks: it works like ThemeViewHolder and also writes the stock's eCode into
     * tv_code through StockUtil.
     */
    public class StockViewHolder extends ListAdapter.ViewHolderBase<Stock> {

        ImageView iv_edit, iv_totop;
        TextView tv_name, tv_code;
        FrameLayout fl_rect;

        @Override
        public View createView(LayoutInflater layoutInflater) {
            View inflate = layoutInflater.inflate(R.layout.layout_edit_item_stock, null);
            tv_name = (TextView) inflate.findViewById(R.id.tv_name);
            tv_code = (TextView) inflate.findViewById(R.id.tv_code);
            iv_totop = (ImageView) inflate.findViewById(R.id.iv_totop);
            iv_edit = (ImageView) inflate.findViewById(R.id.iv_edit);
            fl_rect = (FrameLayout) inflate.findViewById(R.id.fl_rect);
            return inflate;
        }

        @Override
        public void showData(View view, final int i, final Stock stock) {
            tv_name.setText(stock.getName());
            StockUtil.setCodeText(tv_code, stock.geteCode());
            if (lv_list.isItemChecked(i)) {
                iv_edit.setSelected(true);
                iv_totop.setColorFilter(getResources().getColor(R.color.textColorBlue));
            } else {
                iv_edit.setSelected(false);
                iv_totop.setColorFilter(getResources().getColor(R.color.white));
            }
            fl_rect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showProgress("正在提交");
                    SoguApi.getInstance().userTotopStock(EditActivity.this, LoginActivity.class, stock)
                            .subscribe(new Subscriber<Result>() {
                                @Override
                                public void onCompleted() {
                                    hideProgress();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Toast("提交失败");
                                    hideProgress();
                                }

                                @Override
                                public void onNext(Result result) {
                                    if (result.getMessage().equals("ok")) {
                                        // Same reorder as for themes: clear the checks, remove the
                                        // stock at i, put it in at 0 and refresh; row 0 is left
                                        // alone.
                                        if (i != 0) {
                                            setSelected(false);
                                            adapter.getDataList().remove(i);
                                            adapter.getDataList().add(0, stock);
                                            adapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        Toast(result.getMessage());
                                    }
                                }
                            });
                }
            });
        }
    }

}
