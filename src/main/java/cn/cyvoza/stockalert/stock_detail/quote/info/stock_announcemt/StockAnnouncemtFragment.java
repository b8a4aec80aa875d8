/*
 * Shows a paged list of stock announcements in a RecyclerView and opens an item's document in
 * PdfWebActivity once read-storage permission is granted. initData reads the arguments and builds
 * the adapter, and initView wires the list and its click handling, then requests the first page
 * from CusApi.getAnnouncemt. Later pages are requested when a LoadMoreEvent.START_LOADMORE3
 * arrives on the bus; the fragment listens for it between onCreateView and onDestroyView. page_no,
 * isHasNext and the adapter's data together hold the paging state. title and url keep the clicked
 * item so the permission callback can open it after the user answers.
 */
package cn.cyvoza.stockalert.stock_detail.quote.info.stock_announcemt;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.adapter.SimpleAdapter;
import cn.cyvoza.stockalert.events.LoadMoreEvent;
import cn.cyvoza.stockalert.util.DialogUtil;
import cn.cyvoza.stockalert.webservice.CusApi;
import cn.cyvoza.stockalert.webservice.dzh_modle.DzhAnnouncemtInfo;

import com.framework.base.TitleFragment;
import com.framework.util.BusProvider;
import com.framework.util.StatUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StockAnnouncemtFragment extends TitleFragment {
    SimpleAdapter<DzhAnnouncemtInfo> mAdapter;
    RecyclerView lv_list;
    private TextView tvEmpty;

    private String url;
    String name;
    private String title;

    /**
     * Set to false when a page comes back null or empty; doLoadMore then only posts
     * FINISH_LOADMORE instead of requesting another page.
     */
    private boolean isHasNext = true;
    /**
     * Zero-based page index: incremented before a load-more request and decremented again if that
     * request fails.
     */
    private int page_no = 0;
    private int page_size = 15;

    /**
     * Only obj is written into the arguments, under "obj"; initData reads it back and requestData
     * sends it to getAnnouncemt.
     */
    public static StockAnnouncemtFragment getInstance(int type, String obj) {
        StockAnnouncemtFragment fragment = new StockAnnouncemtFragment();
        //传数据
        Bundle args = new Bundle();
        args.putString("obj", obj);
        fragment.setArguments(args);
        return fragment;
    }

    // 获取权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 100 is the one the item click listener uses. On a grant it opens the title
        // and url saved at click time. If the user denied and ticked "don't ask again",
        // shouldShowRequestPermissionRationale returns false and a dialog points them to the
        // system permission settings. A plain denial shows nothing.
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                PdfWebActivity.startPdf(getActivity(), title, url);
            } else if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {//点击了拒绝并且不在提示
                String msg = "此功能需要存储权限,请前往 系统-权限管理 设置";
                DialogUtil.showMsg(getActivity(), msg);
            }
        }
    }

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_info_common;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registering here lets loadMoreEvent receive bus events; onDestroyView unregisters, so
        // events stop once the view is gone.
        BusProvider.getInstance().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void initData(Bundle bundle) {
        this.obj = getArguments().getString("obj");
        this.name = getArguments().getString("name");
        // The factory ignores viewType, so every row is an AnnouncemtHolder built from
        // item_list_announcemt.
        mAdapter = new SimpleAdapter<>(getBaseActivity(),
                (adapter, group, viewType) -> new AnnouncemtHolder(adapter.getView(R.layout.item_list_announcemt, group)));
    }

    private LinearLayout ll_yanbao;
    String obj;

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        ll_yanbao = view.findViewById(R.id.ll_yanbao);
        ll_yanbao.setVisibility(View.GONE);
        tvEmpty = (TextView) view.findViewById(R.id.tv_empty);
        lv_list = (RecyclerView) view.findViewById(R.id.lv_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lv_list.setLayoutManager(layoutManager);
        lv_list.setAdapter(mAdapter);

        // Rows whose Context is empty have no document and do nothing when clicked. title and url
        // are saved in both branches so that onRequestPermissionsResult can open the same item
        // after a permission prompt.
        mAdapter.setOnItemClickListener((view1, pos) -> {
                    if (pos <= mAdapter.getItemCount() - 1) {
                        if (!mAdapter.getData().get(pos).Context.isEmpty()) {
                            int hasWriteStoragePermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
                            if (hasWriteStoragePermission == PackageManager.PERMISSION_GRANTED) {//有权限
                                title = name;
                                url = mAdapter.getData().get(pos).Context;
                                PdfWebActivity.startPdf(getActivity(), name, mAdapter.getData().get(pos).Context);
                            } else //没有权限
                            {
                                title = name;
                                url = mAdapter.getData().get(pos).Context;
                                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
                            }
                        }
                    }
                }
        );

        // The first page is loaded with more = false, so it replaces any existing list data.
        requestData(false);


    }

    @Override
    public void onResume() {
        super.onResume();
        StatUtil.onPageStart(getContext(), "topInfoDuration");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatUtil.onPageEnd(getContext(), "topInfoDuration");
    }

    /**
     * Builds a 1-based start offset from the page index. With page_size 15, page 0 gives start 1,
     * and after two load-mores page 2 gives start 31.
     */
    public void requestData(boolean more) {

        if (more) {
            page_no++;
        } else {
            page_no = 0;
        }
        int start = page_size * page_no + 1;
        CusApi.Companion.getInstance().getAnnouncemt(null, this, obj, start, page_size)
                .subscribe(data -> {
                    // A non-empty page either replaces the list (first page) or is appended and
                    // redrawn (load-more). A null or empty page only marks the end and leaves the
                    // shown data untouched.
                    if (data != null && data.size() > 0) {
                        isHasNext = true;
                        if (!more) {
                            mAdapter.setData(data);
                        } else {
                            mAdapter.getData().addAll(data);
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        isHasNext = false;
                    }
                }, (e) -> {
                    ((Throwable) e).printStackTrace();
                    // Rolling the index back means the next load-more asks for the same page
                    // again.
                    if (more) page_no--;
                    // 结束刷新
                    BusProvider.getInstance().post(LoadMoreEvent.FINISH_LOADMORE);
                }, () -> {
                    // 结束刷新
                    BusProvider.getInstance().post(LoadMoreEvent.FINISH_LOADMORE);
                    // The empty message appears only when a first-page load leaves the list empty;
                    // a load-more that returns nothing keeps the list visible.
                    if (mAdapter.getData().size() <= 0 && !more) {
                        tvEmpty.setVisibility(View.VISIBLE);
                    } else {
                        tvEmpty.setVisibility(View.GONE);
                    }
                });

    }

    /**
     * Delivered on the main thread, so requestData and the adapter updates it triggers run there.
     * Other LoadMoreEvent values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadMoreEvent(LoadMoreEvent event) {
        if (event == LoadMoreEvent.START_LOADMORE3)
            doLoadMore();
    }

    /**
     * Even when no request is made, FINISH_LOADMORE is still posted, so every START_LOADMORE3 gets
     * a matching finish event.
     */
    public void doLoadMore() {
        if (isHasNext) {
            requestData(true);
        } else {
            BusProvider.getInstance().post(LoadMoreEvent.FINISH_LOADMORE);
        }
    }

    public class AnnouncemtHolder extends SimpleAdapter.SimpleViewHolder<DzhAnnouncemtInfo> {
        TextView tv_title;
        TextView tv_time;
        TextView tv_form;
        ImageView iv_pdf;


        public AnnouncemtHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_form = (TextView) itemView.findViewById(R.id.tv_form);
            iv_pdf = (ImageView) itemView.findViewById(R.id.iv_pdf);
        }

        @Override
        public void setData(View view, DzhAnnouncemtInfo data, int position) {
            tv_title.setText(data.Title);
            // Date is parsed as year, month, day and hour digits and reformatted as
            // year/month/day. If parsing fails, the exception is printed and tv_time keeps
            // whatever text it had.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMddHH");
            try {
                String time = sdf.format(sdf2.parse(data.Date));
                tv_time.setText(time);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            tv_form.setText("查看");
            // The PDF icon follows the same rule as the click listener: it is shown only when
            // Context is non-empty.
            if (data.Context.isEmpty()) {
                iv_pdf.setVisibility(View.GONE);
            } else {
                iv_pdf.setVisibility(View.VISIBLE);

            }
        }
    }


}
