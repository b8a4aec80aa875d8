/*
 * Shows a stock's company profile, its business composition, its dividend history and its top
 * managers. initData reads the stock code from the arguments and sends four requests, each tagged
 * with an id from qidHelper. Responses arrive on a background thread as WsEvent objects through
 * the event bus. Each event with state 102 is parsed as all four model types, and a model updates
 * its views on the UI thread only when its Err is 0 and its Qid matches. onPause unregisters from
 * the bus and cancels all four ids, and onResume sends them again; each list's height is set to
 * fit all of its rows.
 */
package com.obsarex.uikit.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.util.FormatUtils;
import cn.cyvoza.stockalert.webservice.DzhConsts;
import cn.cyvoza.stockalert.webservice.WsEvent;
import cn.cyvoza.stockalert.webservice.dzh_modle.F10Brief;
import cn.cyvoza.stockalert.webservice.dzh_modle.F10Dividend;
import cn.cyvoza.stockalert.webservice.dzh_modle.F10Form;
import cn.cyvoza.stockalert.webservice.dzh_modle.F10Manager;
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper;

import com.framework.adapter.ListAdapter;
import com.framework.base.BaseFragment;
import com.framework.binder.JsonBinder;
import com.framework.util.BusProvider;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BriefFragment extends BaseFragment {
    /**
     * TAG also seeds qidHelper. Each key given to getQid is used both when a request is sent and
     * when its response is matched, so the two calls must give the same id.
     */
    public static final String TAG = BriefFragment.class.getSimpleName();
    /**
     * Key under which newInstance stores the stock code; initData reads it back.
     */
    private final static String ARG_PARAM1 = "iCode";
    /**
     * Stock code taken from the arguments; each of the four requests is sent for this value.
     */
    private String obj;
    private ListView lv_form; //  主营构成
    private ListAdapter<F10Form.Data.RepDataF10ZygcOutput.InData.InInData> formAdapter;
    private TextView tv_company_name, tv_chairman, tv_secretary, tv_secretary_email, tv_address;
    private TextView tv_list_time, tv_industry, tv_phone, tv_web, tv_main_job;
    private F10Brief.Data.RepDataF10GsgkOutput briefInfo;
    private ListView lv_dividend; //分红融资
    private ListView lv_manager; //  公司管理层
    private ListAdapter<F10Dividend.Data.RepDataF10GbfhFhkgOutput.InData> dividendAdapter;
    private ListAdapter<F10Manager.Data.RepDataF10GlcOutPut.InData> managerAdapter;
    QidHelper qidHelper = new QidHelper(TAG);
    /**
     * Stays false until the first onPause, so onResume only resends the requests after a pause has
     * cancelled them.
     */
    private boolean requestsCancelled;
    /**
     * Create the fragment through this method, because initData reads the code from the arguments
     * Bundle set here.
     */
    public static BriefFragment newInstance(String param1) {
        BriefFragment fragment = new BriefFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_brief;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        obj = getArguments().getString(ARG_PARAM1);
        sendRequests();
    }

    /**
     * Sends the four queries, which do not wait for their results; their responses come back later
     * through onEvent. It is called from initData and again from onResume after a pause.
     */
    private void sendRequests() {
        DzhConsts.dzh_f10_brief(obj, qidHelper.getQid("f10brief"));
        DzhConsts.dzh_f10_form(obj, qidHelper.getQid("f10form"));
        DzhConsts.dzh_f10_dividend(obj, qidHelper.getQid("f10dividend"));
        DzhConsts.dzh_f10_manager(obj, qidHelper.getQid("f10manager"));
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        tv_company_name = (TextView) view.findViewById(R.id.tv_company_name);
        tv_chairman = (TextView) view.findViewById(R.id.tv_chairman);
        tv_secretary = (TextView) view.findViewById(R.id.tv_secretary);
        tv_secretary_email = (TextView) view.findViewById(R.id.tv_secretary_email);
        tv_address = (TextView) view.findViewById(R.id.tv_address);
        tv_list_time = (TextView) view.findViewById(R.id.tv_list_time);
        tv_industry = (TextView) view.findViewById(R.id.tv_industry);
        tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        tv_web = (TextView) view.findViewById(R.id.tv_web);
        tv_main_job = (TextView) view.findViewById(R.id.tv_main_job);
        //主营构成
        lv_form = (ListView) view.findViewById(R.id.lv_form);
        formAdapter = new ListAdapter<>(new ListAdapter.ViewHolderCreator<F10Form.Data.RepDataF10ZygcOutput.InData.InInData>() {
            @Override
            public ListAdapter.ViewHolderBase<F10Form.Data.RepDataF10ZygcOutput.InData.InInData> createViewHolder() {
                return new FormHolder();
            }
        });
        lv_form.setAdapter(formAdapter);
        // No rows have arrived yet, so the loop in the height method measures nothing here;
        // onEvent sets the adapter again and measures once data is added.
        setListViewHeightBasedOnChildren(lv_form);
        //分红融资
        lv_dividend = (ListView) view.findViewById(R.id.lv_dividend);
        dividendAdapter = new ListAdapter<>(new ListAdapter.ViewHolderCreator<F10Dividend.Data.RepDataF10GbfhFhkgOutput.InData>() {
            @Override
            public ListAdapter.ViewHolderBase<F10Dividend.Data.RepDataF10GbfhFhkgOutput.InData> createViewHolder() {
                return new DividendHolder();
            }
        });
        lv_dividend.setAdapter(dividendAdapter);
        setListViewHeightBasedOnChildren(lv_dividend);
        //公司管理层
        lv_manager = (ListView) view.findViewById(R.id.lv_manager);
        managerAdapter = new ListAdapter<>(new ListAdapter.ViewHolderCreator<F10Manager.Data.RepDataF10GlcOutPut.InData>() {
            @Override
            public ListAdapter.ViewHolderBase<F10Manager.Data.RepDataF10GlcOutPut.InData> createViewHolder() {
                return new ManagerHolder();
            }
        });
        lv_manager.setAdapter(managerAdapter);
        setListViewHeightBasedOnChildren(lv_manager);
    }

    /**
     * BACKGROUND mode runs this off the main thread, so every view and adapter change is posted
     * through uiThread. The same payload is parsed four times, once per model, and only the model
     * whose Err and Qid pass its check acts on it.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(WsEvent event) {
        switch (event.getState()) {
            // Only events with state 102 are handled; every other state falls through to default
            // and is ignored.
            case 102:
                try {
                    //公司简况
                    F10Brief f10Brief = JsonBinder.fromJson(event.getData(), F10Brief.class);
                    if (f10Brief.Err == 0 && f10Brief.Qid.equals(qidHelper.getQid("f10brief")))
                        uiThread(() -> {
                            // Only the first record of the profile output is shown, and it is kept
                            // in briefInfo.
                            briefInfo = f10Brief.getData().getRepDataF10GsgkOutput().get(0);
                            tv_company_name.setText(briefInfo.gsmc);
                            tv_chairman.setText(briefInfo.dsz);
                            tv_secretary.setText(briefInfo.dm);
                            tv_secretary_email.setText(briefInfo.dmdzyx);
                            tv_address.setText(briefInfo.zcdz);
                            tv_list_time.setText(briefInfo.ssrq);
                            tv_industry.setText(briefInfo.sshy);
                            tv_phone.setText(briefInfo.dh);
                            tv_web.setText(briefInfo.gswz);
                            tv_main_job.setText(briefInfo.zyfw);
                            // Once the profile is on screen its query is cancelled; onPause
                            // cancels it again.
                            DzhConsts.dzh_cancel(qidHelper.getQid("f10brief"));
                        });
                    //主营构成
                    F10Form f10Form = JsonBinder.fromJson(event.getData(), F10Form.class);
                    if (f10Form.Err == 0 && f10Form.Qid.equals(qidHelper.getQid("f10form")))
                        uiThread(() -> {
                            // Rows are added only while the adapter is empty, so a repeated
                            // response does not add duplicate rows.
                            if (formAdapter.getDataList() == null || formAdapter.getDataList().size() <= 0) {
                                // k and s pick the last output group and the last entry in that
                                // group. For example, with 3 groups whose last group holds 2
                                // entries, k is 2, s is 1, and the rows come from
                                // get(2).Data.get(1).data.
                                int k = f10Form.getData().getRepDataF10ZygcOutput().size() - 1;
                                int s = f10Form.getData().getRepDataF10ZygcOutput().get(k).Data.size() - 1;
                                formAdapter.getDataList().addAll(f10Form.getData().getRepDataF10ZygcOutput().get(k).Data.get(s).data);
                                // The adapter is set again and the height measured again so that
                                // the list's fixed height covers the rows just added.
                                lv_form.setAdapter(formAdapter);
                                setListViewHeightBasedOnChildren(lv_form);
                            }
                            formAdapter.notifyDataSetChanged();
                            DzhConsts.dzh_cancel(qidHelper.getQid("f10form"));
                        });
                    //分红融资
                    F10Dividend f10Dividend = JsonBinder.fromJson(event.getData(), F10Dividend.class);
                    if (f10Dividend.Err == 0 && f10Dividend.Qid.equals(qidHelper.getQid("f10dividend")))
                        uiThread(() -> {
                            // The list is filled only when the first output group has Data. The
                            // cancel below runs in both cases.
                            if (f10Dividend.getData().RepDataF10GbfhFhkgOutput.get(0).Data != null) {
                                if (dividendAdapter.getDataList() == null || dividendAdapter.getDataList().size() <= 0) {
                                    dividendAdapter.getDataList().addAll(f10Dividend.getData().RepDataF10GbfhFhkgOutput.get(0).Data);
                                    lv_dividend.setAdapter(dividendAdapter);
                                    setListViewHeightBasedOnChildren(lv_dividend);
                                }
                                dividendAdapter.notifyDataSetChanged();
                            }
                            DzhConsts.dzh_cancel(qidHelper.getQid("f10dividend"));
                        });
                    //公司管理层
                    F10Manager f10Manager = JsonBinder.fromJson(event.getData(), F10Manager.class);
                    if (f10Manager.Err == 0 && f10Manager.Qid.equals(qidHelper.getQid("f10manager")))
                        uiThread(() -> {
                            if (managerAdapter.getDataList() == null || managerAdapter.getDataList().size() <= 0) {
                                List<F10Manager.Data.RepDataF10GlcOutPut.InData> tempList = new ArrayList<>();
                                // At most five managers are kept. With 8 entries the loop stops at
                                // i = 5 and gives 5 rows; with 3 entries it gives 3 rows.
                                for(int i = 0; i < 5 && i < f10Manager.getData().RepDataF10GlcOutPut.get(0).data.size(); i ++){
                                    tempList.add(f10Manager.getData().RepDataF10GlcOutPut.get(0).data.get(i));
                                }
                                managerAdapter.getDataList().addAll(tempList);
                                lv_manager.setAdapter(managerAdapter);
                                setListViewHeightBasedOnChildren(lv_manager);
                            }
                            managerAdapter.notifyDataSetChanged();
                            DzhConsts.dzh_cancel(qidHelper.getQid("f10manager"));
                        });
                    // This break leaves the switch after all four parses succeed. A
                    // JsonSyntaxException from any parse skips the parses after it for this event,
                    // is printed, and the break after the catch is reached instead.
                    break;
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration here and unregistration in onPause mean that events are received only
        // between resume and pause.
        BusProvider.getInstance().register(this);
        // A pause cancelled all four queries, so they are sent again with the same ids that
        // onEvent matches against.
        if (requestsCancelled) {
            requestsCancelled = false;
            sendRequests();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
        // Pausing cancels all four requests, including any whose response has not arrived yet.
        // onResume sends them again.
        requestsCancelled = true;
        DzhConsts.dzh_cancel(qidHelper.getQid("f10brief"));
        DzhConsts.dzh_cancel(qidHelper.getQid("f10form"));
        DzhConsts.dzh_cancel(qidHelper.getQid("f10dividend"));
        DzhConsts.dzh_cancel(qidHelper.getQid("f10manager"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * ListView的 嵌套
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // Measures every row and sets the list height to their sum plus the dividers between them.
        // For example, 3 rows of 40 px with a 2 px divider give 40 * 3 + 2 * (3 - 1) = 124 px.
        if (listView == null) return;// 获取lsitview的adapter
        android.widget.ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        } // 获取listview的宽
        int totalHeight = 0;
        int width = listView.getWidth();
        // Rows may be as wide as the list's current width but no wider.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST); // 遍历测量listview的高
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // A null convertView makes the adapter build a new row for each position, so every row
            // is measured on its own.
            View listItem = listAdapter.getView(i, null, listView);
            // A height spec of 0 is MeasureSpec UNSPECIFIED, so each row takes its natural height.
            listItem.measure(widthMeasureSpec, 0);
            totalHeight += listItem.getMeasuredHeight();
        } // 设置listview的高
        android.view.ViewGroup.LayoutParams params = listView.getLayoutParams();
        // A list of n rows has n - 1 dividers, so the divider height is added n - 1 times.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Row for one business item. It shows the item name and its income, with the income's
     * percentage share in brackets.
     */
    public class FormHolder extends ListAdapter.ViewHolderBase<F10Form.Data.RepDataF10ZygcOutput.InData.InInData> {
        TextView tv_name;
        TextView tv_income;

        @Override
        public View createView(LayoutInflater inflater) {
            View convertView = inflater.inflate(R.layout.item_f10_form, null);
            tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            tv_income = (TextView) convertView.findViewById(R.id.tv_income);
            return convertView;
        }

        @Override
        public void showData(View convertView, int position, F10Form.Data.RepDataF10ZygcOutput.InData.InInData itemData) {
            tv_name.setText(itemData.hy);
            // Both a null share and the literal text "null" show the placeholder "--(-%)".
            // Otherwise the row shows wanFormat of zysr followed by the share, for example
            // "(35.2%)" when the share is "35.2".
            if(itemData.zysrzb == null || "null".equals(itemData.zysrzb)){
                tv_income.setText("--(-%)");
            }else {
                tv_income.setText(FormatUtils.wanFormat(itemData.zysr) + "(" + itemData.zysrzb + "%)");
            }
        }
    }

    public class DividendHolder extends ListAdapter.ViewHolderBase<F10Dividend.Data.RepDataF10GbfhFhkgOutput.InData> {
        TextView tv_time;
        TextView tv_plan;
        TextView tv_date_1;
        TextView tv_date_2;

        @Override
        public View createView(LayoutInflater inflater) {
            View convertView = inflater.inflate(R.layout.item_f10_dividend, null);
            tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            tv_plan = (TextView) convertView.findViewById(R.id.tv_plan);
            tv_date_1 = (TextView) convertView.findViewById(R.id.tv_date_1);
            tv_date_2 = (TextView) convertView.findViewById(R.id.tv_date_2);
            return convertView;
        }

        /**
         * Builds the period label from Date and joins the non-empty plan parts. Each of the two
         * dates Gqdjr and Cqcxr is cut to its first 10 characters, or shown as "--" when it is
         * null.
         */
        @Override
        public void showData(View convertView, int position, F10Dividend.Data.RepDataF10GbfhFhkgOutput.InData itemData) {
            // Only characters 0 to 6 of Date are read. For a value such as "2016-06-30", character
            // 6 is '6', which gives "2016中". For "2016-12-31", characters 5 and 6 are '1' and '2',
            // which gives "2016末". For "2016-03-31" neither test matches, so the label is
            // "201603".
            if(itemData.Date.charAt(6) == '6')
                tv_time.setText(itemData.Date.substring(0,4) + "中");
            else if(itemData.Date.charAt(5) == '1' && itemData.Date.charAt(6) == '2')
                tv_time.setText(itemData.Date.substring(0,4) + "末");
            else
                tv_time.setText(itemData.Date.substring(0,4) + itemData.Date.charAt(5)
                        + itemData.Date.charAt(6));
            // "--" is shown only when all four plan fields are null; otherwise each field is
            // checked on its own below.
            if(itemData.Mgp == null && itemData.Mgfh == null &&
                    itemData.Mgzz == null && itemData.Mgsg == null){
                tv_plan.setText("--");
            }else {
                // Parts are added in the order 送, 转, 派, 配, skipping any field that is null or
                // "null". A newline goes in front of a part only when text is already present. For
                // example, with Mgsg null, Mgzz "5" and Mgfh "1.2", the result is "10转5\n10派1.2".
                StringBuffer result = new StringBuffer();
                if (itemData.Mgsg != null && !"null".equals(itemData.Mgsg)) {
                    result.append("10送" + itemData.Mgsg);
                }
                if (itemData.Mgzz != null && !"null".equals(itemData.Mgzz) && result.length() > 0) {
                    result.append("\n10转" + itemData.Mgzz);
                } else if (itemData.Mgzz != null && !"null".equals(itemData.Mgzz) && result.length() <= 0) {
                    result.append("10转" + itemData.Mgzz);
                }
                if (itemData.Mgfh != null && !"null".equals(itemData.Mgfh) && result.length() > 0) {
                    result.append("\n10派" + itemData.Mgfh);
                } else if (itemData.Mgfh != null && !"null".equals(itemData.Mgfh) && result.length() <= 0) {
                    result.append("10派" + itemData.Mgfh);
                }
                if (itemData.Mgp != null && !"null".equals(itemData.Mgp) && result.length() > 0) {
                    result.append("\n10配" + itemData.Mgp);
                } else if (itemData.Mgp != null && !"null".equals(itemData.Mgp) && result.length() <= 0) {
                    result.append("10配" + itemData.Mgp);
                }
                tv_plan.setText(result);
            }
            //股权登记日
            if(itemData.Gqdjr == null)
                tv_date_1.setText("--");
            else
            tv_date_1.setText(itemData.Gqdjr.substring(0, 10));
            //除权除息日
            if(itemData.Cqcxr == null)
                tv_date_2.setText("--");
            else
            tv_date_2.setText(itemData.Cqcxr.substring(0, 10));
        }
    }

    /**
     * Row for one manager, showing name, job, holding and pay.
     */
    public class ManagerHolder extends ListAdapter.ViewHolderBase<F10Manager.Data.RepDataF10GlcOutPut.InData> {
        TextView tv_name;
        TextView tv_job;
        TextView tv_hold;
        TextView tv_pay;

        @Override
        public View createView(LayoutInflater inflater) {
            View convertView = inflater.inflate(R.layout.item_f10_manager, null);
            tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            tv_job = (TextView) convertView.findViewById(R.id.tv_job);
            tv_hold = (TextView) convertView.findViewById(R.id.tv_hold);
            tv_pay = (TextView) convertView.findViewById(R.id.tv_pay);
            return convertView;
        }

        @Override
        public void showData(View convertView, int position, F10Manager.Data.RepDataF10GlcOutPut.InData itemData) {
            tv_name.setText(itemData.xm);
            tv_job.setText(itemData.zw);
            // An exact 0.0 holding shows "--"; any other value is formatted with wanFormat. Pay is
            // handled the same way below.
            if(0.0 == itemData.qmcgs){
                tv_hold.setText("--");
            }else {
                tv_hold.setText(FormatUtils.wanFormat(itemData.qmcgs));
            }
            if(0.0 == itemData.xc){
                tv_pay.setText("--");
            }else {
                tv_pay.setText(FormatUtils.wanFormat(itemData.xc));
            }
        }
    }
}
