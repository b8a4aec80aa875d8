/*
 * Shows a paged list of announcements for the key passed in at creation, fetched from DzhService
 * in batches of 50. onResume loads the first page only while the list is empty, a REFRESH bus
 * event reloads from offset 1, and tapping the last row asks for the next batch. The reloadPending
 * flag carries a refresh from the event handler into requestData, which hands it to its subscriber
 * so that only the first non-empty batch of a reload clears the old rows. Rows with a non-empty
 * Context show a PDF icon and open that PDF when tapped.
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
import cn.cyvoza.stockalert.events.RefreshEvent;
import cn.cyvoza.stockalert.util.PdfUtil;
import cn.cyvoza.stockalert.webservice.DzhService;
import cn.cyvoza.stockalert.webservice.dzh_modle.DzhAnnouncemtInfo;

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

public class AnnouncemtFragment extends TitleFragment{

    private static final String TAG = AnnouncemtFragment.class.getSimpleName();

    ListView lv_list;
    ProgressLayout progressLayout;
    ListAdapter<DzhAnnouncemtInfo> announcemtAdapter;

    String obj;
    int requestIndex;
    private TextView tvEmpty;
    private boolean reloadPending;

    /**
     * The type argument is not stored; only obj goes into the arguments bundle, and initData reads
     * it back, so the arguments must be set before initData runs.
     */
    public static AnnouncemtFragment getInstance(int type, String obj) {
        AnnouncemtFragment fragment = new AnnouncemtFragment();
        Bundle bundle = new Bundle();
        bundle.putString("obj", obj);
        fragment.setArguments(bundle);
        return fragment;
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
        obj = getArguments().getString("obj");
        // Each row is bound by an AnnouncemtHolder; the adapter's data list holds every loaded
        // row, and requestData reads its size to pick the next offset.
        announcemtAdapter = new ListAdapter<>(new ListAdapter.ViewHolderCreator<DzhAnnouncemtInfo>() {
            @Override
            public ListAdapter.ViewHolderBase<DzhAnnouncemtInfo> createViewHolder() {
                return new AnnouncemtHolder();
            }
        });
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        tvEmpty = (TextView) view.findViewById(R.id.tv_empty);
        lv_list = (ListView) view.findViewById(R.id.lv_list);
        lv_list.setAdapter(announcemtAdapter);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every row but the last opens its PDF when Context is non-empty; the last row
                // instead calls requestData(true) with no reload pending, which appends the page
                // starting one past the current count.
                if (position < announcemtAdapter.getCount() - 1) {
                    if(!announcemtAdapter.getDataList().get(position).Context.isEmpty()){
                        PdfUtil.loadPdf(getActivity(),announcemtAdapter.getDataList().get(position).Context);
                        StatUtil.onEvent(getContext(),"topInfoPdfCount","topInfoPdfCount");
                    }
                } else
                    requestData(true);
            }
        });
        progressLayout = (ProgressLayout) view.findViewById(R.id.progressLayout);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passing false fetches only when the list is empty, so returning to the fragment does not
        // refetch rows already shown.
        requestData(false);
        StatUtil.onPageStart(getContext(),"topInfoDuration");
    }

    @Subscribe
    public void onRefreshEvent(RefreshEvent event) {
        // Only REFRESH is handled: it announces START on the bus and marks the request as a
        // reload, so the fetch starts at 1 and replaces the list; the subscriber posts FINISH on
        // success or error.
        switch (event) {
            case REFRESH:
                BusProvider.getInstance().post(RefreshEvent.START);
                reloadPending = true;
                requestData(true);
                break;
            default:
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        StatUtil.onPageEnd(getContext(),"topInfoDuration");
    }

    /**
     * Fetches only when the list is empty or bReset is true. The start offset is one past the
     * current count (1 for a refresh), with a page size of 50. For example, after 50 rows the
     * next request starts at 51.
     */
    public void requestData(boolean bReset) {
        if (announcemtAdapter.getDataList().size() == 0 || bReset) {
            // The flag is copied and cleared before the request is sent, so a load-more started
            // while this one is in flight is not also treated as a reload.
            final boolean reload = reloadPending;
            reloadPending = false;
            int start = reload ? 1 : announcemtAdapter.getCount() + 1;
            DzhService.getInstance()
                    .getAnnouncemt(obj, start, 50)
                    .subscribe(new Subscriber<List<DzhAnnouncemtInfo>>() {
                        // Held per subscriber so only the first non-empty batch of a reload clears
                        // the list; any later batch from the same request appends.
                        boolean clearFirst = reload;
                        @Override
                        public void onCompleted() {
                            BusProvider.getInstance().post(RefreshEvent.FINISH);
                            // The empty text follows the adapter's contents when the stream ends,
                            // so a refresh that returned nothing still shows the earlier rows and
                            // keeps the text hidden.
                            if(announcemtAdapter.getDataList().size() <= 0)
                                tvEmpty.setVisibility(View.VISIBLE);
                            else
                                tvEmpty.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Throwable e) {
                            BusProvider.getInstance().post(RefreshEvent.FINISH);
                            Log.e(TAG, e.toString());
                            // Rows already loaded stay in place; only the progress layout shows
                            // the error text.
                            progressLayout.showErrorText("获取失败！");
                        }

                        @Override
                        public void onNext(List<DzhAnnouncemtInfo> dzhAnnouncemtInfos) {
                            // A null or empty batch returns before anything is cleared, so an
                            // empty reload keeps the current rows.
                            if(null == dzhAnnouncemtInfos || dzhAnnouncemtInfos.isEmpty()) {
                                return;
                            }
                            if(announcemtAdapter.getCount() == 0 || clearFirst)
                                announcemtAdapter.getDataList().clear();
                            clearFirst = false;

                            announcemtAdapter.getDataList().addAll(dzhAnnouncemtInfos);
                            announcemtAdapter.notifyDataSetChanged();
                            requestIndex++;
                        }
                    });
        }
    }

    public class AnnouncemtHolder extends ListAdapter.ViewHolderBase<DzhAnnouncemtInfo> {
        TextView tv_title;
        TextView tv_time;
        TextView tv_form;
        ImageView iv_pdf;

        @Override
        public View createView(LayoutInflater layoutInflater) {
            View view = layoutInflater.inflate(R.layout.item_list_announcemt,null);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_form = (TextView) view.findViewById(R.id.tv_form);
            iv_pdf = (ImageView) view.findViewById(R.id.iv_pdf);
            return view;
        }

        @Override
        public void showData(View convertView, int position, DzhAnnouncemtInfo itemData) {
            tv_title.setText(itemData.Title);
            try {
                // Parses the server's yyyyMMddHHmmss text and shows it as yyyy/MM/dd HH:mm; on a
                // parse error the time view keeps whatever text it held before.
                String Date = new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new SimpleDateFormat("yyyyMMddHHmmss").parse(itemData.Date));
                tv_time.setText(Date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            tv_form.setText("查看全文");
            // The icon's visibility uses the same non-empty Context test the click listener uses
            // before opening a PDF.
            if(itemData.Context.isEmpty())
                iv_pdf .setVisibility(View.GONE);
            else
                iv_pdf .setVisibility(View.VISIBLE);
        }
    }
}
