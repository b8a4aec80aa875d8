/*
 * Shows a summary screen with four message categories and keeps their badges and previews up to
 * date. On each resume, getMessageData requests one category per code in types from the server,
 * runs on the io scheduler and delivers on the main thread. It stores at most the last 50 returned
 * messages through PushDataDao, then reads the DAO back to refresh that row's unread badge, date
 * and preview text. An options-menu item sends the toggled alert setting to the server, and
 * alarmDisabled and the menu title change only after the server answers "ok". Tapping a row opens
 * MessageListActivity with that row's category code.
 */
package cn.cyvoza.stockalert.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.db.PushDataDao;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.db.model.PushData;
import cn.cyvoza.stockalert.net.callback.Payload;
import cn.cyvoza.stockalert.net.callback.PayloadCallback;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.setting.UserInfo;
import cn.cyvoza.stockalert.webservice.modle.AlarmDisabled;
import cn.cyvoza.stockalert.webservice.modle.MessageInfo;
import cn.cyvoza.stockalert.webservice.modle.Result;

import com.framework.binder.JsonBinder;

import java.text.SimpleDateFormat;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class MessageActivity extends IBaseActivity implements View.OnClickListener {

    /**
     * Seeded from UserInfo in onCreate and read by onCreateOptionsMenu to pick the menu label, so
     * it must be set before the menu is built; afterwards only a successful alarmDisable response
     * flips it.
     */
    boolean alarmDisabled;
    /**
     * Assigned in onCreateOptionsMenu; the alarmDisable success callback retitles it, so that
     * callback relies on the menu already existing.
     */
    MenuItem menuItem;

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    public int getTitleId() {
        return R.string.message;
    }

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MessageActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        PushData pushData = new PushData();
        JsonBinder.toJsonString(pushData);
        // Must precede menu creation because the menu label is derived from this flag.
        alarmDisabled = UserInfo.getInstance().getAlarm();
        findViewById(R.id.rl_notice).setOnClickListener(this);
        findViewById(R.id.rl_price).setOnClickListener(this);
        findViewById(R.id.rl_strategy).setOnClickListener(this);
        findViewById(R.id.rl_message).setOnClickListener(this);

        tvNoticeBrief = (TextView) findViewById(R.id.tv_notice_brief);
        tvNoticeDate = (TextView) findViewById(R.id.tv_notice_date);
        tvNoticeNum = (TextView) findViewById(R.id.tv_notice_num);
        tvPriceBrief = (TextView) findViewById(R.id.tv_price_brief);
        tvPriceDate = (TextView) findViewById(R.id.tv_price_date);
        tvPriceNum = (TextView) findViewById(R.id.tv_price_num);
        tvStrategyBrief = (TextView) findViewById(R.id.tv_strategy_brief);
        tvStrategyDate = (TextView) findViewById(R.id.tv_strategy_date);
        tvStrategyNum = (TextView) findViewById(R.id.tv_strategy_num);
        tvMessageBrief = (TextView) findViewById(R.id.tv_message_brief);
        tvMessageDate = (TextView) findViewById(R.id.tv_message_date);
        tvMessageNum = (TextView) findViewById(R.id.tv_message_num);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The label offers the opposite of the current state: when alerts are disabled the item
        // offers to turn them on, otherwise to turn them off.
        if (alarmDisabled) {
            menuItem = menu.add(Menu.NONE, 1, 1, "打开提醒");
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else {
            menuItem = menu.add(Menu.NONE, 1, 1, "关闭提醒");
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                // Passes the requested new state, not the current one; alarmDisabled itself is
                // flipped only inside the success callback, so a failed request leaves flag and
                // label unchanged.
                alarmDisable(!alarmDisabled);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Category codes shared with onClick and the switches below: 11 price, 21 strategy, 31 notice,
     * 41 system message. onResume issues one independent request per entry, so four requests can
     * be in flight at once.
     */
    public int[] types = new int[]{11, 21, 31, 41};

    @Override
    protected void onResume() {
        super.onResume();
        for (int i = 0; i < types.length; i++) {
            getMessageData(types[i]);
        }
    }

    public void alarmDisable(boolean b) {
        // Every path through the subscribers below calls hideProgress, so the dialog is closed
        // whether the request succeeds, is rejected or errors.
        showProgress("正在提交!");
        SoguApi.getApiService().alarmDisabled(new AlarmDisabled(b))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result>() {
                    @Override
                    public void accept(Result result) {
                        // Only a message of exactly "ok" counts as success; any other message
                        // shows the failure toast and leaves the state as it was.
                        if (result.getMessage().equals("ok")) {
                            Toast("提交成功!");
                            if (alarmDisabled) {
                                menuItem.setTitle("关闭提醒");
                                alarmDisabled = false;
                            } else {
                                menuItem.setTitle("打开提醒");
                                alarmDisabled = true;
                            }
                        } else {
                            Toast("提交失败!");
                        }
                        hideProgress();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Toast("提交失败!");
                        hideProgress();
                    }
                });
    }

    public void getMessageData(int type) {
        SoguApi.getApiService().getMessage(type).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new PayloadCallback<List<MessageInfo>>(getContext()) {
            @Override
            public void onResult(Payload<List<MessageInfo>> result) {
                List<MessageInfo> temps;
                int size = result.getPayload().size();
                // keep only the latest 50 messages
                if (result.getPayload().size() > 50) {
                    // With 73 messages, size - 50 = 23, so the view keeps indexes 23 to 72; lists
                    // of 50 or fewer are used whole.
                    temps = result.getPayload().subList(size - 50, size);
                } else {
                    temps = result.getPayload();
                }
                for (MessageInfo info : temps) {
                    // Each stored row gets the server id as its uid and the logged-in user's
                    // mobile as its owner, and the same id is handed to the DAO together with the
                    // row.
                    PushData data = info.pushData;
                    data.setUid(info._id);
                    data.setUserName(Store.getStore().getUserInfo(MessageActivity.this.getContext()).mobile);
                    PushDataDao.getInstance().add(data, info._id);
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Refreshing here rather than in onResult means the badge and preview are read
                // back from the DAO after this request's rows were added.
                updateNum(type);
                setDateAndBrief(type);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_notice:
                // Row-to-code mapping: notice 31, price 11, strategy 21, system message 41;
                // MessageListActivity uses the same codes for its title and layouts.
                MessageListActivity.start(MessageActivity.this, 31);
                break;
            case R.id.rl_price:
                MessageListActivity.start(MessageActivity.this, 11);
                break;
            case R.id.rl_strategy:
                MessageListActivity.start(MessageActivity.this, 21);
                break;
            case R.id.rl_message:
                MessageListActivity.start(MessageActivity.this, 41);
                break;
        }
    }

    /**
     * Unread badges, one per category; numOperating shows or hides them.
     */
    private TextView tvNoticeNum;
    private TextView tvPriceNum;
    private TextView tvStrategyNum;
    private TextView tvMessageNum;

    private TextView tvNoticeBrief;
    private TextView tvNoticeDate;
    private TextView tvPriceDate;
    private TextView tvPriceBrief;
    private TextView tvStrategyDate;
    private TextView tvStrategyBrief;
    private TextView tvMessageDate;
    private TextView tvMessageBrief;

    /**
     * Shows the date and text of the first row the DAO returns for this type, which is then taken
     * as the preview; if there are no rows, both texts are cleared.
     */
    private void setDateAndBrief(int type) {
        String date = null;
        String content = null;
        if (PushDataDao.getInstance().getPushData(type, getContext()).size() > 0) {
            PushData pushData = PushDataDao.getInstance().getPushData(type, getContext()).get(0);
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
            long time = pushData.getTime();
            // Stored times are in seconds, so multiplying by 1000 gives the milliseconds
            // SimpleDateFormat expects; for example 1,500,000,000 becomes 1,500,000,000,000. The
            // "MM/dd" pattern shows only month and day, in the device's default time zone.
            date = sdf.format(time * 1000L);
            content = pushData.getContent();
        }
        // An unknown type matches no case and changes nothing on screen.
        switch (type) {
            case 11:
                tvPriceDate.setText(date == null ? "" : date);
                tvPriceBrief.setText(content == null ? "" : content);
                break;
            case 21:
                tvStrategyDate.setText(date == null ? "" : date);
                tvStrategyBrief.setText(content == null ? "" : content);
                break;
            case 31:
                tvNoticeDate.setText(date == null ? "" : date);
                tvNoticeBrief.setText(content == null ? "" : content);
                break;
            case 41:
                tvMessageDate.setText(date == null ? "" : date);
                tvMessageBrief.setText(content == null ? "" : content);
                break;
        }

    }

    private void updateNum(int type) {
        // The count comes from the DAO and is routed to the badge of the same category.
        int num = PushDataDao.getInstance().getCount(type);
        switch (type) {
            case 11:
                numOperating(tvPriceNum, num);
                break;
            case 21:
                numOperating(tvStrategyNum, num);
                break;
            case 31:
                numOperating(tvNoticeNum, num);
                break;
            case 41:
                numOperating(tvMessageNum, num);
                break;
        }
    }

    /**
     * A count of 0 or less hides the badge; 1 to 99 show the number, so 7 shows "7"; anything
     * above 99 shows "99+", so 150 shows "99+".
     */
    private static void numOperating(TextView tvNum, int messageNum) {
        if (messageNum > 0) {
            tvNum.setVisibility(View.VISIBLE);
            if (messageNum > 99) {
                tvNum.setText("99+");
            } else {
                tvNum.setText("" + messageNum);
            }
        } else {
            tvNum.setVisibility(View.GONE);
        }
    }
}
