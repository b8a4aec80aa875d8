/*
 * Shows one stock's header values, passed in as intent extras, above a list of report items
 * fetched for the "keyId" extra. onCreate binds the views, builds a ListAdapter whose rows come
 * from ViewHolder, fills the header and then calls doRequest. When the service emits a payload,
 * onNext replaces the adapter's data list and sends message 0 to the handler. The handler then
 * attaches the adapter to the list view. Each row shows a report's photo, names, target price
 * range, period and win rate. Tapping a row's report icon opens ForecastActivity for that report.
 */
package cn.cyvoza.stockalert.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.webservice.QsgService;
import cn.cyvoza.stockalert.webservice.modle.HotStockInfo;
import cn.cyvoza.stockalert.webservice.modle.HotStockInfoPayload;

import com.bumptech.glide.Glide;
import com.framework.adapter.ListAdapter;
import com.framework.view.CircleImageView;

import google.samples.apps.iosched.ui.widget.SlidingTabLayout;

import java.math.BigDecimal;

import rx.Subscriber;

public class HotStockDetailActivity extends IBaseActivity {
    private TextView tv_name, tv_id, tv_price, tv_rate;
    private SlidingTabLayout mSlidingTabLayout;
    private ViewPager mPager;
    private ListView lv_list;
    private ListAdapter listAdapter;

    /**
     * Key sent to getHotStockInfo; it must be read from the intent before doRequest runs.
     */
    private String keyId;

    /**
     * Created with the activity on the main thread, so message 0 attaches the adapter there no
     * matter which thread the subscription delivers on.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // Setting the adapter again after a later request rebinds the list to the
                // refreshed data.
                lv_list.setAdapter(listAdapter);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_stock_detail);
        keyId = getIntent().getStringExtra("keyId");
        String hotStockId = getIntent().getStringExtra("hotStockId");
        String hotStockName = getIntent().getStringExtra("hotStockName");
        String hotStockPrice = getIntent().getStringExtra("hotStockPrice");
        String hotStockRate = getIntent().getStringExtra("hotStockRate");
        setTitle("个股研判");

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_id = (TextView) findViewById(R.id.tv_id);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_rate = (TextView) findViewById(R.id.tv_rate);

        mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.slidingTab);
        mPager = (ViewPager) findViewById(R.id.pager);

        lv_list = (ListView) findViewById(R.id.lv_list);
        // The factory gives the adapter a fresh ViewHolder for each row view it needs.
        listAdapter = new ListAdapter(new ListAdapter.ViewHolderCreator() {
            @Override
            public ListAdapter.ViewHolderBase createViewHolder() {
                return new ViewHolder();
            }

        });

        tv_name.setText(hotStockName);
        tv_id.setText(hotStockId);
        tv_price.setText(hotStockPrice);
        tv_rate.setText(hotStockRate);
        // Called last, so the adapter exists before onNext fills it.
        doRequest();
    }

    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }

    protected void onResume() {
        super.onResume();
    }

    public void doRequest() {
        QsgService.getInstance().getHotStockInfo(this, keyId).subscribe(new Subscriber<HotStockInfoPayload>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                System.out.print(e.toString());
            }

            @Override
            public void onNext(HotStockInfoPayload hotStockInfo) {
                // Clears the list before adding, so each payload replaces the earlier rows instead
                // of adding to them.
                listAdapter.getDataList().clear();
                listAdapter.getDataList().addAll(hotStockInfo.payload);
                Message msg = new Message();
                msg.what = 0;
                handler.sendMessage(msg);
            }
        });
    }

    public double save2(double f) {
        // Rounds the exact binary value of f to two decimals, half up; for example, 66.666 becomes
        // 66.67 and 3.0 stays 3.0.
        BigDecimal bd = new BigDecimal(f);
        BigDecimal bd1 = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
        return bd1.doubleValue();
    }

    /**
     * createView inflates item_report once per holder and caches its child views; showData then
     * refills those cached views for whichever item the row shows.
     */
    public class ViewHolder extends ListAdapter.ViewHolderBase<HotStockInfo> {
        ImageView iv_report;
        CircleImageView civ_photo;
        TextView tv_name, tv_price, tv_time, tv_rate;

        @Override
        public View createView(LayoutInflater layoutInflater) {
            View view = layoutInflater.inflate(R.layout.item_report, null);
            civ_photo = (CircleImageView) view.findViewById(R.id.civ_photo);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_price = (TextView) view.findViewById(R.id.tv_price);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_rate = (TextView) view.findViewById(R.id.tv_rate);
            iv_report = (ImageView) view.findViewById(R.id.iv_report);
            return view;
        }

        @Override
        public void showData(View view, int i, final HotStockInfo itemData) {
            Glide.with(HotStockDetailActivity.this).load(itemData.photo)
                    .into(civ_photo);
            String name = null;
            // Joins the names with "、", so names {"A","B","C"} give "A、B、C"; an empty array leaves
            // name null.
            for (int index = 0; index < itemData.names.length; index++) {
                if (index == 0) {
                    name = itemData.names[0];
                }else {
                    name = name + "、" + itemData.names[index];
                }
            }
            tv_name.setText(name);
            // Shows the high target first and then the low one, each followed by the 元 unit.
            tv_price.setText(itemData.fTargetPriceH + "元 - " + itemData.fTargetPriceL + "元");
            // Keeps the first ten characters of each date and turns dashes into slashes, so both
            // date strings need at least ten characters.
            tv_time.setText(itemData.reportDate.substring(0, 10).replaceAll("-", "/") + " - " + itemData.reportEndDate.substring(0, 10).replaceAll("-", "/"));
            tv_rate.setText(save2(itemData.winRate) + "%");

            iv_report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(HotStockDetailActivity.this, ForecastActivity.class);
                    // The report id goes as a string extra, built by prefixing "" to the value.
                    intent.putExtra("qmxReportId", "" + itemData.qmxReportId);
                    startActivity(intent);
                }
            });
        }
    }
}
