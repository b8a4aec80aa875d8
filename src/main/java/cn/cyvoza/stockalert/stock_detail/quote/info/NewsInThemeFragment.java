/*
 * Lists today's top news in a vertical RecyclerView through a SimpleAdapter whose rows are
 * NewsHolder views. initView builds the list and sends one request for today's date. The reply
 * replaces the adapter data and grows the list's minimum height. Tapping a row opens
 * TopNewsActivity with the news item and its related stock names and codes. A tap on a position
 * past the last item sends the request again.
 */
package cn.cyvoza.stockalert.stock_detail.quote.info;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.TopNewsActivity;
import cn.cyvoza.stockalert.adapter.SimpleAdapter;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.webservice.modle.TopNews;

import com.framework.base.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class NewsInThemeFragment extends BaseFragment {
    public static final String TAG = NewsInThemeFragment.class.getSimpleName();

    SimpleAdapter<TopNews> mAdapter;
    RecyclerView lv_list;
    private LinearLayout root;

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_news_in_theme;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        mAdapter = new SimpleAdapter<TopNews>(getBaseActivity(), new SimpleAdapter.Creator<TopNews>() {
            @Override
            public SimpleAdapter.SimpleViewHolder<TopNews> createViewHolder(SimpleAdapter<TopNews> a, ViewGroup parent, int viewType) {
                return new NewsHolder(a.getView(R.layout.item_list_news, parent));
            }
        });
        root= (LinearLayout) view.findViewById(R.id.root);
        lv_list= (RecyclerView) view.findViewById(R.id.lv_list);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        lv_list.setLayoutManager(manager);
        lv_list.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((view1, position) -> {
            // Positions up to getItemCount() - 1 open the news item; any later position triggers
            // doRequest instead.
            if (position <= mAdapter.getItemCount() - 1) {
                if (mAdapter.getData().get(position) != null) {
                    TopNews news = mAdapter.getData().get(position);
                    List<String> list = new ArrayList<>();
                    List<String> list2 = new ArrayList<>();
                    for (int i = 0; news.getStocks() != null && i < news.getStocks().size(); i++) {
                        list.add(news.getStocks().get(i).getName());
                        // Keeps characters at indices 2 to 7 of each stock code. For example,
                        // "ab123456" gives "123456". A code shorter than eight characters throws
                        // here.
                        list2.add(news.getStocks().get(i).getiCode().substring(2, 8));
                    }
                    // names[i] and codes[i] come from the same stock, so the two arrays stay
                    // aligned by index.
                    String[] names = new String[list.size()];
                    list.toArray(names);
                    String[] codes = new String[list2.size()];
                    list2.toArray(codes);
                    TopNewsActivity.start(getActivity(), 0, news, names,codes);
                }
            } else {
                doRequest();
            }
        });
        doRequest();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void doRequest() {
        long time = System.currentTimeMillis();
        // Asks for the news of getDate(now, 0), today's date, and bound to this fragment. Errors
        // are only printed, so the list keeps its old data.
        SoguApi.getInstance().getTopNews(null, this, getDate(time, 0))
                .subscribe(payload -> {
                    if (payload != null && payload.getPayload() != null) {
                        mAdapter.setData(payload.getPayload());
                        mAdapter.notifyDataSetChanged();
                        try {
                            // Sets the height to 240 pixels per row. For example, 5 items give
                            // 1200.
                            lv_list.setMinimumHeight(240*payload.getPayload().size());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * Subtracts days from the day of month and relies on Calendar rolling over. For example, the
     * 1st minus 1 gives the last day of the previous month. The result is "yyyy-MM-dd" in the
     * default time zone.
     */
    public String getDate(long time, int days) {
        Calendar mCal = Calendar.getInstance();
        mCal.setTimeInMillis(time);
        mCal.set(Calendar.DATE, mCal.get(Calendar.DATE) - days);
        SimpleDateFormat mdateformat = new SimpleDateFormat("yyyy-MM-dd");
        return mdateformat.format(mCal.getTimeInMillis());
    }

    public class NewsHolder extends SimpleAdapter.SimpleViewHolder<TopNews> {
        TextView tv_title,tv_time,tv_form;
        public NewsHolder(View convertView) {
            super(convertView);
            tv_title= (TextView) convertView.findViewById(R.id.tv_title);
            tv_time= (TextView) convertView.findViewById(R.id.tv_time);
            tv_form= (TextView) convertView.findViewById(R.id.tv_form);
        }
        @Override
        public void setData(View view, TopNews data, int position) {
            super.setData(view, data, position);
            tv_title.setText(data.getTitle());
            // Shows the timestamp as "yyyy-MM-dd HH:mm" in the default time zone. A new formatter
            // is made on each bind.
            tv_time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(data.getTimestamp()));
            tv_form.setText(data.getSource());
        }
    }
}
