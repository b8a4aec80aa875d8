/*
 * Fetches the list from getWithDrawListInfo once in onCreate and shows it. iv_nodata is shown
 * instead when the call fails, the reply is not ok, or the list is empty. The adapter is created
 * in initView but attached to lv_conver_his only after a non-empty list has been handed to it, so
 * getCount never meets a null list. Each row shows the cash amount, a formatted timestamp and a
 * status label chosen from checkStatus and payStatus.
 */
package cn.cyvoza.stockalert.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.bean.WithDrawListInfo;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.util.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class ConversionHisActivity extends AbsActivity {
    private ListView lv_conver_his;
    private ImageView iv_nodata;
    private ConversionAdapter adapter;
    private List<WithDrawListInfo> listInfos;
    /**
     * A non-Activity context gets FLAG_ACTIVITY_NEW_TASK, and only an Activity caller gets the
     * slide transition.
     */
    public static void invoke(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ConversionHisActivity.class);
        boolean fromActivity = context instanceof Activity;
        if (!fromActivity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (fromActivity) {
            ((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conver_his);
        initView();
        initData();
        bindListener();
    }
    private void initView() {
        lv_conver_his = (ListView) findViewById(R.id.lv_conver_his);
        iv_nodata = (ImageView) findViewById(R.id.iv_nodata);
        adapter = new ConversionAdapter();
    }

    private void initData() {
        getConversionInfo();
    }
    private void getConversionInfo() {
        // Runs on io, delivers on the main thread and is bound to the activity lifecycle. Every
        // outcome other than an ok, non-empty list ends with iv_nodata visible.
        SoguApi.getApiService().getWithDrawListInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(payload -> {
                    if (payload.isOk()) {
                        listInfos = payload.getPayload();
                        if (null != listInfos && listInfos.size()>0) {
                            adapter.setListInfos(listInfos);
                            // This is the only place the adapter is attached, always after
                            // setListInfos.
                            lv_conver_his.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            // INVISIBLE keeps the image's space in the layout, unlike GONE.
                            iv_nodata.setVisibility(View.INVISIBLE);
                        }else {
                            iv_nodata.setVisibility(View.VISIBLE);
                        }
                    }else {
                        iv_nodata.setVisibility(View.VISIBLE);
                    }
                }, e -> {
                    e.printStackTrace();
                    iv_nodata.setVisibility(View.VISIBLE);
            });
    }

    private void bindListener() {

    }
    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }
    @Override
    public int getTitleId() {
        return R.string.conversion_his;
    }
    @Override
    public int getMenuId() {
        return 0;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    class ConversionAdapter extends BaseAdapter{

        private List<WithDrawListInfo> datas;

        public void setListInfos(List<WithDrawListInfo> listInfos) {
            this.datas = listInfos;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return fixed values; getView reads datas directly by position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            View view;
            // A recycled row reuses the holder stored in its tag, so findViewById runs only when a
            // row view is first inflated.
            if(convertView == null){

                holder = new ViewHolder();
                view = View.inflate(getContext(), R.layout.conversion_item, null); //获取到item对应布局文件
                holder.tv_coin = (TextView) view.findViewById(R.id.tv_coin);//提现
                holder.tv_time = (TextView) view.findViewById(R.id.tv_time);//时间
                holder.tv_state = (TextView) view.findViewById(R.id.tv_state);//状态

                view.setTag(holder);

            }else{

                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            //fit data
            fitData(holder,datas.get(position));
            return view;
        }
        private void fitData(ViewHolder holder, WithDrawListInfo withDrawListInfo){
            // The cash value is put between the fixed prefix and suffix as it is, and the
            // timestamp is formatted with the "yyyy-MM-dd HH:mm" pattern.
            holder.tv_coin.setText("提现"+withDrawListInfo.getCash()+"元");//金额
            holder.tv_time.setText(StringUtils.getSystemTime(withDrawListInfo.getTimestamp(),"yyyy-MM-dd HH:mm"));//时间
            int status = withDrawListInfo.getPayStatus();
            int checkStatus = withDrawListInfo.getCheckStatus();
            // The label is cleared first because row views are recycled. A record that matches
            // none of the checks below shows an empty label.
            holder.tv_state.setText("");
            // The checks run in order, and later ones override earlier ones: payStatus 1 or 2
            // replaces the checkStatus 0 text and color. For example, checkStatus 0 with payStatus
            // 2 ends with the failure text in the red color. checkStatus 1 with payStatus 0 stays
            // empty.
            if(checkStatus==0){ // 审核中 0
                holder.tv_state.setText("审核中");
                holder.tv_state.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorTextNormal));
            }
            if(status == 1){ //已完成
                holder.tv_state.setText("完成提现");
                // This color comes from getResources, while the other two states get theirs from
                // SkinCompatResources, which resolves colors through the skin library.
                holder.tv_state.setTextColor(getResources().getColor(R.color.colorTextCode));
            }
            if(status == 2){
                holder.tv_state.setText("提现失败");
                holder.tv_state.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorPrimaryRed));
            }
        }

        class ViewHolder{
            TextView tv_coin;
            TextView tv_time;
            TextView tv_state;
        }
    }
}
