/*
 * Lists research reports for the stock shown by the host `StockActivity` and opens a report's
 * document when its row is tapped. `initData` takes the stock id and name from that activity, and
 * `initView` attaches the adapter to the list. `onResume` loads data only while the list is empty.
 * Tapping a row with content opens it directly if storage read access is granted. Otherwise the
 * row is remembered in `selectedPosition` and the permission is requested, and
 * `onRequestPermissionsResult` completes the open. Each load ends by posting a refresh-finish
 * event on the bus.
 */
package cn.cyvoza.stockalert.stock_detail.analysis;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.adapter.SimpleAdapter;
import cn.cyvoza.stockalert.events.RefreshEvent;
import cn.cyvoza.stockalert.stock_detail.StockActivity;
import cn.cyvoza.stockalert.stock_detail.quote.info.stock_announcemt.PdfWebActivity;
import cn.cyvoza.stockalert.util.DialogUtil;
import cn.cyvoza.stockalert.webservice.DzhApi;
import cn.cyvoza.stockalert.webservice.dzh_modle.DzhForecast;

import com.framework.base.TitleFragment;
import com.framework.util.BusProvider;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Declare:个股研报
 */
public class StockReportFragment extends TitleFragment {
    private static final String TAG = StockReportFragment.class.getSimpleName();

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_info_common;
    }

    @Override
    public int getTitleId() {
        return 0;
    }

    /**
     * Stores `obj` under the "obj" key. The created fragment reads its stock id from the host
     * activity in `initData`.
     */
    public static StockReportFragment getInstance(int index, String obj) {
        StockReportFragment myFragment = new StockReportFragment();
        Bundle bundle = new Bundle();
        bundle.putString("obj", obj);
        myFragment.setArguments(bundle);
        return myFragment;
    }

    RecyclerView lv_list;
    String obj;
    String name;
    SimpleAdapter<DzhForecast.Data.RepDataGeGuTouZiYanBaoOutPut.ForecastData> mAdapter;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 100 matches the request made by the row click. Only a grant opens the
        // document of the row saved in `selectedPosition`.
        if (requestCode == 100 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            PdfWebActivity.startPdf(getActivity(), name, mAdapter.getData().get(selectedPosition).getYanBaoNeiRong());
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The cast requires the host activity to be a `StockActivity`.
        obj = ((StockActivity) getActivity()).getObj();
        name = ((StockActivity) getActivity()).getName();

        // Each row is inflated from the forecast item layout and bound by `ForecastHolder`.
        mAdapter = new SimpleAdapter<>(getBaseActivity(),
                (parent, root, viewType) -> new ForecastHolder(parent
                        .getView(R.layout.item_list_forcecast, root)));


    }

    private LinearLayout ll_yanbao;
    private TextView tvEmpty;

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        ll_yanbao = view.findViewById(R.id.ll_yanbao);
        // The research-report header section stays hidden in this fragment.
        ll_yanbao.setVisibility(View.GONE);

        tvEmpty = (TextView) view.findViewById(R.id.tv_empty);
        lv_list = (RecyclerView) view.findViewById(R.id.lv);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lv_list.setLayoutManager(layoutManager);
        lv_list.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener((itemView, pos) -> {
            // A position at or past the item count is not a report row, so it triggers a forced
            // reload instead.
            if(pos < mAdapter.getItemCount()) {
                // Rows with null or empty document content do nothing when tapped.
                if (mAdapter.getData().get(pos).getYanBaoNeiRong() == null || mAdapter.getData().get(pos).getYanBaoNeiRong().isEmpty())
                    return;

                // Saved so that the permission callback knows which row to open after the user
                // answers.
                selectedPosition = pos;

                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    PdfWebActivity.startPdf(getActivity(), name, mAdapter.getData().get(selectedPosition).getYanBaoNeiRong());
                } else {
                    // Permission is requested on the first ask or when a rationale should be shown.
                    // Otherwise the user is told to grant it in system settings.
                    if (!permissionAsked || shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        permissionAsked = true;
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
                    } else {
                        DialogUtil.showMsg(getActivity(), "此功能需要存储权限,请前往 系统-权限管理 设置");
                    }
                }
            }else{
                requestData(true);
            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();
        // A non-forced request, so returning to the screen refetches only when nothing has been
        // loaded yet.
        requestData(false);
    }

    /**
     * Row awaiting a permission answer; set before each permission request.
     */
    private int selectedPosition;
    /**
     * False until the first permission request, so the user is asked at least once even without a
     * rationale.
     */
    private boolean permissionAsked;

    /**
     * Binds one report row: title, date, issuing institution, and a document icon that is visible
     * only when content exists.
     */
    public class ForecastHolder extends SimpleAdapter.SimpleViewHolder<DzhForecast.Data.RepDataGeGuTouZiYanBaoOutPut.ForecastData> {
        TextView tv_title, tv_time, tv_form;
        ImageView iv_pdf;

        public ForecastHolder(View itemView) {
            super(itemView);

            tv_title = itemView.findViewById(R.id.tv_title);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_form = itemView.findViewById(R.id.tv_form);
            iv_pdf = itemView.findViewById(R.id.iv_pdf);
        }


        @Override
        public void setData(View convertView, DzhForecast.Data.RepDataGeGuTouZiYanBaoOutPut.ForecastData data, int position) {
            tv_title.setText(data.getYanBaoBiaoTi());
            tv_time.setText(data.getBaoGaoRiQi());
            tv_form.setText(data.getYanJiuJiGou());
            // Hidden first, because recycled holders may still show the icon from a previous row.
            iv_pdf.setVisibility(View.GONE);

            // A null content string throws here and is caught, so the icon stays hidden. An empty
            // string also leaves it hidden.
            try {
                if (!data.getYanBaoNeiRong().isEmpty()) {
                    iv_pdf.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    public void requestData(final boolean push) {
        // Without push, a fetch happens only while the adapter holds no rows. Once a load
        // succeeds, later resumes do not refetch, but a tap past the last row forces one.
        if (mAdapter.getData().size() == 0 || push) {
            DzhApi.getInstance().getForecast(null, this, obj)
                    .subscribe(ret -> {

                        if (ret != null) {
                            for (DzhForecast.Data.RepDataGeGuTouZiYanBaoOutPut.ForecastData item : ret) {
                                try {
                                    // Rewrites each report date from a fourteen-digit
                                    // year-to-second stamp into slash-separated year, month and
                                    // day, dropping the time. A date that fails to parse keeps its
                                    // original text and is still listed.
                                    SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd") ;
                                    SimpleDateFormat oldFormat = new SimpleDateFormat("yyyyMMddHHmmss") ;
                                    String oldTime = item.getBaoGaoRiQi();
                                    String newTime = format.format(oldFormat.parse(oldTime)) ;
                                    item.setBaoGaoRiQi(newTime);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }

                            // An empty result leaves the rows from an earlier load in place.
                            if (ret != null && ret.size() > 0) {
                                mAdapter.setData(ret);
                                mAdapter.notifyDataSetChanged();
                            }
                        }

                    }, e -> {
                        // On error only the refresh animation is stopped. The empty view keeps its
                        // previous visibility.
                        e.printStackTrace();
                        BusProvider.getInstance().post(RefreshEvent.FINISH);//取消刷新动画
                    }, () -> {
                        BusProvider.getInstance().post(RefreshEvent.FINISH);//取消刷新动画
                        // After completion, the empty view shows only if the adapter still holds
                        // no rows, including when the result was empty and nothing had loaded
                        // before.
                        if (mAdapter.getData().size() <= 0) {
                            tvEmpty.setVisibility(View.VISIBLE);
                        }else {
                            tvEmpty.setVisibility(View.GONE);
                        }
                    });
        }
    }
}
