/*
 * Shows analyst recommendation counts for one stock as a small grid, fetched once the view exists.
 * `onAttach` reads the stock code from the fragment arguments. `onViewCreated` then finds the grid
 * and starts the request. The response is flattened into a row-major list of strings, which a grid
 * adapter lays out as a three-column table with a header row and one row per rating.
 */
package cn.cyvoza.stockalert.stock_detail.analysis;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.bean.DiagInfo;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.view.TargetGridView;

import com.obsarex.uikit.adapter.GridAdapter;
import com.trello.rxlifecycle2.components.support.RxFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Declare:分析推荐
 */

public class AnalysisRecFragment extends RxFragment {
    TargetGridView target_grid;
    /**
     * Row-major cell texts for a three-column grid: 15 entries in all, the header row first, then
     * four rating rows of label, six-month value and five-year value.
     */
    private List<String> gridData = new ArrayList<>();
    private String stockCode = "";

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // A missing key falls back to an empty code, and the request in `onViewCreated` is still
        // sent with it.
        stockCode = getArguments().getString("stockCode", "");
    }
    private GridAdapter gridAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_analysis_rec, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        target_grid = view.findViewById(R.id.target_grid);
        // Runs only after `target_grid` is assigned, because the response handler writes into it.
        getAnalysisRecommendation();
    }

    public void getAnalysisRecommendation() {
        // The call runs on the io scheduler and delivers on the main thread so the grid can be
        // touched. `bindToLifecycle` drops the result if the fragment's lifecycle ends first. A
        // payload that is not ok or has no data leaves the grid unchanged, and errors are only
        // printed.
        SoguApi.getApiService().getDiagnosticsInfo(stockCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(payload -> {
                    if (payload.isOk()) {
                        DiagInfo data = payload.getPayload();
                        if (data != null) {
                            setGridData(data);
                        }
                    }
                }, Throwable::printStackTrace);
    }

    private void setGridData(DiagInfo diagInfo) {
        // If any level of the report chain is missing, nothing is shown rather than a partial
        // grid.
        if (diagInfo == null || diagInfo.getSort() == null || diagInfo.getSort().getReport() == null || diagInfo.getSort().getReport().getSixMonth() == null || diagInfo.getSort().getReport().getFiveYear() == null) {
            return;
        }
        DiagInfo.SixMonth sixMonth = diagInfo.getSort().getReport().getSixMonth();
        DiagInfo.FiveYear fiveYear = diagInfo.getSort().getReport().getFiveYear();

        // Cleared so that a repeated call rebuilds the 15 cells instead of appending to them.
        gridData.clear();
        // Empty top-left corner cell above the rating labels.
        gridData.add("");
        gridData.add("近6个月");
        gridData.add("近5年");

        gridData.add("强力推荐");
        gridData.add(sixMonth.getRecommd());
        gridData.add(fiveYear.getRecommd());

        gridData.add("买入");
        gridData.add(sixMonth.getMaiRu());
        gridData.add(fiveYear.getMaiRu());

        gridData.add("持有");
        gridData.add(sixMonth.getChiyou());
        gridData.add(fiveYear.getChiyou());

        gridData.add("卖出");
        gridData.add(sixMonth.getMaichu());
        gridData.add(fiveYear.getMaichu());

        // A new adapter is built on every call over the same shared list.
        gridAdapter = new GridAdapter(getActivity(), gridData);
        target_grid.setAdapter(gridAdapter);
    }
}
