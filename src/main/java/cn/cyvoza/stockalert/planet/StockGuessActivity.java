/*
 * Shows two guess pages for the index SH000001 in a ViewPager, index 0 for the 9:30 morning
 * session and index 1 for the 13:00 afternoon session, each backed by one StockGuessBean in data.
 * onCreate builds the two beans and the adapter, then starts three independent requests: the
 * trading calendar, today's system user guesses and an address string. Each callback writes into
 * the beans and asks the adapter to refresh that page. Quote pushes arrive through the event bus
 * only between onResume and onPause and update both pages. setGuessStatues opens or closes
 * guessing per page from the chosen session date and the clock, and guess checks the FC input
 * before posting it.
 */
package cn.cyvoza.stockalert.planet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.adapter.StockGuessAdapter;
import cn.cyvoza.stockalert.bean.GuessUserBean;
import cn.cyvoza.stockalert.bean.StockGuessBean;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.util.DateUtil;
import cn.cyvoza.stockalert.util.DisplayUtils;
import cn.cyvoza.stockalert.util.ToastUtil;
import cn.cyvoza.stockalert.view.DotIndicator;
import cn.cyvoza.stockalert.view.LoadingDialog;
import cn.cyvoza.stockalert.view.MyViewPager;
import cn.cyvoza.stockalert.webservice.DzhClient;
import cn.cyvoza.stockalert.webservice.DzhConsts;
import cn.cyvoza.stockalert.webservice.DzhResp;
import cn.cyvoza.stockalert.webservice.WsEvent;
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData;

import com.framework.binder.JsonBinder;
import com.framework.util.BusProvider;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * 上证指数FC猜测
 */

public class StockGuessActivity extends RxAppCompatActivity {
    public static final String TAG = "cn.cyvoza.stockalert.planet.StockGuessActivity";
    /**
     * Query id passed with the quote request in onResume and cancelled in onPause; onEvent accepts
     * only responses whose Qid equals it.
     */
    public static final String TAG_SZ = "cn.cyvoza.stockalert.planet.StockGuessActivitysz";
    MyViewPager viewPager;
    DotIndicator dot_indicator;
    TextView tv_guess, tv_rule;
    ImageView img_back;
    StockGuessAdapter stockGuessAdapter;
    private static final String CODE = "SH000001";
    /**
     * Trading calendar as yyyyMMdd strings. It stays empty until getTranteDate succeeds, and
     * setGuessStatues treats empty as "cannot guess".
     */
    List<String> dates = new ArrayList<>();
    /**
     * Always two beans once initViewData runs. The pager position is used directly as the index,
     * so 0 is morning and 1 is afternoon.
     */
    List<StockGuessBean> data;
    /**
     * Target session times for the two pages. They stay null until the calendar callback picks a
     * day, and setGuessStatues returns early while they are null.
     */
    Date date_930, date_1300;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_guess_2);
        findView();
        initViewData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration comes before the request so that responses to it can reach onEvent. onPause
        // unregisters and cancels under the same TAG_SZ.
        BusProvider.getInstance().register(this);
        DzhConsts.dzh_stkdata2(CODE, 0, 1, TAG_SZ);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
        DzhConsts.dzh_cancel2(TAG_SZ);
    }

    /**
     * BACKGROUND mode runs this off the main thread, which is why the adapter refresh below is
     * posted with runOnUiThread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(WsEvent event) {
        // Only MESSAGE2 events are handled, and all others are dropped.
        if (event.getState() != DzhClient.MESSAGE2) return;
        String data = event.getData();
        Log.e("data", data);
        // A light parse into DzhResp first checks the error code and the query id before the
        // payload is parsed again as StkData.
        DzhResp resp = JsonBinder.fromJson(data, DzhResp.class);
        if (resp.Err == 0 && TAG_SZ.equals(resp.Qid)) {
            StkData stkData = JsonBinder.fromJson(event.getData(), StkData.class);
            if (stkData == null || stkData.getData() == null || stkData.getData().getRepDataStkData() == null || stkData.getData().getRepDataStkData().isEmpty())
                return;
            List<StkData.Data.RepDataStkData> list = stkData.getData().getRepDataStkData();
            // Only the first entry of the reply is read, and it is used only if its object code
            // matches CODE.
            StkData.Data.RepDataStkData item = list.get(0);
            if (CODE.equals(item.getObj())) {
                // Both sessions show the same live index quote, so price, change and change
                // percent are copied into both beans.
                for (int i = 0; i < this.data.size(); i++) {
                    this.data.get(i).setPrice(item.getZuiXinJia());
                    this.data.get(i).setZhangdie(item.getZhangDie());
                    this.data.get(i).setZhangfu(item.getZhangFu());
                }
                StockGuessActivity.this.runOnUiThread(() -> {
                    stockGuessAdapter.stockChange(0);
                    stockGuessAdapter.stockChange(1);
                });
            }
        }
    }

    private void findView() {
        viewPager = this.findViewById(R.id.viewPager);
        dot_indicator = this.findViewById(R.id.dot_indicator);
        tv_guess = this.findViewById(R.id.tv_guess);
        tv_rule = this.findViewById(R.id.tv_rule);
        img_back = this.findViewById(R.id.img_back);
    }
    private void initViewData() {
        DisplayUtils.setStatusBarColor(this, Color.TRANSPARENT);
        data = new ArrayList<>();
        StockGuessBean stockGuessBean1 = new StockGuessBean();
        stockGuessBean1.setTimeName("上午");
        StockGuessBean stockGuessBean2 = new StockGuessBean();
        stockGuessBean2.setTimeName("下午");
        data.add(stockGuessBean1);
        data.add(stockGuessBean2);
        // The adapter receives the same list, so later setDate, setGuessUserBean and setPrice
        // calls on the beans are what it shows after each refresh call.
        stockGuessAdapter = new StockGuessAdapter(this, viewPager, data);
        stockGuessAdapter.setCallback(new StockGuessAdapter.Callback() {
            @Override
            public void guess(String res, String fc) {
                StockGuessActivity.this.guess(res, fc);
            }

            @Override
            public void turnOver(int pos) {
                StockGuessActivity.this.turnOver(pos);
            }
        });
        viewPager.setAdapter(stockGuessAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int positon) {
                dot_indicator.setIndicator(positon, true);
                setGuessStatues(positon);
            }
        });

        tv_guess.setOnClickListener(v -> startActivity(new Intent(StockGuessActivity.this, MyGuessActivity.class)));
        tv_rule.setOnClickListener(v -> dialogRule());
        img_back.setOnClickListener(v -> StockGuessActivity.this.finish());


        // The status bar is made transparent above, so the 25dp back button is pushed down by the
        // status bar height plus 10dp to sit below it.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayUtils.dip2px(this, 25), DisplayUtils.dip2px(this, 25));
        layoutParams.setMargins(DisplayUtils.dip2px(this, 15), DisplayUtils.getStatusHeight(this) + DisplayUtils.dip2px(this, 10), 0, 0);
        img_back.setLayoutParams(layoutParams);
        // These three requests do not depend on each other, and each callback only touches beans
        // that already exist at this point.
        getTranteDate();
        getSystemUserGuess();
        guessUrl();
    }

    /**
     * Returns the same calendar day as date at 09:30:00 in the default time zone. getTranteDate
     * uses it to build the morning target.
     */
    public Date date_930(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        Calendar calendar2 = Calendar.getInstance();
        // Only the year and day of year are taken from date. The milliseconds come from the current
        // time.
        calendar2.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
        calendar2.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR));
        calendar2.set(Calendar.HOUR_OF_DAY, 9);
        calendar2.set(Calendar.MINUTE, 30);
        calendar2.set(Calendar.SECOND, 0);
        return calendar2.getTime();
    }

    /**
     * Same as date_930 but at 13:00:00. Milliseconds are also left from the current time here.
     */
    public Date date_1300(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
        calendar2.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR));
        calendar2.set(Calendar.HOUR_OF_DAY, 13);
        calendar2.set(Calendar.MINUTE, 0);
        calendar2.set(Calendar.SECOND, 0);
        return calendar2.getTime();
    }

    /**
     * Date.compareTo returns -1, 0 or 1, so exactly 09:30:00.000 today counts as not before.
     */
    private boolean before_930() {//当前时间为9:30之前
        Calendar calendar1 = Calendar.getInstance();
        calendar1.set(Calendar.HOUR_OF_DAY, 9);
        calendar1.set(Calendar.MINUTE, 30);
        calendar1.set(Calendar.SECOND, 00);
        calendar1.set(Calendar.MILLISECOND, 0);
        Date dateCurrent = new Date();
        int bj = dateCurrent.compareTo(calendar1.getTime());
        if (bj == -1)
            return true;
        else
            return false;
    }

    /**
     * True only strictly after 11:30:00.000 today. At exactly that instant compareTo gives 0 and
     * this returns false.
     */
    public boolean after_1130() {    //当前时间为11:30之后
        Calendar calendar1 = Calendar.getInstance();
        calendar1.set(Calendar.HOUR_OF_DAY, 11);
        calendar1.set(Calendar.MINUTE, 30);
        calendar1.set(Calendar.SECOND, 00);
        calendar1.set(Calendar.MILLISECOND, 0);
        Date dateCurrent = new Date();
        int bj = dateCurrent.compareTo(calendar1.getTime());
        if (bj == 1)
            return true;
        else
            return false;
    }

    /**
     * True only strictly before 13:00:00.000 today.
     */
    private boolean before_1300() {//当前时间为13:00之前
        Calendar calendar1 = Calendar.getInstance();
        calendar1.set(Calendar.HOUR_OF_DAY, 13);
        calendar1.set(Calendar.MINUTE, 0);
        calendar1.set(Calendar.SECOND, 00);
        calendar1.set(Calendar.MILLISECOND, 0);
        Date dateCurrent = new Date();
        int bj = dateCurrent.compareTo(calendar1.getTime());
        if (bj == -1)
            return true;
        else
            return false;
    }

    /**
     * True only strictly after 15:00:00.000 today.
     */
    private boolean after_1500() { //当前时间为15:00之后
        Calendar calendar1 = Calendar.getInstance();
        calendar1.set(Calendar.HOUR_OF_DAY, 15);
        calendar1.set(Calendar.MINUTE, 0);
        calendar1.set(Calendar.SECOND, 00);
        calendar1.set(Calendar.MILLISECOND, 0);
        Date dateCurrent = new Date();
        int bj = dateCurrent.compareTo(calendar1.getTime());
        if (bj == 1)
            return true;
        else
            return false;
    }

    /**
     * When the page's target date has the same day of year as today, guessing is open only outside
     * that session. For example, at 10:00 the morning page is closed, and after 11:30 it opens
     * again. A target on another day is always open.
     */
    private void setGuessStatues(int position) {//930上午
        // An empty calendar means getTranteDate has not succeeded yet, or never will, so the page
        // is closed.
        if (dates.size() == 0) {
            //无法进行竞猜
            guessCannot(position);
            return;
        }
        if (position == 0) {
            if (date_930 == null) return;
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTime(date_930);
            Calendar calendar2 = Calendar.getInstance();
            if (calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR)) {//时间相同，一种情况 时间在 930以前  或者 11.30点以后 可以竞猜
                if (before_930() || after_1130()) {   //时间在930以前或11.30以后
                    guessCan(position);
                } else {
                    guessCannot(position);
                }
            } else {
                guessCan(position);
            }
        }
        if (position == 1) {//1300下午
            if (date_1300 == null) return;
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTime(date_1300);
            Calendar calendar2 = Calendar.getInstance();
            if (calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR)) {//时间相同，一种情况 时间在 13.00以前  或者 15.00点以后 可以竞猜
                if (before_1300() || after_1500()) {   //13.00 之前或15.00之后可以竞猜
                    guessCan(position);
                } else {
                    guessCannot(position);
                }
            } else {
                guessCan(position);
            }
        }
    }

    /**
     * data always holds two beans in this class, so the dot indicator is shown whenever a page
     * opens.
     */
    private void guessCan(int position) {
        stockGuessAdapter.guessCan(position);
        if (data.size() == 2) {
            dot_indicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With two beans data is never empty here, so the indicator is not hidden by this call.
     */
    private void guessCannot(int position) {//无法进行竞猜
        stockGuessAdapter.guessCannot(position);
        if (data.size() == 0) {
            dot_indicator.setVisibility(View.GONE);
        }
    }

    /**
     * 切换到指定页
     */
    public void turnOver(int pos) {
        // setCurrentItem also fires onPageSelected when the page actually changes, which repeats
        // the two steps below. When pos is already current, only these lines update the dot and
        // status.
        viewPager.setCurrentItem(pos);
        dot_indicator.setIndicator(pos, true);
        setGuessStatues(pos);
    }

    /**
     * 竞猜
     * s:代表竞猜结果是涨还是跌   fc:FC值
     */
    private void guess(String s, String fc) {//竞猜
        // Input checks run in order: empty, a lone decimal point, zero, then a value below 1 after
        // rounding.
        if (TextUtils.isEmpty(fc)) {
            ToastUtil.show("FC值不能为空");
            return;
        }
        if (String.valueOf(fc).equals(".")) {
            ToastUtil.show("FC值不能为空");
            return;
        }
        if (Float.parseFloat(fc) == 0) {
            ToastUtil.show("FC值不能为0");
            return;
        }
        // Rounds to two decimals. Locale.CHINA formats with a '.' separator, so parseFloat can
        // read the result back. For example, "0.996" becomes 1.00 and passes, while "0.994"
        // becomes 0.99 and is rejected. The raw fc string, not the rounded value, is what gets
        // sent.
        float fc1 = Float.parseFloat(String.format(Locale.CHINA, "%.2f", Float.parseFloat(fc)));
        if (fc1 < 1) {
            ToastUtil.show("FC值太小，请重新输入");
            return;
        }
        LoadingDialog.show(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("guessFc", fc);//fc 值
        params.put("guessRes", s);//竞猜的结果
        // The session date of the current page is sent as yyyyMMdd together with the session type,
        // "930" for page 0 and "1300" for page 1.
        params.put("timeString", DateUtil.date2Str((viewPager.getCurrentItem() == 0 ? data.get(0) : data.get(1)).getDate(), "yyyyMMdd"));
        params.put("guessType", viewPager.getCurrentItem() == 0 ? "930" : "1300");
        // The request runs on the io scheduler and delivers on the main thread. bindToLifecycle
        // ties the subscription to this activity's lifecycle.
        SoguApi.getApiService().createGuess(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
                .subscribe(payload -> {
                    // The loading dialog is dismissed on every success path, but the toast appears
                    // only when the payload is exactly "success".
                    if (null != payload && "success".equals(payload.getPayload())) {
                        ToastUtil.show("竞猜成功");
                    }
                    LoadingDialog.dismiss();
                }, e -> {
                    LoadingDialog.dismiss();
                    // For HTTP errors, the error body is read as JSON and its "more" field is
                    // shown. Read or parse failures are only printed, and non-HTTP errors just
                    // close the dialog.
                    if (e instanceof HttpException) {
                        HttpException httpException = (HttpException) e;
                        Response response = httpException.response();
                        if (response != null) {
                            ResponseBody body = response.errorBody();
                            try {
                                String errorBody = body.string();
                                JSONObject jsonObject = new JSONObject(errorBody);
                                ToastUtil.show(jsonObject.getString("more"));
                            } catch (IOException e1) {

                                e1.printStackTrace();
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                });
    }
    /**
     * 获取交易日历
     */
    private void getTranteDate() {
        // On failure both pages are closed and the session dates stay null.
        SoguApi.getInstance().getTranteDate(this, null, 2, new SoguApi.Callback<List<String>>() {

            @Override
            public void fail(Throwable e) {
                guessCannot(0);
                guessCannot(1);
            }

            @Override
            public void success(List<String> s) {
                // The list is stored before the date checks, and both s.get(0) and s.get(1) are
                // read, so the reply must hold at least two entries.
                dates = s;
                //下面是禁用FC的判断
                Date firstTradingDay = DateUtil.str2Date(s.get(0), "yyyyMMdd");//数组第一个交易日
                Calendar calendar1 = Calendar.getInstance();
                calendar1.setTime(firstTradingDay);

                Date secondTradingDay = DateUtil.str2Date(s.get(1), "yyyyMMdd");//数组第二个交易日
                Calendar calendar2 = Calendar.getInstance();
                calendar2.setTime(secondTradingDay);

                Date dateCurrent = new Date();
                Calendar calendarCurent = Calendar.getInstance();
                calendarCurent.setTime(dateCurrent);

                // Today is the first trading day, and each session moves to the second trading day
                // once it is over. For example, at 14:00 the morning page targets the second day
                // at 9:30, while the afternoon page stays on today at 13:00.
                if (calendar1.get(Calendar.DAY_OF_YEAR) == calendarCurent.get(Calendar.DAY_OF_YEAR)) {
                    //今天是第一个交易日，已过收市时间时改用下一个交易日
                    date_930 = after_1130() ? date_930(secondTradingDay) : date_930(firstTradingDay);
                    date_1300 = after_1500() ? date_1300(secondTradingDay) : date_1300(firstTradingDay);
                } else if ((calendar1.get(Calendar.YEAR) == calendarCurent.get(Calendar.YEAR) && calendar1.get(Calendar.DAY_OF_YEAR) > calendarCurent.get(Calendar.DAY_OF_YEAR))
                        || (calendar1.get(Calendar.YEAR) > calendarCurent.get(Calendar.YEAR))) {
                    //第一个交易日在今天之后
                    date_930 = date_930(firstTradingDay);
                    date_1300 = date_1300(firstTradingDay);
                } else if (((calendar1.get(Calendar.YEAR) == calendarCurent.get(Calendar.YEAR) && calendar1.get(Calendar.DAY_OF_YEAR) < calendarCurent.get(Calendar.DAY_OF_YEAR))
                        || (calendar1.get(Calendar.YEAR) < calendarCurent.get(Calendar.YEAR)))
                        && ((calendar2.get(Calendar.YEAR) == calendarCurent.get(Calendar.YEAR) && calendar2.get(Calendar.DAY_OF_YEAR) > calendarCurent.get(Calendar.DAY_OF_YEAR))
                        || (calendar2.get(Calendar.YEAR) > calendarCurent.get(Calendar.YEAR)))) {
                    //当前日期在两个交易日之间
                    date_930 = date_930(secondTradingDay);
                    date_1300 = date_1300(secondTradingDay);
                } else {
                    guessCannot(0);
                    guessCannot(1);
                    return;
                }
                // Dates go into the beans before the adapter refreshes its time text. Only the
                // current page's status is computed here; the other page is updated when it is
                // selected.
                data.get(0).setDate(date_930);
                data.get(1).setDate(date_1300);
                stockGuessAdapter.setTime(0);
                stockGuessAdapter.setTime(1);
                setGuessStatues(viewPager.getCurrentItem());
            }
        });
    }

    private void guessUrl() {
        // One address is used for both pages. On failure the pages keep whatever the adapter
        // already had.
        SoguApi.getInstance().getUserFcAddress(this, null, new SoguApi.Callback<String>() {
            @Override
            public void success(String s) {
                stockGuessAdapter.setUrl(0, s);
                stockGuessAdapter.setUrl(1, s);
            }

            @Override
            public void fail(Throwable e) {
            }
        });
    }

    //获取今天零点到现在的系统用户竞猜数据（秒级时间戳）
    public void getSystemUserGuess() {
        // Seconds are taken as the first ten digits of the millisecond string, which equals
        // dividing by 1000 while timestamps have thirteen digits. For example, 1234567890123
        // becomes 1234567890.
        Calendar calendar = Calendar.getInstance();
        String timeMillis = calendar.getTimeInMillis() + "";
        long time = Long.parseLong(timeMillis.substring(0, 10));

        // Clearing the fields gives local midnight today. It is passed as the start, with the
        // current time as the end.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        timeMillis = calendar.getTimeInMillis() + "";
        long time2 = Long.parseLong(timeMillis.substring(0, 10));

        SoguApi.getInstance().getSystemUserGuess(this, null, time2, time, new SoguApi.Callback<GuessUserBean>() {
            @Override
            public void success(GuessUserBean guessUserBean) {
                // One result is shared by both pages, and failures leave the rates unset.
                data.get(0).setGuessUserBean(guessUserBean);
                data.get(1).setGuessUserBean(guessUserBean);
                stockGuessAdapter.setRate(0);
                stockGuessAdapter.setRate(1);
            }

            @Override
            public void fail(Throwable e) {
            }
        });
    }

    /**
     * The rule dialog uses the loading_dialog style, and its img_ok image dismisses it.
     */
    public void dialogRule() {
        final Dialog dialog = new Dialog(this, R.style.loading_dialog);
        dialog.setContentView(R.layout.dialog_guess_rule);
        ImageView img_ok = (ImageView) dialog.findViewById(R.id.img_ok);
        img_ok.setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.show();

    }

    public static void invoke(Context ctx) {
        Intent intent = new Intent(ctx, StockGuessActivity.class);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, so the
        // flag is added only in that case.
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }
}
