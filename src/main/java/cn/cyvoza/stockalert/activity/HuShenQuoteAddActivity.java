/*
 * Lets the user choose which indices are kept, using two three-column grids. One grid holds the
 * selected list loaded from Store; the other holds every candidate, flagged by whether it is
 * selected. Tapping a selected item removes it and clears its candidate's flag, while tapping a
 * candidate toggles it in both lists. The finish button tops the selection up to three, returns it
 * as a parcelable list with RESULT_OK, and saves it to Store under "saveQuotes".
 */
package cn.cyvoza.stockalert.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.adapter.HuShenQuoteAddAdapter;
import cn.cyvoza.stockalert.bean.QuoteSelectBean;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.util.DisplayUtils;
import cn.cyvoza.stockalert.view.MyRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class HuShenQuoteAddActivity extends AbsActivity {

    /**
     * CODES and NAMES are parallel arrays, 14 entries each: index i of NAMES labels index i of
     * CODES, so both must keep the same length and order.
     */
    public static final String[] CODES =
            {"SH000001", "SZ399001", "SZ399006", "SZ399005", "SZ399300", "SH000003", "SZ399003", "SH000016", "SH000009", "SH000010", "SZ399004", "SZ399106", "SH000905", "SH000011"};
    public static final String[] NAMES =
            {"上证指数", "深证成指", "创业板指", "中小板指", "沪深300", "上证B股", "成分B指", "上证50", "上证380", "上证180", "深证100R", "深证综指", "中证500", "基金指数"};

    private MyRecyclerView rv_selected;
    private MyRecyclerView rv_selection;
    private TextView tv_finish;
    /**
     * Declared as an ArrayList because putParcelableArrayListExtra takes an ArrayList.
     */
    private ArrayList<QuoteSelectBean> selectedData; // 已选数据
    private List<QuoteSelectBean> selectionData; // 待选数据
    private HuShenQuoteAddAdapter adapterSelected;
    private HuShenQuoteAddAdapter adapterSelection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hu_shen_quote_add);
        findView();
        initData();
        setListener();
    }

    private void findView() {
        rv_selected = (MyRecyclerView) findViewById(R.id.rv_selected);
        rv_selection = (MyRecyclerView) findViewById(R.id.rv_selection);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
    }

    private void initData() {
        // 标题栏内容
        setTitle("管理");
        tv_finish.setVisibility(View.VISIBLE);
        tv_finish.setText("确定");
        // 获取收藏列表数据
        selectedData = new ArrayList<>();
        List<QuoteSelectBean> saveQuotes = Store.getStore().getQuotes("saveQuotes");
        // When nothing is saved, the first three codes are preselected as defaults, each already
        // flagged as selected.
        if (saveQuotes.isEmpty()) {
            for (int i = 0; i < 3; i++) {
                QuoteSelectBean bean = new QuoteSelectBean();
                bean.setCode(CODES[i]);
                bean.setName(NAMES[i]);
                bean.setSelected(true);
                selectedData.add(bean);
            }
        } else {
            selectedData.addAll(saveQuotes);
        }

        // 已选列表
        adapterSelected = new HuShenQuoteAddAdapter(this, selectedData);
        rv_selected.setAdapter(adapterSelected);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        rv_selected.setLayoutManager(gridLayoutManager);
        // item间距设置
        rv_selected.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds 10 dp to the left and to the bottom of each cell; the top and right get no
                // gap.
                outRect.set(DisplayUtils.dip2px(10), 0, 0, DisplayUtils.dip2px(10));
            }
        });

        // 待选列表
        selectionData = new ArrayList<>();
        // Candidates are new beans, separate from those loaded from Store; only their selected
        // flag links them to the saved list.
        for (int i = 0; i < CODES.length; i++) {
            QuoteSelectBean selectBean = new QuoteSelectBean();
            selectBean.setCode(CODES[i]);
            selectBean.setName(NAMES[i]);
            selectionData.add(selectBean);
        }
        // 待选设置已选状态
        for (int i = 0; i < selectedData.size(); i++) {
            for (int j = 0; j < selectionData.size(); j++) {
                if (selectedData.get(i).getCode().equals(selectionData.get(j).getCode())) {
                    selectionData.get(j).setSelected(true);
                    break;
                }
            }
        }

        adapterSelection = new HuShenQuoteAddAdapter(this, selectionData);
        rv_selection.setAdapter(adapterSelection);
        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        rv_selection.setLayoutManager(gridLayoutManager2);
        // item间距设置
        rv_selection.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(DisplayUtils.dip2px(10), 0, 0, DisplayUtils.dip2px(10));
            }
        });
    }

    private void setListener() {
        tv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 如果已选数量不足3个，继续添加
                if (selectedData.size() < 3) {
                    for (int i = 0; i < CODES.length; i++) {
                        boolean isSelected = false;
                        for (int j = 0; j < selectedData.size(); j++) {
                            if (CODES[i].equals(selectedData.get(j).getCode())) {
                                isSelected = true;
                                break;
                            }
                        }
                        if (!isSelected) {
                            QuoteSelectBean selectBean = new QuoteSelectBean();
                            selectBean.setCode(CODES[i]);
                            selectBean.setName(NAMES[i]);
                            selectBean.setSelected(true);
                            selectedData.add(selectBean);
                            if (selectedData.size() == 3) {
                                break;
                            }
                        }
                    }
                }

                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("selectedData", selectedData);
                setResult(RESULT_OK, intent);
                finish();
                // finish only schedules teardown, so the save still runs within this click.
                Store.getStore().saveQuotes("saveQuotes", selectedData);
            }
        });

        // The matching candidate is found before the removal, because position indexes
        // selectedData and would no longer point at this item afterwards.
        adapterSelected.setOnItemClickListener(position -> {

            // 待选项数据更新
            for (int i = 0; i < selectionData.size(); i++) {
                if (selectedData.get(position).getCode().equals(selectionData.get(i).getCode())) {
                    selectionData.get(i).setSelected(false);
                    adapterSelection.notifyItemChanged(i);
                    break;
                }
            }

            // 已选项数据更新
            selectedData.remove(position);
            // A full refresh is used because removing the item shifts every later position.
            adapterSelected.notifyDataSetChanged();
        });

        adapterSelection.setOnItemClickListener(position -> {

            // A selected candidate is unflagged, and the first selected entry with the same code
            // is removed; otherwise the candidate is flagged and appended.
            if (selectionData.get(position).isSelected()) {
                // 待选项数据更新
                selectionData.get(position).setSelected(false);
                adapterSelection.notifyItemChanged(position);

                // 已选项数据更新
                for (int i = 0; i < selectedData.size(); i++) {
                    if (selectedData.get(i).getCode().equals(selectionData.get(position).getCode())) {
                        selectedData.remove(i);
                        adapterSelected.notifyDataSetChanged();
                        break;
                    }
                }

            } else {
                // 待选项数据更新
                selectionData.get(position).setSelected(true);
                adapterSelection.notifyItemChanged(position);

                // 已选项数据更新
                selectedData.add(selectionData.get(position));
                adapterSelected.notifyDataSetChanged();
            }
        });
    }

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }
}
