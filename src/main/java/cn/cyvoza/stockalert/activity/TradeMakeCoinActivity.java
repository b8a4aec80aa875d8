/*
 * Collects a booking to open a brokerage account. The user picks a broker from a drop-down popup,
 * enters a name and mobile number, and picks an opening date from a calendar popup, and each value
 * is held only as text in its view. onCreate binds the views, fills in today's date and requests a
 * banner image, then wires the listeners. Submitting checks the fields in order, turns the
 * displayed date into an eight-digit string and sends the four values to the booking API. Both
 * network calls run on an IO thread, deliver on the main thread and are bound to the activity
 * lifecycle.
 */
package cn.cyvoza.stockalert.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.bean.AdverInfo;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.net.callback.Payload;
import cn.cyvoza.stockalert.util.StringUtils;
import cn.cyvoza.stockalert.util.ToastUtil;
import cn.cyvoza.stockalert.view.OpenAuditDialog;
import cn.cyvoza.stockalert.webservice.modle.Result;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.format.TitleFormatter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import retrofit2.HttpException;

/**
 * 预约开户
 */
public class TradeMakeCoinActivity extends AbsActivity {

    private EditText et_name;
    private EditText et_mobile;
    private ImageView iv_ad;
    private TextView tv_take_icon;
    private TextView tv_broker;
    private RelativeLayout rl_broker;
    private RelativeLayout rl_date;
    private TextView tv_date;
    /**
     * Inflated once in initView and reused by every broker popup, so its two option listeners are
     * bound only once.
     */
    private View popupView;
    private TextView tv_zhongx;
    private TextView tv_changj;
    /**
     * Holds the most recently opened broker popup, which is the one the option handlers dismiss.
     */
    private PopupWindow window;
    private MaterialCalendarView mcv_date;

    @Override
    public int getTitleId() {
        return R.string.trade_make_coin;
    }

    @Override
    public int getMenuId() {
        return 0;
    }

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * A context that is not an activity has no task to join, so NEW_TASK is required. The slide
     * transition can only be applied when the caller is an activity.
     */
    public static void invoke(Context context) {
        Intent intent = new Intent(context, TradeMakeCoinActivity.class);

        boolean isActivity = context instanceof Activity;
        if (!isActivity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (isActivity) {
            ((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_coin);
        initView();
        initData();
        bindListener();
    }

    private void initView() {
        rl_broker = (RelativeLayout) findViewById(R.id.rl_broker);
        tv_broker = (TextView) findViewById(R.id.tv_broker);
        et_name = (EditText) findViewById(R.id.et_name);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_take_icon = (TextView) findViewById(R.id.tv_take_icon);
        rl_date = (RelativeLayout) findViewById(R.id.rl_date);
        iv_ad = (ImageView) findViewById(R.id.iv_ad);
        popupView = View.inflate(this, R.layout.popup_view, null);
        tv_zhongx = (TextView) popupView.findViewById(R.id.tv_zhongx);
        tv_changj = (TextView) popupView.findViewById(R.id.tv_changj);
    }

    private void initData() {
        // The date view is the only store of the chosen date. The calendar reads its initial
        // selection from this text and submission parses it again, so every writer must keep the
        // yyyy年MM月dd日 pattern.
        String systemTime = StringUtils.getSystemTime(System.currentTimeMillis(), "yyyy年MM月dd日");
        tv_date.setText(systemTime);
        getAdUrl();
    }

    private void getAdUrl() {
        // A response that is not ok, an empty list or a failure leaves the banner view untouched;
        // failures are only printed.
        SoguApi.getApiService().getAdverUrl(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(TradeMakeCoinActivity.this.<Payload<List<AdverInfo>>>bindToLifecycle())
                .subscribe(new Consumer<Payload<List<AdverInfo>>>() {
                    @Override
                    public void accept(Payload<List<AdverInfo>> listPayload) throws Exception {
                        if (listPayload.isOk()) {
                            List<AdverInfo> adverInfos = listPayload.getPayload();
                            if (adverInfos != null && adverInfos.size() > 0) {
                                // Every ad of image type 2 that has a URL loads into the same
                                // ImageView. When several match, a later load replaces the earlier
                                // one, so the last match is what is shown.
                                for (AdverInfo adverInfo : adverInfos) {
                                    if (adverInfo.getImgType() == 2) {
                                        if (adverInfo.getImgUrl() != null) {
                                            Glide.with(getContext()).load(adverInfo.getImgUrl()).apply(new RequestOptions().error(R.drawable.icon_ad_banner_default).placeholder(R.drawable.icon_ad_banner_default)).into(iv_ad);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    private void bindListener() {
        rl_broker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new popup is created on each tap, sized to the width of the broker row and
                // dropped below it. Being focusable and outside-touchable lets a tap outside close
                // it.
                window = new PopupWindow(popupView, rl_broker.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setAnimationStyle(R.style.popup_window_anim);
                window.setFocusable(true);
                window.setOutsideTouchable(true);
                window.update();
                window.showAsDropDown(rl_broker, 0, 0);
            }
        });
        tv_zhongx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen name is written straight into tv_broker, whose text is later sent as
                // the broker value. The popup is dismissed if one was opened.
                tv_broker.setText("中信证券");
                if (window != null) {
                    window.dismiss();
                }
            }
        });
        tv_changj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_broker.setText("长江证券");
                if (window != null) {
                    window.dismiss();
                }
            }
        });
        tv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View view_date = View.inflate(TradeMakeCoinActivity.this, R.layout.calendar_view, null);
                mcv_date = (MaterialCalendarView) view_date.findViewById(R.id.mcv_date);
                final PopupWindow window_date = new PopupWindow(view_date, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Lowers the activity window's alpha to 0.4 while the calendar is open. The
                // dismiss listener restores 1, whether the popup closes by picking a date or by a
                // touch outside.
                WindowManager.LayoutParams params = getContext().getWindow().getAttributes();
                params.alpha = 0.4f;
                getContext().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getContext().getWindow().setAttributes(params);
                window_date.setTouchable(true);
                window_date.setFocusable(true);
                window_date.setOutsideTouchable(true);
                window_date.setOutsideTouchable(true);
                window_date.showAsDropDown(rl_date, 0, 0);
                window_date.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams params = getContext().getWindow().getAttributes();
                        params.alpha = 1f;
                        getContext().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        getContext().getWindow().setAttributes(params);
                    }
                });
                mcv_date.setTitleFormatter(new TitleFormatter() {
                    @Override
                    public CharSequence format(CalendarDay day) {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月");
                        return format.format(day.getDate());
                    }
                });
                // The current text is parsed back into milliseconds to preselect that day, so
                // reopening the calendar shows the last choice.
                long longTime = StringUtils.getLongTime(tv_date.getText().toString(), "yyyy年MM月dd日");
                mcv_date.setSelectedDate(new Date(longTime));
                mcv_date.setOnDateChangedListener(new OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                        // The zero-padded pattern keeps the text in the form that the submit step
                        // and the preselection parse.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
                        tv_date.setText(format.format(date.getDate()));
                        window_date.dismiss();
                    }
                });
                // Dates after the moment the calendar opens cannot be picked, which is what
                // normally keeps the later not-after-now check from firing.
                mcv_date.state().edit()
                        .setFirstDayOfWeek(Calendar.SUNDAY)
                        .setMinimumDate(CalendarDay.from(1900, 1, 1))
                        .setMaximumDate(new Date(System.currentTimeMillis()))
                        .commit();


            }
        });
        tv_take_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order and stop at the first failure: empty name, then empty
                // mobile, then a date later than now. Only length is checked, not format.
                if (et_name.getText().length() <= 0) {
                    Toast.makeText(TradeMakeCoinActivity.this, "姓名不能为空", Toast.LENGTH_SHORT).show();
                } else if (et_mobile.getText().length() <= 0) {
                    Toast.makeText(TradeMakeCoinActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    String readDate = tv_date.getText().toString();
                    long longTime = StringUtils.getLongTime(readDate, "yyyy年MM月dd日");
                    if (longTime > System.currentTimeMillis()) {
                        Toast.makeText(TradeMakeCoinActivity.this, "开户日期不能超过当天", Toast.LENGTH_SHORT).show();
                    } else {
                        // For text of the form YYYY年MM月DD日, splitting on 年 gives YYYY and MM月DD日,
                        // splitting that on 月 gives MM and DD日, and taking the first two
                        // characters drops the 日, which yields YYYYMMDD. This depends on the month
                        // and day being two digits.
                        String[] split = readDate.split("年");
                        String[] s = split[1].split("月");
                        String openDate = split[0] + s[0] + s[1].substring(0, 2);
                        Log.e("TAG", "readDate  ===" + openDate);
                        // Sends broker, name, mobile and date in that order. When the result is
                        // ok, the audit dialog is shown.
                        SoguApi.getApiService().getNewOpenAccount(tv_broker.getText().toString(), et_name.getText().toString(), et_mobile.getText().toString(), openDate)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .compose(TradeMakeCoinActivity.this.<Result>bindToLifecycle())
                                .subscribe(new Consumer<Result>() {
                                    @Override
                                    public void accept(Result stringResult) throws Exception {
                                        if (stringResult.isOk()) {
                                            OpenAuditDialog dialog = new OpenAuditDialog(getContext());
                                            dialog.showLoadding();
                                        }
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        throwable.printStackTrace();
                                        Log.e("getNewOpenAccount", "error ===" + throwable.getMessage());
                                        try {
                                            // An HTTP error is read as a JSON body, and its more
                                            // field is shown to the user; any other throwable is
                                            // reported as a network timeout. If the body is
                                            // missing, is not JSON or lacks more, the catch below
                                            // ends the handler without a message.
                                            if (throwable instanceof HttpException) {
                                                String errorMsg = ((HttpException) throwable).response().errorBody().string();
                                                JSONObject jsonObject = new JSONObject(errorMsg);
                                                String more = jsonObject.getString("more");
                                                ToastUtil.show(more);
                                            } else {
                                                ToastUtil.show("网络超时,请检查网络连接");
                                            }
                                        } catch (Exception e) {
                                        }

                                    }
                                });
                    }
                }
            }
        });
    }
}
