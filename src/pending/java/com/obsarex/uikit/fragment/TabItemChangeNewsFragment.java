/*
 * Lists monitored news items for one stock from a single source type, chosen by the "index"
 * argument, and opens a tapped item in WebDataActivity. initData reads index, eCode and sName from
 * the arguments and builds the adapter around CREATOR, which picks a holder class and layout by
 * sourceType. initView binds the list and calls doRequest(true). doRequest asks SoguApi's
 * monitorPayload for eCode and sourceType on an IO thread and, when the payload is ok, replaces
 * the adapter data on the UI thread. The holders share getDate for timestamps and stripe the row
 * backgrounds by position.
 */
package com.obsarex.uikit.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.stock_detail.StockActivity;
import cn.cyvoza.stockalert.activity.WebDataActivity;
import cn.cyvoza.stockalert.adapter.SimpleAdapter;
import cn.cyvoza.stockalert.webservice.Payload;
import cn.cyvoza.stockalert.webservice.PayloadCallback;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.webservice.modle.MonitorInfo;
import cn.cyvoza.stockalert.webservice.modle.MonitorPayload;

import com.framework.base.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TabItemChangeNewsFragment extends BaseFragment {
    private int sourceType;
    private RecyclerView lv_list;
    private SimpleAdapter<MonitorInfo> mAdapter;
/**
 * Uses the same pattern as getDate's output, so ViewHolder2 can compare a formatted release time
 * with the current time as text.
 */
SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private String eCode;
    private String sName;
    private MonitorPayload monitorPayload;
    /**
     * index becomes sourceType, which selects both the request's source parameter and the row
     * layout. eCode is later cut to its characters 2 to 7 by ViewHolder2, and sName is highlighted
     * in summaries.
     */
    public static TabItemChangeNewsFragment newInstance(int index, String eCode, String sName) {
        Bundle args = new Bundle();
        TabItemChangeNewsFragment fragment = new TabItemChangeNewsFragment();
        args.putInt("index", index);
        args.putString("eCode", eCode);
        args.putString("sName", sName);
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
        // CREATOR is an instance field, so it already exists at this point. It reads sourceType
        // only when a view holder is created, after the line above has set it.
        mAdapter = new SimpleAdapter<>(getBaseActivity(), CREATOR);
    }
    @Override
    public void initView(View view, Bundle savedInstanceState) {
        lv_list = (RecyclerView) view.findViewById(R.id.lv_list);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lv_list.setLayoutManager(mLayoutManager);
        lv_list.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new SimpleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The host must be a StockActivity, whose name is passed on together with the
                // source type, the clicked item and eCode.
                MonitorInfo info = mAdapter.getData().get(position);
                StockActivity stockActivity = (StockActivity)getBaseActivity();
                WebDataActivity.start(getActivity(), sourceType, info,stockActivity.name,eCode,null);
            }
        });
        // Forces a request every time the view is built, even if the adapter still holds earlier
        // data.
        doRequest(true);
    }

    /**
     * Treats releaseDate as epoch milliseconds, adds 8 * 60 * 1000 = 480,000 ms, and formats the
     * result in the device time zone as yyyy-MM-dd HH:mm:ss. For example, "0" becomes the instant
     * 480,000 ms after the epoch. A null or non-numeric string throws NumberFormatException.
     */
    private String getDate(String releaseDate){
        long time = Long.parseLong(releaseDate) + 8 * 60 * 1000;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(time);
    }
    private final SimpleAdapter.Creator<MonitorInfo> CREATOR = new SimpleAdapter.Creator<MonitorInfo>() {
        @Override
        public SimpleAdapter.SimpleViewHolder<MonitorInfo> createViewHolder(SimpleAdapter<MonitorInfo> adapter, ViewGroup parent, int type) {
            View itemView;
            SimpleAdapter.SimpleViewHolder holder;
            // Source 0 uses the message layout with ViewHolder1, and sources 11 and 4 share
            // ViewHolder2 with different layouts. Every other value falls back to the blog layout
            // with ViewHolder3.
            if(sourceType == 0) {
                itemView = adapter.getView(R.layout.layout_item_msg,  parent);
                holder = new ViewHolder1(itemView);
            }else if(11 == sourceType){
                itemView = adapter.getView(R.layout.layout_item_wexin,  parent);
               holder = new ViewHolder2(itemView);
            }else if(4 == sourceType){
                itemView = adapter.getView(R.layout.layout_item_microblog,  parent);
                holder = new ViewHolder2(itemView);
            }else {
                itemView = adapter.getView(R.layout.layout_item_blog,  parent);
                holder = new ViewHolder3(itemView);
            }

            return holder;
        }
    };
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    public void doRequest(boolean refresh){
        // With refresh false, an adapter that already has rows skips the network call. With
        // refresh true a request is always made.
        if(mAdapter.getData().size() > 0 && !refresh){
            return;
        }
        // The source type is sent as its decimal string, so 4 becomes "4". The call runs on an IO
        // thread and its results arrive on the main thread.
        SoguApi.getEffectService().monitorPayload(eCode,sourceType+"")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PayloadCallback<List<MonitorInfo>>(getBaseActivity()) {
                    @Override
                    public void onResult(Payload<List<MonitorInfo>> result) {
                        // A reply whose isOk() is false is dropped, leaving the current rows in
                        // place. Completion and errors go to PayloadCallback's own handling.
                        if (result.isOk()) {
                            update(result);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }
    void update(Payload<List<MonitorInfo>> result) {
        final List<MonitorInfo> list = result.getPayload();
        // The replacement is posted to the UI thread through uiThread, and the list is captured as
        // final so the Runnable can read it.
        uiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.setData(list);
            }
        });
    }

    /**
     * Binds title, context, source and date for source 0. Unlike the other holders, it reads date
     * rather than releaseDate.
     */
    class ViewHolder1 extends SimpleAdapter.SimpleViewHolder<MonitorInfo> {
        TextView tv_title,tv_time,tv_from,tv_content,tv_name;
        ImageView icon;

        public ViewHolder1(View view) {
            super(view);
            tv_title = (TextView)view.findViewById(com.framework.R.id.tv_title);
            tv_time = (TextView)view.findViewById(R.id.tv_time);
            tv_from = (TextView)view.findViewById(R.id.tv_from);
            tv_content = (TextView)view.findViewById(com.framework.R.id.tv_content);
        }

        @Override
        public void setData(View view, MonitorInfo itemData, int position) {

            // Even positions get colorQuoteHeader and odd ones white, which stripes the rows.
            // Setting the colour in both branches keeps a recycled row from showing its old
            // colour.
            if(position%2==0){
                itemView.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.colorQuoteHeader));
            }else {
                itemView.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.white));
            }
            tv_title.setText(itemData.title);
            tv_content.setText(itemData.context);
            tv_from.setText(itemData.source);
            // Dashes in the formatted time become slashes, giving yyyy/MM/dd HH:mm:ss.
            tv_time.setText(getDate(itemData.date).replace("-","/"));
        }
    }
    class ViewHolder2 extends SimpleAdapter.SimpleViewHolder<MonitorInfo> {
        TextView tv_title,tv_time,tv_from,tv_content,tv_name;
        ImageView icon;

        public ViewHolder2(View view) {
            super(view);
            icon = (ImageView) view.findViewById(com.framework.R.id.icon);
            tv_name = (TextView)view.findViewById(R.id.tv_name);
            tv_time = (TextView)view.findViewById(R.id.tv_time);
            tv_from = (TextView)view.findViewById(R.id.tv_from);
            tv_content = (TextView)view.findViewById(com.framework.R.id.tv_content);
        }

        @Override
        public void setData(View view, MonitorInfo itemData, int position) {
            if(position%2==0){
                itemView.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.colorQuoteHeader));
            }else {
                itemView.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.white));
            }
            // Type 4 rows show the author as the name and type 11 rows show the title, with a
            // fixed placeholder when that field is empty. Other types leave the name as the layout
            // has it.
            if(4 == sourceType){
                tv_name.setText(TextUtils.isEmpty(itemData.author)?"未命名":itemData.author);
            }else if(11 == sourceType){
                tv_name.setText(TextUtils.isEmpty(itemData.title)?"未命名":itemData.title);

            }
            String content = itemData.summary;

            // Finds the first occurrence of the stock name and of the code taken from eCode
            // characters 2 to 7; for example, eCode "ab123456" gives the code "123456". An eCode
            // shorter than 8 characters throws StringIndexOutOfBoundsException, and a null summary
            // or sName throws before any span is built.
            int startIndex = content.indexOf(sName);
            int endIndex = startIndex + sName.length();
            String code = eCode.substring(2, 8);
            int startIndexZhou = content.indexOf(code);
            int endIndexZhou = startIndexZhou + code.length();

            Spannable result = new SpannableString(content);
            // indexOf returns -1 when there is no match, so each span is applied only when its
            // text is found. Both spans use textColorYellow with inclusive ends.
            if (startIndex >= 0) {
                ForegroundColorSpan redSpan = new ForegroundColorSpan(
                        getResources().getColor(R.color.textColorYellow));
                result.setSpan(redSpan, startIndex, endIndex,
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            if (startIndexZhou >= 0) {
                ForegroundColorSpan redSpan = new ForegroundColorSpan(
                        getResources().getColor(R.color.textColorYellow));
                result.setSpan(redSpan, startIndexZhou, endIndexZhou,
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            tv_content.setText(result);
            // Type 4 puts a fixed label before the media name, and other types show the name
            // alone.
            tv_from.setText((sourceType == 4 ? "来自：" : "") + itemData.mediaName);
            tv_time.setText(getDate(itemData.releaseDate));
            if(4 == sourceType){
                tv_time.setVisibility(View.VISIBLE);
            }else if(11 == sourceType){
                tv_time.setVisibility(View.GONE);
            }
            // The icon is shown only for type 4. Its image depends on whether mediaName contains a
            // fixed substring, so a null mediaName throws here.
            icon.setVisibility(sourceType == 4?View.VISIBLE:View.GONE);
            icon.setImageResource(itemData.mediaName.contains("腾讯")?R.drawable.weibo_qq:R.drawable.weibo_sina);
            // For type 4, a time string equal to the current time formatted by df is cut to its
            // HH:mm part. Any other time is shown with dashes turned into slashes. Either way this
            // replaces the text set above.
            if(sourceType == 4) {
                String strDate = getDate(itemData.releaseDate);
                if (strDate.equals(df.format(new Date()))){
                    // show only HH:mm from the formatted date
                    tv_time.setText(strDate.substring(11,16));
                }else {
                    strDate = strDate.replaceAll("-", "/");
                    tv_time.setText(strDate);
                }
            }
        }
    }
    class ViewHolder3 extends SimpleAdapter.SimpleViewHolder<MonitorInfo> {
        TextView tv_title,tv_time,tv_from,tv_content,tv_name;
        ImageView icon;

        public ViewHolder3(View view) {
            super(view);
            tv_name = (TextView)view.findViewById(R.id.tv_name);
            tv_time = (TextView)view.findViewById(R.id.tv_time);
            tv_from = (TextView)view.findViewById(R.id.tv_from);
            tv_content = (TextView)view.findViewById(com.framework.R.id.tv_content);
        }

        @Override
        public void setData(View view, MonitorInfo itemData, int position) {
            if(position%2==0){
                itemView.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.colorQuoteHeader));
            }else {
                itemView.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.white));
            }
            // Shows the title, summary, media name and the release time as getDate formats it,
            // without the slash conversion that ViewHolder1 applies.
            tv_name.setText(itemData.title);
            tv_content.setText(itemData.summary);
            tv_from.setText(itemData.mediaName);
            tv_time.setText(getDate(itemData.releaseDate));
        }
    }

}
