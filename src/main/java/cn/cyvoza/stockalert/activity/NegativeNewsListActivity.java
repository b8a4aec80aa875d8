/*
 * Lists the negative-news items for one id and opens the detail screen for a tapped item. onCreate
 * wires a ListAdapter whose ViewHolder binds each NegativeNewsInfo to a row. onResume reloads the
 * list from the API every time the screen returns to the foreground, and replaces the adapter's
 * data only when the reply holds at least one item. A tap reads the item at the tapped position
 * and passes its _id, scode and sname to NegativeNewsDetailActivity.start.
 */
package cn.cyvoza.stockalert.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.net.callback.Payload;
import cn.cyvoza.stockalert.webservice.modle.NegativeNewsInfo;

import com.framework.adapter.ListAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class NegativeNewsListActivity extends AbsActivity {

    private ListView mLvNews;
    private ListAdapter<NegativeNewsInfo> mNewsAdapter;
    private String id;
    private String sName;

    /**
     * The extra keys must match the ones onCreate reads; id selects which list the API returns.
     */
    public static void start(Context context, String id, String sName) {
        Intent starter = new Intent();
        starter.setClass(context, NegativeNewsListActivity.class);
        starter.putExtra("id", id);
        starter.putExtra("sName", sName);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = getIntent().getStringExtra("id");
        sName = getIntent().getStringExtra("sName");
        setContentView(R.layout.activity_negative_news_list);
        setTitle("负面专题");
        mLvNews = (ListView) findViewById(R.id.lv_news);
        // The list starts empty and stays so until the fetch started in onResume delivers rows.
        mNewsAdapter = new ListAdapter<NegativeNewsInfo>(ViewHolder::new);
        mLvNews.setAdapter(mNewsAdapter);
        mLvNews.setOnItemClickListener((AdapterView<?> adapterView, View view, int i, long l) -> {
            // The position indexes the adapter's data list directly, which works because no header
            // views are added to mLvNews here.
            NegativeNewsInfo newsinfo = mNewsAdapter.getDataList().get(i);
            NegativeNewsDetailActivity.start(getContext(), newsinfo._id, newsinfo.scode, newsinfo.sname);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume, for example when returning from the detail screen, not only
        // when the screen is first shown.
        getCategroyNewsList();
    }

    private void getCategroyNewsList() {
        SoguApi.getApiService()
                .getCategroyNewsSingle(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Payload<List<NegativeNewsInfo>>>bindToLifecycle())
                .subscribe(listPayload -> {
                    // A null, missing or empty reply leaves the current rows in place rather than
                    // clearing them. A non-empty one replaces them all and then notifies the
                    // adapter. Errors are only printed.
                    if (listPayload != null && listPayload.getPayload() != null && listPayload.getPayload().size() > 0) {
                        mNewsAdapter.getDataList().clear();
                        mNewsAdapter.getDataList().addAll(listPayload.getPayload());
                        mNewsAdapter.notifyDataSetChanged();
                    }
                }, Throwable::printStackTrace);
    }

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }

    private class ViewHolder extends ListAdapter.ViewHolderBase<NegativeNewsInfo> {
        TextView tvTitle;
        TextView tvTime;
        TextView tvFrom;
        TextView tvScode;
        TextView tvSname;
        ImageView ivCategroy;
        LinearLayout llStock;

        @Override
        public View createView(LayoutInflater layoutInflater) {
            // Inflated without a parent; the views found here are kept in fields so showData can
            // bind each row without looking them up again.
            View view = layoutInflater.inflate(R.layout.item_negative_news, null);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            tvFrom = (TextView) view.findViewById(R.id.tv_from);
            tvScode = (TextView) view.findViewById(R.id.tv_scode);
            tvSname = (TextView) view.findViewById(R.id.tv_sname);
            ivCategroy = (ImageView) view.findViewById(R.id.iv_categroy);
            llStock = (LinearLayout) view.findViewById(R.id.ll_stock);
            return view;
        }

        @Override
        public void showData(View view, int position, NegativeNewsInfo item) {
            tvTitle.setText(item.title);
            tvTime.setText(getDate(item.releaseDate));
            tvFrom.setText(item.mediaName);
            tvScode.setText(item.scode);
            tvSname.setText(item.sname);
            // The category icon shows whenever categoryId is set, whatever its value.
            if (item.categoryId != null) {
                ivCategroy.setVisibility(View.VISIBLE);
            } else {
                ivCategroy.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Replaces the T with a space, keeps the first 19 characters and parses them in the device's
     * default zone, then formats the result in GMT+08:00. Example: on a UTC device, a time of
     * 01:00:00 prints as 09:00:00, while a device already at +08:00 gets the text back unchanged.
     * Input shorter than 19 characters throws StringIndexOutOfBoundsException, which the catch
     * doesn't cover, and input that won't parse returns "".
     */
    public static String getDate(String dateTime) {
        String strs1 = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat simpleFormatter = new SimpleDateFormat(strs1);
        String s = dateTime.replace("T", " ").substring(0, 19);
        try {
            Date date = simpleFormatter.parse(s);
            simpleFormatter.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            return simpleFormatter.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }
}
