/*
 * Shows a vertical list from GuessListAdapter under a blank title with a white status bar, and
 * opens GuessDetailActivity when a row is tapped. findView binds recyclerView, which initViewData
 * then configures with adapter, layout manager and spacing.
 */
package cn.cyvoza.stockalert.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.base.TitleActivity;
import cn.cyvoza.stockalert.adapter.GuessListAdapter;
import cn.cyvoza.stockalert.util.DisplayUtils;

public class GuessListActivity extends TitleActivity {

    RecyclerView recyclerView;
    GuessListAdapter adapter;

    @Override
    protected void findView() {
        super.findView();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    }

    @Override
    protected void initViewData() {
        super.initViewData();
        DisplayUtils.setStatusBarColor(this, 0xffffffff, true);
        tv_title.setText("");

        adapter = new GuessListAdapter(this);
        adapter.setOnItemClickListener(pos -> {
            // The tapped position is not used, so every row opens the same detail screen with no
            // extras.
            startActivity(new Intent(this, GuessDetailActivity.class));
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every row, the last included, gets a 10dp gap below and no side spacing.
                outRect.set(0, 0, 0, DisplayUtils.dip2px(GuessListActivity.this, 10));
            }
        });
    }

    @Override
    public int addContentViewId() {
        return R.layout.activity_guess_list;
    }
}
