/*
 * Shows a list of Theme objects in a RecyclerView with each theme's name, code, change and effect
 * percentage. initView builds the adapter over the themes list and starts one batched effect
 * request, whose results go into effectMap keyed by iCode; setData reads that map when binding.
 * Between onResume and onPause the fragment listens on the event bus and holds a quote
 * subscription under qidHelper's "list" id. onEvent runs off the main thread, writes price, change
 * and suspension fields into the shared Theme objects, and posts redraws to the UI thread.
 */
package cn.cyvoza.stockalert.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.ThemeDetailActivity;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.util.StockUtil;
import cn.cyvoza.stockalert.webservice.DzhConsts;
import cn.cyvoza.stockalert.webservice.DzhClient;
import cn.cyvoza.stockalert.webservice.WsEvent;
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper;
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData;
import cn.cyvoza.stockalert.webservice.modle.Power;
import cn.cyvoza.stockalert.webservice.modle.Theme;

import com.framework.base.BaseFragment;
import com.framework.binder.JsonBinder;
import com.framework.util.BusProvider;
import com.google.gson.JsonSyntaxException;
import com.cyvoza.util.Trace;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ThemeListFragment extends BaseFragment {

    public static final String TAG = ThemeListFragment.class.getSimpleName();

    RecyclerView list;
    LoaclAdapter mAdapter;

    ArrayList<Theme> themes;
    QidHelper qidHelper = new QidHelper(TAG);
    /**
     * Written by the getEffect callback on the main thread and read by setData. A theme with no
     * entry, or with an entry of 0, shows its media value instead.
     */
    private HashMap<String, Double> effectMap = new HashMap<>();


    /**
     * Appends each iCode plus a comma, then cuts at the last comma. For codes A and B this gives
     * "A,B," and then "A,B". For an empty list lastIndexOf returns -1, substring throws, and the
     * catch returns an empty string.
     */
    public static String formatEffects(List<Theme> list) {
        String codes = "";
        for (Theme theme : list) {
            codes += theme.getiCode() + ",";
        }
        try {
            int position = codes.lastIndexOf(',');

            codes = codes.substring(0, position);
        } catch (Exception e) {
            e.printStackTrace();
            codes = "";
        }
        return codes;
    }

    /**
     * Sends a single request for all theme codes. Each payload entry is stored under its rid, then
     * the list redraws once. On failure effectMap keeps what it had and the rows keep their media
     * values.
     */
    private void getEffect(List<Theme> list) {
        SoguApi.getEffectService()
                .getPower(formatEffects(list))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(power -> {
                            power.getPayload().get(0).getEffect();
                            for(Power.PowerData re :power.getPayload()){
                                effectMap.put(re.getRid(),re.getEffect());
                            }
                            mAdapter.notifyDataSetChanged();
                        }, e -> {
                            e.printStackTrace();
                            Toast("影响力获取失败！");
                        }
                );
    }

    @Override
    public void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
        // Requests quotes for every theme's code under the "list" id. This relies on mAdapter
        // having been created in initView.
        DzhConsts.dzh_stkdata2(StockUtil.formatThemesCode(mAdapter.getDataList()), 0, 1, qidHelper.getQid("list"));//个股静态行情数据
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
        // Cancels the subscription opened in onResume, using the same id.
        DzhConsts.dzh_cancel2(qidHelper.getQid("list"));//取消个股静态行情数据
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(WsEvent event) {
        switch (event.getState()) {
            case DzhClient.MESSAGE2:
                try {

                    StkData stkData = JsonBinder.fromJson(event.getData(), StkData.class);

                    // Replies with a non-zero Err are dropped.
                    if (stkData.Err != 0) {//错误
                        return;
                    }

                    // Replies carrying a different Qid belong to another request and are ignored.
                    if (!stkData.Qid.equals(qidHelper.getQid("list"))) {
                        return;
                    }

                    // Each theme is checked against every reply row by eCode, and a field changes
                    // only when it differs. The redraw is posted inside the outer loop, once per
                    // theme.
                    for (Theme sr : mAdapter.getDataList()) {
                        for (StkData.Data.RepDataStkData repData : stkData.getData().getRepDataStkData()) {
                            if (repData.getObj().equals(sr.geteCode())) {
                                if (StockUtil.compareTo(sr.getZuiXinJia(), repData.getZuiXinJia()) != 0) {
                                    sr.setZuiXinJia(repData.getZuiXinJia());
                                }
                                if (StockUtil.compareTo(sr.getZhangFu(), repData.getZhangFu()) != 0) {
                                    sr.setZhangFu(repData.getZhangFu());
                                }
                                if (sr.getShiFouTingPai() != repData.getShiFouTingPai()) {
                                    sr.setShiFouTingPai(repData.getShiFouTingPai());
                                }
                            }
                        }
                        uiThread(() -> mAdapter.notifyDataSetChanged());
                    }


                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public void initView(View v, Bundle savedInstanceState) {
        list = (RecyclerView) v.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mAdapter = new LoaclAdapter(themes);
        list.setAdapter(mAdapter);
        // Runs after mAdapter is assigned, because the effect callback calls notifyDataSetChanged
        // on it.
        getEffect(themes);
    }

    public static ThemeListFragment newInstance(ArrayList<Theme> themes) {
        ThemeListFragment fragment = new ThemeListFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", themes);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            themes = (ArrayList<Theme>) getArguments().getSerializable("data");
        }
    }

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_item_list_theme;
    }

    class LoaclAdapter extends RecyclerView.Adapter<LocalViewHolder> {

        List<Theme> dataList;

        public LoaclAdapter(List<Theme> themes) {
            this.dataList = themes;
        }

        public List<Theme> getDataList() {
            return dataList;
        }

        @Override
        public LocalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_item_theme, parent, false);
            return new LocalViewHolder(view);
        }

        @Override
        public void onBindViewHolder(LocalViewHolder holder, int position) {
            holder.setData(dataList.get(position));
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }
    }

    public class LocalViewHolder extends RecyclerView.ViewHolder {

        TextView tv_name;
        TextView tv_code;
        TextView tv_effect;
        TextView tv_zhangfu;
        View itemView;

        public LocalViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_code = (TextView) itemView.findViewById(R.id.tv_code);
            tv_effect = (TextView) itemView.findViewById(R.id.tv_effect);
            tv_zhangfu = (TextView) itemView.findViewById(R.id.tv_zhangfu);
            this.itemView = itemView;
        }

        /**
         * The effect column first shows mediaValue as a percentage with two decimals, so 0.1234
         * shows 12.34%. A non-zero effectMap entry for the theme's iCode replaces it, so 0.05
         * shows 5.00%. If mediaValue is null or not a number, parseFloat throws, the error is
         * logged, and this bind leaves the column's text as it was.
         */
        public void setData(Theme theme) {
            tv_name.setText(theme.getName());

            try {
                float media = Float.parseFloat(theme.getMediaValue());
                tv_effect.setText(String.format("%.2f",media*100)+"%");
                if(effectMap!=null&&effectMap.get(theme.getiCode())!=null) {
                    double eff = effectMap.get(theme.getiCode());
                    if(eff!=0)
                    tv_effect.setText(String.format("%.2f",eff*100)+"%");
                }
            } catch (Exception e) {
                Trace.e(TAG, "", e);
            }

            StockUtil.setCodeText(tv_code, theme.geteCode());
            StockUtil.setZhangfuText(tv_zhangfu, theme.getZhangFu(), theme.getShiFouTingPai());
            // Opens the theme detail with the name and eCode of the theme bound to this row.
            itemView.setOnClickListener(v -> {
                ThemeDetailActivity.start(getActivity(), theme.getName(), theme.geteCode());
            });
        }
    }
}
