/*
 * Shows the apprentice tribute entries fetched from the server as a ranked list. initView finds
 * the views and creates the adapter, and initData starts the request. A successful, non-empty
 * reply binds the list to the adapter and hides the no-data image. While that image is visible,
 * tapping it opens the common-questions web page. Rows are numbered by position, so the server's
 * order is the ranking shown.
 */
package cn.cyvoza.stockalert.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyvoza.stockalert.Consts;
import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.NewWebActivity;
import cn.cyvoza.stockalert.bean.ApprentCoinInfo;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.net.callback.Payload;

import com.framework.base.BaseFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ApprenticeCoinFragment extends BaseFragment {

    private ListView lv_apprent_coin;
    private ImageView iv_nodata;
    private List<ApprentCoinInfo> infos;
    private ApprentCoinAdapter adapter;


    @Override
    public void initView(View view, Bundle savedInstanceState) {
        initView(view);
        initData();
        bindListener();
    }

    private void initView(View view) {
        lv_apprent_coin = (ListView) view.findViewById(R.id.lv_apprent_coin);
        iv_nodata = (ImageView) view.findViewById(R.id.iv_nodata);
        // The adapter is created here but attached to the ListView only once data arrives, because
        // getCount reads its list directly.
        adapter = new ApprentCoinAdapter();

    }

    private void initData() {
        getApprentInfoFromNet();
    }

    private void getApprentInfoFromNet() {
        SoguApi.getApiService().getApprenticeInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Payload<List<ApprentCoinInfo>>>bindToLifecycle())
                .subscribe(payload -> {
                    if (payload.isOk()) {
                        infos = payload.getPayload();
                        // A failed or empty reply leaves the no-data image as the layout set it,
                        // so it stays tappable.
                        if (infos != null && infos.size() > 0) {
                            adapter.setDatas(infos);
                            lv_apprent_coin.setAdapter(adapter);
                            adapter.notifyDataSetChanged();

                            iv_nodata.setVisibility(View.INVISIBLE);
                        }
                    }
                }, Throwable::printStackTrace);
    }



    private void bindListener() {
        iv_nodata.setOnClickListener(v -> {
            // This check keeps the tap inert once data has hidden the image.
            if (iv_nodata.getVisibility() == View.VISIBLE) {
                NewWebActivity.invoke(getBaseActivity(), Consts.getMh5Host() + "question/index.html?type=question", "常见问题");
            }
        });
    }

    public static ApprenticeCoinFragment getInstance(int tag){
        ApprenticeCoinFragment fragment = new ApprenticeCoinFragment();
        Bundle args = new Bundle();
        args.putInt("type",tag);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Holds a reference to the fetched list without copying it. setDatas must run before the
     * adapter is attached.
     */
    class ApprentCoinAdapter extends BaseAdapter {
        private List<ApprentCoinInfo> datas;

        public List<ApprentCoinInfo> getDatas() {
            return datas;
        }

        public void setDatas(List<ApprentCoinInfo> datas) {
            this.datas = datas;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled. A new row is inflated only when convertView is null, and its
            // ViewHolder is kept in the view's tag for reuse.
            ViewHolder holder = null;
            View view = convertView;
            if (convertView == null) {
                holder = new ViewHolder();
                view = View.inflate(getBaseActivity(), R.layout.layout_item_apprentice, null);
                holder.tv_rank = (TextView) view.findViewById(R.id.tv_rank);
                holder.tv_nick = (TextView) view.findViewById(R.id.tv_nick);
                holder.tv_id = (TextView) view.findViewById(R.id.tv_id);
                holder.tv_coin = ((TextView) view.findViewById(R.id.tv_coin));

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            fitData(holder, datas.get(position), position);
            return view;
        }

        private void fitData(ViewHolder holder, ApprentCoinInfo infos, int position) {
            // The rank is 1-based: position 0 shows 1.
            holder.tv_rank.setText("" + (position + 1));
            holder.tv_nick.setText(infos.getNickName());
            holder.tv_id.setText(infos.getUserCode());
            holder.tv_coin.setText("" + infos.getTribute());
        }

        class ViewHolder {
            TextView tv_rank;
            TextView tv_nick;
            TextView tv_id;
            TextView tv_coin;
        }
    }

    @Override
    public int getContainerViewId() {
        return R.layout.layout_apprent_coin;
    }

}
