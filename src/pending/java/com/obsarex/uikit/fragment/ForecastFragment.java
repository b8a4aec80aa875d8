/*
 * Shows one stock's research reports in a list and opens a report's PDF when its row is tapped.
 * initData takes the stock code from the hosting StockActivity, and initView wires the adapter and
 * the click handler. onResume registers on the event bus and loads data only when the list is
 * empty. A REFRESH event or a tap past the data rows forces a reload. requestData fetches from
 * DzhService and rewrites each report date for display, and ForecastHolder renders each row,
 * showing a PDF icon when the report has content.
 */
package com.obsarex.uikit.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.stock_detail.StockActivity;
import cn.cyvoza.stockalert.events.RefreshEvent;
import cn.cyvoza.stockalert.util.PdfUtil;
import cn.cyvoza.stockalert.webservice.DzhService;
import cn.cyvoza.stockalert.webservice.dzh_modle.DzhForecast;

import com.framework.adapter.ListAdapter;
import com.framework.base.TitleFragment;
import com.framework.util.BusProvider;
import com.framework.util.StatUtil;
import com.framework.view.ProgressLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;

public class ForecastFragment extends TitleFragment {

    private static final String TAG = ForecastFragment.class.getSimpleName();

    ProgressLayout progressLayout;
    ListView lv_list;
    private TextView tvEmpty;
    ListAdapter<DzhForecast.Data.RepDataGeGuTouZiYanBaoOutPut.ForecastData> forecastAdapter;
    /**
     * Stock code passed to DzhService; it is set in initData, so it stays null before that call.
     */
    String obj;


    /**
     * Stores the code under the "obj" argument key.
     */
    public static ForecastFragment getInstance(int position, String obj) {
        ForecastFragment sf = new ForecastFragment();
        Bundle b = new Bundle();
        b.putString("obj", obj);
        sf.setArguments(b);
        return sf;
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
        // The host must be a StockActivity or this cast throws ClassCastException; the code is
        // read from that activity's obj field.
        obj = ((StockActivity) getActivity()).obj;
        forecastAdapter = new ListAdapter<DzhForecast.Data.RepDataGeGuTouZiYanBaoOutPut.ForecastData>(
                new ListAdapter.ViewHolderCreator<DzhForecast.Data.RepDataGeGuTouZiYanBaoOutPut.ForecastData>() {
                    @Override
                    public ListAdapter.ViewHolderBase<DzhForecast.Data.RepDataGeGuTouZiYanBaoOutPut.ForecastData> createViewHolder() {
                        return new ForecastHolder();
                    }
                });

    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        tvEmpty = (TextView) view.findViewById(R.id.tv_empty);
        lv_list = (ListView) view.findViewById(R.id.lv_list);
        lv_list.setAdapter(forecastAdapter);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or past the adapter count are not data rows, so tapping one forces
                // a fresh load instead of opening a report.
                if (position <forecastAdapter.getCount()) {
                    //预测
                    if (forecastAdapter.getDataList().get(position).getYanBaoNeiRong() != null
                            && !forecastAdapter.getDataList().get(position).getYanBaoNeiRong().isEmpty()) {
                        // Only reports with non-empty content open a PDF and record a statistics
                        // event; taps on other data rows do nothing.
                        PdfUtil.loadPdf(getActivity(),forecastAdapter.getDataList().get(position).getYanBaoNeiRong());
                        StatUtil.onEvent(getContext(), "topResearchPdfCount", "topResearchPdfCount");
                    }
                } else {
                    requestData(true);
                }
            }
        });
        progressLayout = (ProgressLayout) view.findViewById(R.id.progressLayout);

    }


    @Override
    public void onResume() {
        super.onResume();
        // Registration is paired with the unregister in onPause, so refresh events reach this
        // fragment only while it is resumed.
        BusProvider.getInstance().register(this);
        // Passing false fetches only when the list is still empty, so coming back to the page
        // keeps the rows already shown.
        requestData(false);
        StatUtil.onPageStart(getContext(),"topResearchDuration");
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
        StatUtil.onPageEnd(getContext(),"topResearchDuration");

    }

    @Subscribe
    public void onRefreshEvent(RefreshEvent event) {
        switch (event) {
            case REFRESH:
                // START is posted before the reload and FINISH from onCompleted or onError, so
                // listeners can follow the whole refresh; event values other than REFRESH are
                // ignored.
                BusProvider.getInstance().post(RefreshEvent.START);
                requestData(true);
                break;
        }
    }

    public void requestData(boolean isClear) {
        // The fetch runs when nothing is loaded yet or when the caller asks for the rows to be
        // replaced.
        if (forecastAdapter.getDataList().size() == 0 || isClear){
            DzhService.getInstance().getForecast(obj)
                    .subscribe(new Subscriber<List<DzhForecast.Data.RepDataGeGuTouZiYanBaoOutPut.ForecastData>>() {
                        @Override
                        public void onCompleted() {
                            // Under the Rx contract onCompleted runs only after a stream that did
                            // not fail, so the empty view is toggled here and never after onError.
                            BusProvider.getInstance().post(RefreshEvent.FINISH);
                            //异常情况处理
                            if (forecastAdapter.getDataList().size() <= 0) {
                                tvEmpty.setVisibility(View.VISIBLE);
                            } else {
                                tvEmpty.setVisibility(View.GONE);
                            }
                        }
                        @Override
                        public void onError(Throwable e) {
                            // FINISH is posted on failure too, so listeners waiting on the refresh
                            // still see it end; rows already shown stay in place.
                            BusProvider.getInstance().post(RefreshEvent.FINISH);
                            Log.e(TAG,e.toString());
                            progressLayout.showErrorText("获取失败！");
                        }

                        @Override
                        public void onNext(List<DzhForecast.Data.RepDataGeGuTouZiYanBaoOutPut.ForecastData> announcemtDatas) {
                            if (announcemtDatas != null) {
                                for (DzhForecast.Data.RepDataGeGuTouZiYanBaoOutPut.ForecastData forecastData : announcemtDatas) {
                                    try {
                                        // Each 14-digit yyyyMMddHHmmss stamp is rewritten in place
                                        // as yyyy/MM/dd, 10 characters with the time dropped; a
                                        // value that fails to parse keeps its original text.
                                        forecastData.setBaoGaoRiQi(new SimpleDateFormat("yyyy/MM/dd").format(new SimpleDateFormat("yyyyMMddHHmmss").parse(forecastData.getBaoGaoRiQi())));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // A null or empty result leaves the previous rows in the adapter,
                                // so a refresh that returns nothing still shows the old list.
                                if (announcemtDatas != null && announcemtDatas.size() > 0) {
                                    forecastAdapter.setDataList(announcemtDatas);
                                    forecastAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Holds one row's views, looked up once in createView and filled for each item in showData.
     */
    public class ForecastHolder extends ListAdapter.ViewHolderBase<DzhForecast.Data.RepDataGeGuTouZiYanBaoOutPut.ForecastData> {
        TextView tv_title;
        TextView tv_time;
        TextView tv_form;
        ImageView iv_pdf;
        @Override
        public View createView(LayoutInflater layoutInflater) {
            View convertView = layoutInflater.inflate(R.layout.item_list_forcecast, null);
            tv_title = (TextView) convertView.findViewById(com.framework.R.id.tv_title );
            tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            tv_form = (TextView) convertView.findViewById(R.id.tv_form);
            iv_pdf = (ImageView) convertView.findViewById(R.id.iv_pdf);
            return convertView;
        }

        @Override
        public void showData(View convertView, int position, DzhForecast.Data.RepDataGeGuTouZiYanBaoOutPut.ForecastData model) {
            tv_title.setText(model.getYanBaoBiaoTi());
            CharSequence time = model.getBaoGaoRiQi();
            tv_time.setText(time);
            tv_form.setText(model.getYanJiuJiGou());
            // The icon is hidden before the check so it shows only when this model has report
            // content; a null content value throws inside the try and leaves the icon hidden.
            iv_pdf.setVisibility(View.GONE);
            try {
                if (!model.getYanBaoNeiRong().isEmpty()) {
                    iv_pdf.setVisibility(View.VISIBLE);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
