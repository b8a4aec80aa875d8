/*
 * Shows a company profile screen for one stock code, made of a text summary and three lists built
 * from four separate web requests. The fragment's arguments carry the code, and initData reads it
 * into iCode before the requests use it. initView binds the views, attaches empty adapters to the
 * three ListViews, and then starts all four requests at once, in no fixed order of completion.
 * Each response is handled on the main thread and fills either the text fields or one adapter.
 * Each list is then resized to the full height of its rows, so all rows show at once rather than
 * scrolling.
 */
package cn.cyvoza.stockalert.stock_detail.quote.info.ften;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyvoza.stockalert.App;
import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.util.DateUtil;
import cn.cyvoza.stockalert.util.FormatUtils;
import cn.cyvoza.stockalert.webservice.CusApi;
import cn.cyvoza.stockalert.webservice.dzh_modle.F10Brief;
import cn.cyvoza.stockalert.webservice.dzh_modle.F10Dividend;
import cn.cyvoza.stockalert.webservice.dzh_modle.F10Form;
import cn.cyvoza.stockalert.webservice.dzh_modle.F10Manager;

import com.framework.adapter.ListAdapter;
import com.framework.base.BaseFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class BriefFragment extends BaseFragment {

    public static final String TAG = BriefFragment.class.getSimpleName();
    /**
     * Bundle key under which newInstance stores the stock code and initData reads it back.
     */
    private static final String ARG_PARAM1 = "iCode";
    private String iCode;

    private TextView tv_company_name, tv_chairman, tv_secretary, tv_secretary_email, tv_address, tv_list_time,
            tv_industry, tv_phone, tv_web, tv_main_job;
    private ListView lv_form, lv_dividend, lv_manager;
    private ListAdapter<F10Form.Data.RepDataF10ZygcOutput.InData.InInData> formAdapter;
    private ListAdapter<F10Dividend.Data.RepDataF10GbfhFhkgOutput.InData> dividendAdapter;
    private ListAdapter<F10Manager.Data.RepDataF10GlcOutPut.InData> managerAdapter;
    /**
     * Keeps the first profile record from the latest successful brief response.
     */
    private F10Brief.Data.RepDataF10GsgkOutput briefInfo;

    /**
     * Passing the code through setArguments rather than a constructor lets the system restore it
     * when it recreates the fragment.
     */
    public static BriefFragment newInstance(String iCode) {
        BriefFragment fragment = new BriefFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, iCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        iCode = getArguments().getString(ARG_PARAM1);
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        tv_company_name = view.findViewById(R.id.tv_company_name);
        tv_chairman = view.findViewById(R.id.tv_chairman);
        tv_secretary = view.findViewById(R.id.tv_secretary);
        tv_secretary_email = view.findViewById(R.id.tv_secretary_email);
        tv_address = view.findViewById(R.id.tv_address);
        tv_list_time = view.findViewById(R.id.tv_list_time);
        tv_industry = view.findViewById(R.id.tv_industry);
        tv_phone = view.findViewById(R.id.tv_phone);
        tv_web = view.findViewById(R.id.tv_web);
        tv_main_job = view.findViewById(R.id.tv_main_job);
        lv_form = view.findViewById(R.id.lv_form);
        // Each adapter starts empty and makes rows through its holder factory; the height call
        // right after it runs on zero rows, and the set* methods call it again once data arrives.
        formAdapter = new ListAdapter<>(()->new FormHolder());
        lv_form.setAdapter(formAdapter);
        setListViewHeightBasedOnChildren(lv_form);
        lv_dividend = view.findViewById(R.id.lv_dividend);
        dividendAdapter = new ListAdapter<>(()->new DividendHolder());
        lv_dividend.setAdapter(dividendAdapter);
        setListViewHeightBasedOnChildren(lv_dividend);
        lv_manager = view.findViewById(R.id.lv_manager);
        managerAdapter = new ListAdapter<>(()->new ManagerHolder());
        lv_manager.setAdapter(managerAdapter);
        setListViewHeightBasedOnChildren(lv_manager);
        // These four requests run in parallel and do not depend on each other, so any of the text
        // block or lists may fill first or not at all.
        getF10Brief();
        getF10Form();
        getF10Dividend();
        getF10Manager();

    }

    private void getF10Manager() {
        // Requests run on the io scheduler and results come back on the main thread, because the
        // handlers write to views; bindToLifecycle ties the stream to the fragment's lifecycle.
        CusApi.Companion.getService()
                .getF10Manager(iCode, Store.getStore().dzhToken(App.getInstance()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(manager -> {
                    if (manager != null && manager.Err == 0) {
                        // Only calls setF10Manager when the first output block exists and has at
                        // least one row, so setF10Manager can index get(0) directly.
                        if(manager.getData() != null && manager.getData().RepDataF10GlcOutPut != null &&
                                manager.getData().RepDataF10GlcOutPut.size() > 0 &&
                                manager.getData().RepDataF10GlcOutPut.get(0) != null && manager.getData().RepDataF10GlcOutPut.get(0).data != null && manager.getData().RepDataF10GlcOutPut.get(0).data.size() > 0) {
                            setF10Manager(manager);
                        }
                    }
                }, e -> {

                    // A failed request is only printed, leaving the manager list as it was.
                    e.printStackTrace();
                });
    }

    private void setF10Manager(F10Manager manager) {
        // Rows are added only while the adapter's list is empty, so a repeated response does not
        // append a second copy of the same managers.
        if(managerAdapter.getDataList() == null || managerAdapter.getDataList().size() <= 0) {
            List<F10Manager.Data.RepDataF10GlcOutPut.InData> list = new ArrayList<>();
            for(int i=0;i<manager.getData().RepDataF10GlcOutPut.get(0).data.size();i++) {
                list.add(manager.getData().RepDataF10GlcOutPut.get(0).data.get(i));
            }
            managerAdapter.getDataList().addAll(list);
            // Setting the adapter again and re-measuring makes the ListView's height match the
            // rows that now exist.
            lv_manager.setAdapter(managerAdapter);
            setListViewHeightBasedOnChildren(lv_manager);
        }
        // Runs on every call, including when the list was already filled, so visible rows are
        // redrawn.
        managerAdapter.notifyDataSetChanged();

    }

    private void getF10Dividend() {
        CusApi.Companion.getService()
                .getF10Dividend(iCode, "Date,Mgsg,Mgzz,Mgfh,Mgp,Gqdjr,Cqcxr", -4, Store.getStore().dzhToken(App.getInstance()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(dividend -> {
                    if (dividend != null && dividend.Err == 0) {
                        setF10DividendData(dividend);
                    }
                }, Throwable::printStackTrace);
    }

    private void setF10DividendData(F10Dividend dividend) {
        // Uses only the first output block, and does nothing when its Data list is null.
        if (dividend.getData().RepDataF10GbfhFhkgOutput.get(0).Data != null) {
            // Like the other lists, filled only once; later responses only trigger a redraw.
            if (dividendAdapter.getDataList() == null || dividendAdapter.getDataList().size() <= 0) {
                dividendAdapter.getDataList().addAll(dividend.getData().RepDataF10GbfhFhkgOutput.get(0).Data);
                lv_dividend.setAdapter(dividendAdapter);
                setListViewHeightBasedOnChildren(lv_dividend);
            }
            dividendAdapter.notifyDataSetChanged();
        }
    }

    private void getF10Brief() {
        CusApi.Companion.getService()
                .getF10Brief(iCode, "Gsmc,Dsz,Dm,Dmdzyx,Zcdz,Ssrq,Sshy,Zyfw,Dh,Gswz", Store.getStore().dzhToken(App.getInstance()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(brief -> {
                    if (brief != null && brief.Err == 0) {
                        setF10BriefData(brief);
                    }
                }, Throwable::printStackTrace);
    }

    private void getF10Form() {
        CusApi.Companion.getService()
                .getF10Form(iCode, "Hy,Zysr,Zysrzb", Store.getStore().dzhToken(App.getInstance()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(form -> {
                    if (form != null && form.Err == 0) {
                        setF10FormData(form);
                    }
                }, Throwable::printStackTrace);
    }

    // 取最后一期最后一组的主营构成数据
    private void setF10FormData(F10Form form) {
        if (formAdapter.getDataList() == null || formAdapter.getDataList().size() <= 0) {
            // With three output periods, i is 2; j is likewise the last index of that period's
            // Data, so only one group's rows are shown.
            int i = form.getData().getRepDataF10ZygcOutput().size() - 1;
            int j = form.getData().getRepDataF10ZygcOutput().get(i).Data.size() - 1;
            formAdapter.getDataList().addAll(form.getData().getRepDataF10ZygcOutput().get(i).Data.get(j).data);
            lv_form.setAdapter(formAdapter);
            setListViewHeightBasedOnChildren(lv_form);
        }
        formAdapter.notifyDataSetChanged();
    }

    private void setF10BriefData(F10Brief brief) {
        // Only the first profile record is used; every text view is overwritten on each successful
        // response.
        briefInfo = brief.getData().getRepDataF10GsgkOutput().get(0);
        tv_company_name.setText(briefInfo.gsmc);
        tv_chairman.setText(briefInfo.dsz);
        tv_secretary.setText(briefInfo.dm);
        tv_secretary_email.setText(briefInfo.dmdzyx);
        tv_address.setText(briefInfo.zcdz);
        // The listing time is parsed with the "yyyy-MM-dd hh:mm:ss" pattern and rewritten as
        // "yyyy-MM-dd", keeping only the date part.
        tv_list_time.setText(DateUtil.str2Str(briefInfo.ssrq, "yyyy-MM-dd hh:mm:ss", "yyyy-MM-dd"));
        tv_industry.setText(briefInfo.sshy);
        tv_phone.setText(briefInfo.dh);
        tv_web.setText(briefInfo.gswz);
        tv_main_job.setText(briefInfo.zyfw);
    }

    /**
     * 按所有子项高度之和设置ListView的高度
     *
     **/
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // Returns early for a null ListView or one with no adapter, leaving its height unchanged.
        if (listView == null) return;

        android.widget.ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        int count = listAdapter.getCount();
        // Rows are measured at most as wide as the ListView, and a height spec of 0 means
        // unspecified, so each row reports its natural height.
        int mWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        for (int i = 0; i < count; i++) {
            // A fresh view is built for each position without reuse, so all rows are inflated and
            // bound once just to measure them.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(mWidth, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The sum of row heights plus one divider between each pair: three rows of 100 px with a 2
        // px divider give 300 + 2 × 2 = 304 px.
        params.height = totalHeight
                + (listView.getDividerHeight() * (count - 1));
        listView.setLayoutParams(params);
    }

    @Override
    public int getContainerViewId() {
        // Layout resource that holds the views initView looks up by id.
        return R.layout.fragment_brief;
    }

    /**
     * Holders are inner classes but read only their own views and the row data passed to showData.
     */
    public class FormHolder extends ListAdapter.ViewHolderBase<F10Form.Data.RepDataF10ZygcOutput.InData.InInData> {
        TextView tv_name, tv_income;

        @Override
        public View createView(LayoutInflater inflater) {
            View view = inflater.inflate(R.layout.item_f10_form, null);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_income = (TextView) view.findViewById(R.id.tv_income);
            return view;
        }

        @Override
        public void showData(View view, int position, F10Form.Data.RepDataF10ZygcOutput.InData.InInData data) {
            tv_name.setText(data.hy);
            // A share that is null, or the literal text "null", shows the placeholder "--(-%)"
            // instead of the income and percentage.
            if (data.zysrzb != null && !"null".equals(data.zysrzb)) {
                // The income goes through FormatUtils.wanFormat, and the share is shown after it
                // in parentheses with a percent sign.
                tv_income.setText(FormatUtils.wanFormat(data.zysr) + "(" + data.zysrzb + "%)");
            } else {
                tv_income.setText("--(-%)");
            }

        }
    }

    public class DividendHolder extends ListAdapter.ViewHolderBase<F10Dividend.Data.RepDataF10GbfhFhkgOutput.InData> {
        TextView tv_time, tv_plan, tv_date_1, tv_date_2;

        @Override
        public View createView(LayoutInflater inflater) {
            View view = inflater.inflate(R.layout.item_f10_dividend, null);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_plan = (TextView) view.findViewById(R.id.tv_plan);
            tv_date_1 = (TextView) view.findViewById(R.id.tv_date_1);
            tv_date_2 = (TextView) view.findViewById(R.id.tv_date_2);
            return view;
        }

        @Override
        public void showData(View view, int position, F10Dividend.Data.RepDataF10GbfhFhkgOutput.InData data) {
            // Positions 5 and 6 of Date are read as the two month digits after a four-digit year
            // and a separator; a 6 at position 6 alone picks the mid-year label.
            if (data.Date.charAt(6) == '6') {
                // 中期二季度
                tv_time.setText(data.Date.substring(0, 4) + "中");
            } else if (data.Date.charAt(5) == '1' && data.Date.charAt(6) == '2') {
                // 年报四季度
                tv_time.setText(data.Date.substring(0, 4) + "末");
            } else {
                // Any other period shows the year followed by both month digits, with the
                // separator dropped.
                tv_time.setText(data.Date.substring(0, 4) + data.Date.charAt(5) + data.Date.charAt(6));
            }
            // Only when all four plan fields are null is "--" shown; fields holding the text
            // "null" are skipped below, which can leave the plan empty.
            if (data.Mgp == null && data.Mgfh == null && data.Mgzz == null && data.Mgsg == null) {
                tv_plan.setText("--");
            } else {
                StringBuffer sb = new StringBuffer();
                // The four parts are added in a fixed order with their own prefixes; the
                // sb.length() test puts a newline before a part only when an earlier part was
                // already added, so there is no leading newline.
                if (data.Mgsg != null && !"null".equals(data.Mgsg)) {
                    sb.append("10送" + data.Mgsg);
                }
                if (data.Mgzz != null && !"null".equals(data.Mgzz) && sb.length() > 0) {
                    sb.append("\n10转" + data.Mgzz);
                } else if (data.Mgzz != null && !"null".equals(data.Mgzz) && sb.length() <= 0) {
                    sb.append("10转" + data.Mgzz);
                }
                if (data.Mgfh != null && !"null".equals(data.Mgfh) && sb.length() > 0) {
                    sb.append("\n10派" + data.Mgfh);
                } else if (data.Mgfh != null && !"null".equals(data.Mgfh) && sb.length() <= 0) {
                    sb.append("10派" + data.Mgfh);
                }
                if (data.Mgp != null && !"null".equals(data.Mgp) && sb.length() > 0) {
                    sb.append("\n10配" + data.Mgp);
                } else if (data.Mgp != null && !"null".equals(data.Mgp) && sb.length() <= 0) {
                    sb.append("10配" + data.Mgp);
                }
                tv_plan.setText(sb);
            }
            // Both dates show only their first ten characters; a null or shorter value shows "--"
            // instead of throwing on substring.
            if (data.Gqdjr == null || data.Gqdjr.length() < 10) {
                tv_date_1.setText("--");
            } else {
                tv_date_1.setText(data.Gqdjr.substring(0, 10));
            }
            if (data.Cqcxr == null || data.Cqcxr.length() < 10) {
                tv_date_2.setText("--");
            } else {
                tv_date_2.setText(data.Cqcxr.substring(0, 10));
            }
        }
    }

    public class ManagerHolder extends ListAdapter.ViewHolderBase<F10Manager.Data.RepDataF10GlcOutPut.InData> {
        TextView tv_name, tv_job, tv_hold, tv_pay;

        @Override
        public View createView(LayoutInflater inflater) {
            View view = inflater.inflate(R.layout.item_f10_manager, null);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_job = (TextView) view.findViewById(R.id.tv_job);
            tv_hold = (TextView) view.findViewById(R.id.tv_hold);
            tv_pay = (TextView) view.findViewById(R.id.tv_pay);
            return view;
        }

        @Override
        public void showData(View view, int position, F10Manager.Data.RepDataF10GlcOutPut.InData data) {
            tv_name.setText(data.xm);
            tv_job.setText(data.zw);
            // A value of exactly 0.0 counts as no data and shows "--"; any other value, including
            // a negative one, is formatted with FormatUtils.wanFormat.
            if (0.0 == data.qmcgs) {
                tv_hold.setText("--");
            } else {
                tv_hold.setText(FormatUtils.wanFormat(data.qmcgs));
            }
            if (0.0 == data.xc) {
                tv_pay.setText("--");
            } else {
                tv_pay.setText(FormatUtils.wanFormat(data.xc));
            }
        }
    }
}
