/*
 * Shows one earnings figure and its date, both handed in as intent extras by start, then links to
 * the coin history, the share screen and back. onCreate reads the extras into cash and time before
 * initView looks up the views, initData writes the formatted values into those views, and
 * bindListener attaches the clicks, so the three must run in that order. initData also fires a
 * background home check whose result is only logged.
 */
package cn.cyvoza.stockalert.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.setting.UserInfo;
import cn.cyvoza.stockalert.util.StringUtils;
import cn.cyvoza.stockalert.webservice.modle.Result;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MineEarnCoinActivity extends AbsActivity {
    private TextView tv_coin_his,tv_coin,tv_login,tv_time;
    private ImageView iv_back;
    private float cash;
    private long time;

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    /**
     * Puts cash and time into extras under the keys onCreate reads back. A non-Activity context
     * cannot start an activity without FLAG_ACTIVITY_NEW_TASK, and only an Activity can override
     * the slide transition, so the same instanceof test picks both branches.
     */
    public static void start(Context context,float cash, long time) {
        Intent intent = new Intent();
        intent.putExtra("cash",cash);
        intent.putExtra("time",time);
        intent.setClass(context, MineEarnCoinActivity.class);
        boolean start = context instanceof Activity;
        if (!start) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (start) {
            ((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }
    }
    @Override
    public int getMenuId() {
        return 0;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_earn);
        // Missing extras fall back to -1, so a bare launch shows -1 as the coin figure and formats
        // a date from -1000.
        cash = getIntent().getFloatExtra("cash",-1f);
        time = getIntent().getLongExtra("time",-1);

        initView();
        initData();
        bindListener();
    }

    private void initView(){
        tv_coin_his = findViewById(R.id.tv_coin_his);
        iv_back = findViewById(R.id.iv_back);
        tv_coin = findViewById(R.id.tv_coin);
        tv_login = findViewById(R.id.tv_login);
        tv_time = findViewById(R.id.tv_time);
    }
    private void initData(){
        String coin = StringUtils.floatToString(cash);
        tv_coin.setText(coin);
        // time is multiplied by 1000 before it is formatted with the month-day pattern; a value of
        // 1 becomes 1000.
        String sysTime = StringUtils.getSystemTime(time * 1000,"MM月dd日");
        tv_time.setText(sysTime+"快涨收益");
        limitHomeRed();
    }

    private void limitHomeRed(){
        // Runs the request on the io scheduler and delivers on the main thread; bindToLifecycle
        // ends the subscription with this screen, so neither callback runs after it is torn down.
        SoguApi.getApiService().checkHomeRed()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Result>bindToLifecycle())
                .subscribe(result -> {
                    if(result.isOk()){
                        Log.e("TAG", "checkHomeRed ok -----");
                    }
                }, error  -> {
                    error.printStackTrace();
                    Log.e("TAG", "checkHomeRed err ==="+error.getMessage());
                });
    }



    private void bindListener(){
        tv_coin_his.setOnClickListener(v->{
            MineCoinActivity.Companion.invoke(getContext(), 2,"");
        });
        tv_login.setOnClickListener(v->{
            // Only a stored user whose user code is null gets the bind-phone toast; a null user
            // info makes both tests false and, like a user with a code, goes on to the share
            // screen.
            UserInfo userInfo = Store.getStore().getUserInfo(getContext());
            String phoneNumber = null;
            if (userInfo != null && userInfo.getUserCode() != null){
                phoneNumber = userInfo.getUserCode();
            }
            if (userInfo != null && userInfo.getUserCode() == null){
                Toast.makeText(this, "请先绑定手机", Toast.LENGTH_SHORT).show();
            }else {
                ShareInComeActivity.invoke(getContext());
            }
        });
        iv_back.setOnClickListener(v->{
            onBackPressed();
        });
    }
}
