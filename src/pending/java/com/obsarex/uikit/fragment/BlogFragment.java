/*
 * Lists monitoring items for one stock code and source type, loaded from QsgService's effect
 * service on an IO thread and delivered on the main thread. The source type fixes both the row
 * layout (0 for messages, 4 and 11 for microblog posts, any other value for blog entries) and what
 * a tap opens through WebDataActivity: the item's context text for type 0, otherwise its url.
 * onResume fetches only while the list is empty; a REFRESH bus event forces a reload, and each
 * response replaces and sorts the whole list. Microblog rows highlight the stock name and the code
 * taken from eCode.
 */
package com.obsarex.uikit.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.stock_detail.StockActivity;
import cn.cyvoza.stockalert.activity.WebDataActivity;
import cn.cyvoza.stockalert.events.RefreshEvent;
import cn.cyvoza.stockalert.webservice.Payload;
import cn.cyvoza.stockalert.webservice.PayloadCallback;
import cn.cyvoza.stockalert.webservice.QsgService;
import cn.cyvoza.stockalert.webservice.modle.MonitorInfo;
import cn.cyvoza.stockalert.webservice.modle.MonitorPayload;

import com.framework.adapter.ListAdapter;
import com.framework.base.BaseFragment;
import com.framework.util.BusProvider;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BlogFragment extends BaseFragment {

    private LinearLayout llLoad;
    private ProgressBar pbLoad;

    private int sourceType;
    private String eCode;
    private String sName;

    private ListView lv_list;
    private ListAdapter<MonitorInfo> mAdapter;
    private MonitorPayload monitorPayload;

    /**
     * sourceType is stored under the key index; initData reads all three values back, so the
     * fragment must be built through this method or given the same keys.
     */
    public static BlogFragment newInstance(int sourceType,String eCode,String sName) {
        Bundle args = new Bundle();
        BlogFragment fragment = new BlogFragment();
        args.putInt("index", sourceType);
        args.putString("eCode", eCode);
        args.putString("sName",sName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_blog;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        sourceType = getArguments().getInt("index");
        eCode = getArguments().getString("eCode");
        sName = getArguments().getString("sName");
        mAdapter = new ListAdapter<>(new ListAdapter.ViewHolderCreator<MonitorInfo>() {
            @Override
            public ListAdapter.ViewHolderBase<MonitorInfo> createViewHolder() {
                return new BlogHolder();
            }
        });
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        lv_list = (ListView) view.findViewById(R.id.lv_list);
        lv_list.setAdapter(mAdapter);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MonitorInfo info = (MonitorInfo) mAdapter.getDataList().get(position);
                // The cast requires the host activity to be a StockActivity; its name field is
                // passed along with eCode to the opened page.
                StockActivity stockActivity = (StockActivity) getBaseActivity();
                if(sourceType == 0){
                    WebDataActivity.start(getActivity(),info.title,info.context,1,stockActivity.name,eCode,null);
                }else {
                    WebDataActivity.start(getActivity(),info.title,info.url,1,stockActivity.name,eCode,null);
                }
            }
        });
        llLoad = (LinearLayout) view.findViewById(R.id.ll_load);
        pbLoad = (ProgressBar) view.findViewById(R.id.pb_load);
        // The loading row starts hidden; onCompleted, onError and every row bind hide it again.
        llLoad.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // False limits this to the first load, so an already filled list is not fetched again on
        // resume.
        doRequest(false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Subscribe
    public void onRefreshEvent(RefreshEvent event) {
        // REFRESH posts START and forces doRequest(true); the callback posts FINISH on completion
        // or error, so listeners see a START followed by a FINISH. Other events are ignored.
        switch (event) {
            case REFRESH:
                BusProvider.getInstance().post(RefreshEvent.START);
                doRequest(true);
                break;
        }
    }


    public void doRequest(final boolean bReset) {
        // There is no paging: each successful result clears the adapter list, adds every returned
        // item and sorts them, so a reload and a first load end in the same state.
        if (mAdapter.getDataList().size() <= 0 || bReset) {
            QsgService.getEffectService().
                    monitorPayload(eCode, sourceType + "")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new PayloadCallback<List<MonitorInfo>>(getBaseActivity()) {
                        @Override
                        public void onResult(Payload<List<MonitorInfo>> result) {
                            // A result that is not ok leaves the current rows untouched.
                            if(result.isOk()) {
                                List<MonitorInfo> list = result.getPayload();
                                mAdapter.getDataList().clear();
                                mAdapter.getDataList().addAll(list);
                                // Collections.sort needs MonitorInfo to be Comparable; sorting
                                // after addAll makes the shown order independent of the server's
                                // order.
                                Collections.sort(mAdapter.getDataList());
                                mAdapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onCompleted() {
                            super.onCompleted();
                            BusProvider.getInstance().post(RefreshEvent.FINISH);
                            pbLoad.setVisibility(View.GONE);
                            llLoad.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            BusProvider.getInstance().post(RefreshEvent.FINISH);
                            pbLoad.setVisibility(View.GONE);
                            llLoad.setVisibility(View.GONE);
                        }
                    });
        }

    }

    private class BlogHolder extends ListAdapter.ViewHolderBase<MonitorInfo> {

        TextView tv_title;
        TextView tv_time;
        TextView tv_from;
        TextView tv_content;
        TextView tv_name;
        ImageView icon;

        /**
         * Used only for type 4 rows, to compare a post's MM/dd with today's.
         */
        SimpleDateFormat df = new SimpleDateFormat("MM/dd");
        @Override
        public View createView(LayoutInflater layoutInflater) {
            View view;
            // Only the views of the chosen layout are looked up and the rest stay null, so
            // showData must branch on sourceType the same way; this holds because sourceType does
            // not change for the fragment's life.
            if(sourceType == 0){
                view = layoutInflater.inflate(R.layout.layout_item_msg,null);
                tv_title = (TextView) view.findViewById(R.id.tv_title);
                tv_time = (TextView) view.findViewById(R.id.tv_time);
                tv_from = (TextView) view.findViewById(R.id.tv_from);
                tv_content = (TextView) view.findViewById(R.id.tv_content);
            }else if( 4 == sourceType ||  11 == sourceType){
                view = layoutInflater.inflate(R.layout.layout_item_microblog,null);
                icon = (ImageView) view.findViewById(R.id.icon);
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                tv_time = (TextView) view.findViewById(R.id.tv_time);
                tv_from = (TextView) view.findViewById(R.id.tv_from);
                tv_content = (TextView) view.findViewById(R.id.tv_content);
            }else {
                view = layoutInflater.inflate(R.layout.layout_item_blog,null);
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                tv_time = (TextView) view.findViewById(R.id.tv_time);
                tv_from = (TextView) view.findViewById(R.id.tv_from);
                tv_content = (TextView) view.findViewById(R.id.tv_content);
            }
            return view;
        }

        @Override
        public void showData(View convertView, int position, MonitorInfo itemData) {
            if(sourceType == 0) {
                tv_title.setText(itemData.title);
                tv_content.setText(itemData.context);
                tv_from.setText(itemData.source);
                try {
                    // Parses yyyyMMddHHmmss into yyyy/MM/dd HH:mm; if parsing fails the time view
                    // keeps its previous text.
                    String Date = new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new SimpleDateFormat("yyyyMMddHHmmss").parse(itemData.date));
                    tv_time.setText(Date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }else if(4 == sourceType || 11 == sourceType) {
                tv_name.setText(TextUtils.isEmpty(itemData.author) ? "未命名" : itemData.author);
                String content = itemData.summary;
                // indexOf gives -1 when the name is absent; end is then meaningless, but the start
                // >= 0 check below skips the span. Only the first occurrence is highlighted.
                int start = content.indexOf(sName), end = start + sName.length();
                // Takes characters 2 through 7 of eCode, the six characters after a two-character
                // prefix, so eCode must be at least 8 characters long or substring throws.
                String code = eCode.substring(2, 8);
                int second_start = content.indexOf(code),second_end = second_start + code.length();
                Spannable result = new SpannableString(content);
                if(start >= 0){
                    ForegroundColorSpan span1 = new ForegroundColorSpan(getResources().getColor(R.color.textColorYellow));
                    result.setSpan(span1,start,end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
                if(second_start >= 0){
                    ForegroundColorSpan span1 = new ForegroundColorSpan(getResources().getColor(R.color.textColorYellow));
                    result.setSpan(span1,second_start,second_end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
                tv_content.setText(result);
                // Only type 4 gets the fixed source prefix and a visible icon; type 11 hides the
                // icon and shows releaseDate as received.
                tv_from.setText((sourceType == 4? "来自：" : "") + itemData.mediaName);
                tv_time.setText(itemData.releaseDate);
                icon.setVisibility(sourceType == 4 ? View.VISIBLE : View.GONE);
                // The drawable depends on whether mediaName contains the fixed text: weibo_qq if
                // so, weibo_sina otherwise; mediaName must not be null here.
                icon.setImageResource(itemData.mediaName.contains("腾讯") ? R.drawable.weibo_qq : R.drawable.weibo_sina);
                if(sourceType == 4){
                    // Assumes releaseDate is shaped like yyyy-MM-dd HH:mm..., so characters 5 to 9
                    // are MM-dd, shown as MM/dd. If that equals today's MM/dd, characters 11 to 15
                    // (HH:mm) replace it, so posts from today show only the time. releaseDate must
                    // be at least 16 characters.
                    String strDate = itemData.releaseDate.substring(5,10).replaceAll("-","/");
                    tv_time.setText(strDate);
                    if(strDate.equals(df.format(new Date()))){
                        tv_time.setText(itemData.releaseDate.substring(11,16));
                    }
                }
            }else {
                tv_name.setText(itemData.title);
                tv_content.setText(itemData.summary);
                tv_from.setText(itemData.mediaName);
                tv_time.setText(itemData.releaseDate);
            }
            // Hidden on every bind so the loading row disappears once any row is drawn.
            pbLoad.setVisibility(View.GONE);
            llLoad.setVisibility(View.GONE);
            // Both branches set a colour because list rows are reused, and a recycled row would
            // otherwise keep its last stripe. Even positions use monitor_item_bg_2, odd ones
            // monitor_item_bg_1.
            if (position % 2 == 0) {
                convertView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.monitor_item_bg_2));
            } else {
                convertView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.monitor_item_bg_1));
            }
        }
    }

}
