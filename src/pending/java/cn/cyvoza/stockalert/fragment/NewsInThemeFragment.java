/*
 * Loads today's top news list through SoguApi and shows it in a vertical RecyclerView. Tapping an
 * item opens TopNewsActivity with the article and the names and codes of its linked stocks.
 * initView builds the adapter with NewsHolder as the row type and issues the first request, and
 * doRequest replaces the adapter's data whenever a payload arrives.
 */
package cn.cyvoza.stockalert.fragment;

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
import cn.cyvoza.stockalert.webservice.modle.TopNewsPayload;

import com.framework.base.BaseFragment;
import com.cyvoza.util.Trace;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import rx.Subscriber;

public class NewsInThemeFragment extends BaseFragment {

    public static final String TAG = NewsInThemeFragment.class.getSimpleName();
    RecyclerView lv_list;
    SimpleAdapter<TopNews> mAdapter;

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_news_in_theme;
    }

    private LinearLayout root;

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // The creator inflates item_list_news for every view type, so all rows are NewsHolder
        // instances.
        mAdapter = new SimpleAdapter<TopNews>(getBaseActivity(), new SimpleAdapter.Creator<TopNews>() {
            @Override
            public SimpleAdapter.SimpleViewHolder<TopNews> createViewHolder(SimpleAdapter<TopNews> adapter, ViewGroup parent, int type) {
                return new NewsHolder(adapter.getView(R.layout.item_list_news, parent));
            }
        });

        root = (LinearLayout) view.findViewById(R.id.root);
        lv_list = (RecyclerView) view.findViewById(R.id.lv_list);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lv_list.setLayoutManager(mLayoutManager);
        lv_list.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new SimpleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // A position past the last item triggers a fresh request instead of opening an
                // article.
                if (position <= mAdapter.getItemCount() - 1) {
                    if (mAdapter.getData().get(position) != null) {
                        TopNews topNews = mAdapter.getData().get(position);
                        List<String> names = new ArrayList<String>();
                        List<String> codes = new ArrayList<String>();
                        for (int i = 0; i < topNews.getStocks().size(); i++) {
                            names.add(topNews.getStocks().get(i).getName());
                            // Each iCode needs at least 8 characters: substring(2, 8) keeps the
                            // six characters after the first two, so "ab123456" gives "123456".
                            codes.add(topNews.getStocks().get(i).getiCode().substring(2, 8));
                        }
                        // The arrays are sized to the stock count so toArray fills them in place,
                        // keeping names and codes aligned index by index.
                        String[] nameStrs = new String[topNews.getStocks().size()];
                        names.toArray(nameStrs);
                        String[] codeStrs = new String[topNews.getStocks().size()];
                        codes.toArray(codeStrs);
                        TopNewsActivity.start(getActivity(), 0, topNews, nameStrs, codeStrs);
                    }
                } else {
                    doRequest();
                }
            }
        });
        doRequest();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void doRequest() {
        long curTime = System.currentTimeMillis();
        // Index 0 requests today's date as yyyy-MM-dd; onError only logs, so a failed call leaves
        // the previous list on screen.
        SoguApi.getInstance().getTopNews(getDate(curTime, 0)).subscribe(new Subscriber<TopNewsPayload>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Trace.e("topnews", e.toString());
            }

            @Override
            public void onNext(TopNewsPayload topNews) {
                if (topNews != null && topNews.getPayload() != null) {
                    // Each payload replaces the whole list rather than appending to it.
                    mAdapter.setData(topNews.getPayload());
                    mAdapter.notifyDataSetChanged();
                    try {
                        // Reserves 240 pixels of minimum height per item, so 10 items give 2400.
                        lv_list.setMinimumHeight(topNews.getPayload().size() * 240);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Steps back index days from time; the lenient Calendar rolls across month and year
     * boundaries, so day 1 minus 1 becomes the last day of the previous month.
     */
    public String getDate(long time, int index) {
        Calendar current = Calendar.getInstance();
        current.setTimeInMillis(time);
        current.set(Calendar.DATE, current.get(Calendar.DATE) - index);
        String result = new SimpleDateFormat("yyyy-MM-dd").format(current.getTimeInMillis());
        return result;
    }

    public class NewsHolder extends SimpleAdapter.SimpleViewHolder<TopNews> {
        TextView tv_title, tv_time, tv_form;

        public NewsHolder(View view) {
            super(view);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_form = (TextView) view.findViewById(R.id.tv_form);
        }

        @Override
        public void setData(View view, TopNews data, int position) {
            super.setData(view, data, position);
            tv_title.setText(data.getTitle());
            // SimpleDateFormat.format accepts either a Date or a Number of epoch milliseconds for
            // the timestamp.
            tv_time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(data.getTimestamp()));
            tv_form.setText(data.getSource());
        }
    }
}
