/*
 * Shows a vertical list of research reports for the stock held by the hosting StockActivity,
 * fetched through DzhService.getForecast with that activity's obj. initData builds the adapter,
 * initView binds it to the RecyclerView and wires item clicks, and onResume triggers requestData,
 * which fetches only while the list is empty unless a refresh is forced. Each fetched item has its
 * report date rewritten before the list goes to the adapter, and tapping an item that has report
 * content opens it through PdfUtil. Fetch completion and failure are both broadcast as
 * RefreshEvent.FINISH on the BusProvider bus.
 */
package com.obsarex.uikit.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.stock_detail.StockActivity;
import cn.cyvoza.stockalert.adapter.SimpleAdapter;
import cn.cyvoza.stockalert.events.RefreshEvent;
import cn.cyvoza.stockalert.util.PdfUtil;
import cn.cyvoza.stockalert.webservice.DzhService;
import cn.cyvoza.stockalert.webservice.dzh_modle.DzhForecast;

import com.framework.base.TitleFragment;
import com.framework.util.BusProvider;
import com.framework.util.StatUtil;
import com.cyvoza.util.Trace;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import rx.Subscriber;

public class StockReportFragment extends TitleFragment {
    private final static String TAG = StockReportFragment.class.getSimpleName();
    private TextView tvEmpty;
    String obj;
    RecyclerView lv_list;
    public static StockReportFragment getInstance(int index, String obj) {
        StockReportFragment fg = new StockReportFragment();
        Bundle bundle = new Bundle();
        bundle.putString("obj", obj);
        fg.setArguments(bundle);
        return fg;
    }
    @Override
    public int getTitleId() {
        return 0;
    }

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_info_common;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The cast requires the host to be a StockActivity, and any other host throws
        // ClassCastException here. Its obj must already be set, because every later fetch passes
        // it to getForecast.
        StockActivity baseActivity = (StockActivity) getActivity();
        this.obj = baseActivity.obj;
        mAdapter = new SimpleAdapter<>(getBaseActivity(),
                new SimpleAdapter.Creator<DzhForecast.Data.RepDataGeGuTouZiYanBaoOutPut.ForecastData>() {
                    @Override
                    public SimpleAdapter.SimpleViewHolder<DzhForecast.Data.RepDataGeGuTouZiYanBaoOutPut.ForecastData> createViewHolder(SimpleAdapter<DzhForecast.Data.RepDataGeGuTouZiYanBaoOutPut.ForecastData> adapter,
                            ViewGroup parent, int type) {
                        View view = adapter.getView(R.layout.item_list_forcecast, parent);
                        return new ForecastHolder(view);
                    }
                });
    }
    @Override
    public void initView(View view, Bundle savedInstanceState) {
        tvEmpty = (TextView) view.findViewById(R.id.tv_empty);
        lv_list = (RecyclerView) view.findViewById(R.id.lv_list);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lv_list.setLayoutManager(mLayoutManager);
        lv_list.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new SimpleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // A position below the item count opens that row's report content through PdfUtil
                // when the content is non-null and non-empty, and records the open as a stat
                // event. Any position at or past the count forces a reload instead.
                if(position < mAdapter.getItemCount()) {
                    if (mAdapter.getData().get(position).getYanBaoNeiRong() != null
                            && !mAdapter.getData().get(position).getYanBaoNeiRong().isEmpty()){
                        PdfUtil.loadPdf(getActivity(),mAdapter.getData().get(position).getYanBaoNeiRong());
                        StatUtil.onEvent(getContext(),"topResearchPdfCount","topResearchPdfCount");
                    }
                }else {
                    requestData(true);
                }
            }
        });
    }

    SimpleAdapter<DzhForecast.Data.RepDataGeGuTouZiYanBaoOutPut.ForecastData> mAdapter;
    public class ForecastHolder extends SimpleAdapter.SimpleViewHolder<DzhForecast.Data.RepDataGeGuTouZiYanBaoOutPut.ForecastData> {
        TextView tv_title, tv_time, tv_form;
        ImageView iv_pdf;
        public ForecastHolder(View view) {
            super(view);
            tv_title = (TextView) view.findViewById(com.framework.R.id.tv_title);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_form = (TextView) view.findViewById(R.id.tv_form);
            iv_pdf = (ImageView) view.findViewById(R.id.iv_pdf);
        }
        @Override
        public void setData(View view,DzhForecast.Data.RepDataGeGuTouZiYanBaoOutPut.ForecastData itemData, int position) {
            tv_title.setText(itemData.getYanBaoBiaoTi());
            tv_time.setText(itemData.getBaoGaoRiQi());
            tv_form.setText(itemData.getYanJiuJiGou());
            // Resetting to GONE first matters because holders are recycled, so a row without
            // content would otherwise keep the icon from an earlier row. Null content throws
            // inside the try and is caught, so the icon stays hidden.
            iv_pdf.setVisibility(View.GONE);
            try {
                if (!itemData.getYanBaoNeiRong().isEmpty()){
                    iv_pdf.setVisibility(View.VISIBLE);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Passing false lets a return to the page reuse the loaded rows, so a fetch runs only when
        // the list is still empty. The page-duration timer started here is closed in onPause.
        requestData(false);
        StatUtil.onPageStart(getContext(),"topResearchDuration");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatUtil.onPageEnd(getContext(),"topResearchDuration");
    }
    public void requestData(boolean refresh){
        // Fetches when the adapter holds no items or when refresh is true. Otherwise nothing is
        // requested and no RefreshEvent is posted.
        if(mAdapter.getData().size()==0||refresh){
            DzhService.getInstance().getForecast(obj).subscribe(new Subscriber<List<DzhForecast.Data.RepDataGeGuTouZiYanBaoOutPut.ForecastData>>() {
                @Override
                public void onCompleted() {
                    BusProvider.getInstance().post(RefreshEvent.FINISH);
                    // The empty view follows the adapter's contents once the stream ends. A reply
                    // with no items therefore keeps earlier rows shown and the empty view hidden.
                    if(mAdapter.getData().size() <= 0) {
                        tvEmpty.setVisibility(View.VISIBLE);
                    }else {
                        tvEmpty.setVisibility(View.GONE);
                    }
                }
                @Override
                public void onError(Throwable e) {
                    // FINISH is posted on error as well, so listeners can end their refresh state.
                    // The empty view is left as it was.
                    BusProvider.getInstance().post(RefreshEvent.FINISH);
                    Trace.e(TAG, e.toString());
                }
                @Override
                public void onNext(List<DzhForecast.Data.RepDataGeGuTouZiYanBaoOutPut.ForecastData> announcemtDatas) {
                    if(announcemtDatas != null) {
                        for (DzhForecast.Data.RepDataGeGuTouZiYanBaoOutPut.ForecastData  forecastData : announcemtDatas) {
                            try {
                                // Rewrites the date in place from the yyyyMMddHHmmss form to
                                // yyyy/MM/dd, dropping the time of day. A string that fails to
                                // parse keeps its original value.
                                forecastData.setBaoGaoRiQi(new SimpleDateFormat("yyyy/MM/dd").format(new SimpleDateFormat("yyyyMMddHHmmss").parse(forecastData.getBaoGaoRiQi())));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        // Only a non-empty list replaces the adapter data, so an empty reply keeps
                        // whatever was shown before.
                        if(announcemtDatas != null && announcemtDatas.size() > 0) {
                            mAdapter.setData(announcemtDatas);
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                }
            });
        }
    }
}
