/*
 * Lists the announcements of one stock, fetched in pages of 50 from DzhService and appended to a
 * RecyclerView adapter. The stock code travels in the fragment arguments: getInstance sets it, and
 * initData reads it and builds the adapter before initView attaches it. Tapping a row opens its
 * PDF when the row has one, and tapping the final position requests the next page. Every request
 * finish is posted as RefreshEvent.FINISH on the bus, and time on the page is reported through
 * StatUtil.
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
import cn.cyvoza.stockalert.adapter.SimpleAdapter;
import cn.cyvoza.stockalert.events.RefreshEvent;
import cn.cyvoza.stockalert.util.PdfUtil;
import cn.cyvoza.stockalert.webservice.DzhService;
import cn.cyvoza.stockalert.webservice.dzh_modle.DzhAnnouncemtInfo;

import com.framework.base.TitleFragment;
import com.framework.util.BusProvider;
import com.framework.util.StatUtil;
import com.cyvoza.util.Trace;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class StockAnnouncemtFragment extends TitleFragment {
    RecyclerView lv_list;
    private static final String TAG = StockAnnouncemtFragment.class.getSimpleName();
    private TextView tvEmpty;

    /**
     * Only obj is stored in the arguments; initData reads it back under the same "obj" key.
     */
    public static StockAnnouncemtFragment getInstance(int index,
                                           String obj) {

        StockAnnouncemtFragment f = new StockAnnouncemtFragment();
        Bundle bundle = new Bundle();
        bundle.putString("obj", obj);
        f.setArguments(bundle);
        return f;
    }
    SimpleAdapter<DzhAnnouncemtInfo> mAdapter;
    String obj;
    @Override
    public int getTitleId () {
        return 0;
    }
    @Override
    public int getContainerViewId() {
        return R.layout.fragment_info_common;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        obj = getArguments().getString("obj");
        // The adapter is built in initData, so it exists before initView sets it on the list and
        // calls requestData.
        mAdapter = new SimpleAdapter<>(getBaseActivity(),new SimpleAdapter.Creator<DzhAnnouncemtInfo>() {
            @Override
            public SimpleAdapter.SimpleViewHolder<DzhAnnouncemtInfo> createViewHolder(SimpleAdapter<DzhAnnouncemtInfo> adapter, ViewGroup parent, int viewType) {
                return new AnnouncemtHolder(adapter.getView(R.layout.item_list_announcemt, parent));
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
                // Every position except the last opens its PDF. The last position triggers another
                // forced request, which acts as a load-more tap.
                if (position < mAdapter.getItemCount()-1){
                    if (!mAdapter.getData().get(position).Context.isEmpty()){
                        PdfUtil.loadPdf(getActivity(), mAdapter.getData().get(position).Context);
                        StatUtil.onEvent(getContext(), "topInfoPdfCount", "topInfoPdfCount");
                    }
                }
                else {
                    requestData(true);
                }
            }
        });

        requestData(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatUtil.onPageStart(getContext(), "topInfoDuration");
    }
    @Override
    public void onPause() {
        super.onPause();
        StatUtil.onPageEnd(getContext(), "topInfoDuration");
    }
    int requestIndex;
    /**
     * Runs when the adapter is empty or when force is set. The start offset is one past the
     * current item count, so with 50 items the next request starts at 51.
     */
    public void requestData(boolean force){
        if (mAdapter.getData().size()==0||force) {
            int start = mAdapter.getItemCount()+1;
            DzhService.getInstance().getAnnouncemt(obj,start,50).subscribe(new Subscriber<List<DzhAnnouncemtInfo>>() {
                @Override
                public void onCompleted() {
                    // Posted when the stream completes. It shows the empty view only when the
                    // adapter still has no data after merging.
                    BusProvider.getInstance().post(RefreshEvent.FINISH);
                    if (mAdapter.getData().size()<=0){
                        tvEmpty.setVisibility(View.VISIBLE);
                    }else {
                        tvEmpty.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Posts FINISH here as well, because onCompleted does not follow onError in
                    // RxJava; in this case the empty view is not changed.
                    BusProvider.getInstance().post(RefreshEvent.FINISH);
                    Trace.e(TAG, e.toString());
                }
                @Override
                public void onNext(List<DzhAnnouncemtInfo> dzhAnnouncemtInfos) {
                    if (dzhAnnouncemtInfos==null||dzhAnnouncemtInfos.isEmpty()){
                        return;
                    }
                    // Copies the current data and appends the new page, so earlier pages are kept.
                    // A null or empty page is ignored and does not count in requestIndex.
                    List<DzhAnnouncemtInfo> merged = new ArrayList<>(mAdapter.getData());
                    merged.addAll(dzhAnnouncemtInfos);
                    mAdapter.setData(merged);
                    mAdapter.notifyDataSetChanged();
                    requestIndex++;
                }
            });
        }
    }

    public class AnnouncemtHolder extends SimpleAdapter.SimpleViewHolder<DzhAnnouncemtInfo> {

        TextView tv_title;
        TextView tv_time;
        TextView tv_form;
        ImageView iv_pdf;
        public AnnouncemtHolder(View view) {
            super(view);
            tv_title = (TextView) view.findViewById(com.framework.R.id.tv_title);
            tv_time = (TextView) view.findViewById(R.id.tv_time);

            tv_form = (TextView) view.findViewById(R.id.tv_form);
            iv_pdf = (ImageView) view.findViewById(R.id.iv_pdf);
        }

        @Override
        public void setData(View view, DzhAnnouncemtInfo itemData, int position) {
            tv_title.setText(itemData.Title);
            try {
                // Parses a yyyyMMddHH string and shows it as yyyy/MM/dd, so the hour is dropped.
                // If parsing fails, the trace is printed and the time view is not updated.
                String Date = new SimpleDateFormat("yyyy/MM/dd").format(new SimpleDateFormat("yyyyMMddHH").parse(
                        itemData.Date));
                tv_time.setText(Date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            tv_form.setText("查看全文");
            // The PDF icon is shown only for rows whose Context is non-empty. The click handler
            // uses the same test before it opens a PDF.
            if (itemData.Context.isEmpty()){
                iv_pdf.setVisibility(View.GONE);
            }else {
                iv_pdf.setVisibility(View.VISIBLE);
            }
        }
    }
}
