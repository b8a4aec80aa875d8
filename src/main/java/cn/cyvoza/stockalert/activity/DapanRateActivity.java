/*
 * Shows a month-style grid of market-index prediction results next to an accuracy ring, and lets
 * the user share that screen as a single image. The accuracy comes from the launching intent and
 * fills the ring and the percentage labels. The daily results come from a network call and are
 * padded with blank cells so they line up in a seven-column week grid. Sharing copies the
 * on-screen layouts one by one onto a bitmap, saves it as a PNG and hands its path to the share
 * helper.
 */
package cn.cyvoza.stockalert.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.adapter.DapanPredictAdapter;
import cn.cyvoza.stockalert.bean.DapanPredictBean;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.db.XmlDb;
import cn.cyvoza.stockalert.net.CommunityApi;
import cn.cyvoza.stockalert.net.callback.Payload;
import cn.cyvoza.stockalert.planet.StockGuessActivity;
import cn.cyvoza.stockalert.util.BitmapUtil;
import cn.cyvoza.stockalert.util.DateUtil;
import cn.cyvoza.stockalert.util.DisplayUtils;
import cn.cyvoza.stockalert.util.ShareManage;
import cn.cyvoza.stockalert.view.MyRecyclerView;
import cn.cyvoza.stockalert.view.RingView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DapanRateActivity extends AbsActivity {

    private RingView ringView;
    private MyRecyclerView my_rv;
    private TextView tv_date;
    private TextView tv_correct_rate;
    private TextView tv_correct_rate_2;
    private TextView tv_incorrect_rate;
    private TextView tv_correct_rate_3;
    /**
     * Fraction in the 0..1 range, not a percentage; initData replaces this with the intent extra,
     * using the same default when the extra is absent.
     */
    private float correct_rate = 0.80f;
    private ImageView img_back;
    private ImageView img_share;
    private ImageView iv_watermark;
    private LinearLayout layout_calendar;
    private View view_divide;
    private RelativeLayout layout_share;
    private LinearLayout layout_share_1;
    private FrameLayout layout_rate;
    private LinearLayout layout_correct_rate;
    private LinearLayout layout_incorrect_rate;
    private RelativeLayout layout_guess;


    /**
     * The adapter keeps this same list instance, so later additions show up after
     * notifyDataSetChanged without handing the adapter a new list.
     */
    private List<DapanPredictBean> data;
    private DapanPredictAdapter dapanPredictAdapter;
    private RelativeLayout layout_code_note;
    private RelativeLayout layout_suggest;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dapan_rate);
        // Order matters: initView reads correct_rate from initData and the views bound in
        // findView, and setListener needs those views too.
        initData();
        findView();
        initView();
        setListener();

        data = new ArrayList<>();
        dapanPredictAdapter = new DapanPredictAdapter(this, data);
        my_rv.setAdapter(dapanPredictAdapter);
        // Seven columns give one row per week, which the blank padding from addFirstWeekData and
        // addLastWeekData depends on.
        my_rv.setLayoutManager(new GridLayoutManager(this, 7, OrientationHelper.VERTICAL, false));
        my_rv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds 10dp below every cell only, which spaces the rows apart.
                outRect.set(0, 0, 0, DisplayUtils.dip2px(10));
            }
        });

        // Runs after the adapter is attached, because the callback fills data and notifies
        // dapanPredictAdapter.
        predictionDetail();
    }

    public void initData() {
        Intent intent = getIntent();
        correct_rate = intent.getFloatExtra("dapanRate", 0.8f);
    }

    public void findView() {
        ringView = (RingView) findViewById(R.id.ring_view);
        my_rv = (MyRecyclerView) findViewById(R.id.my_rv);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_correct_rate = (TextView) findViewById(R.id.tv_correct_rate);
        tv_correct_rate_2 = (TextView) findViewById(R.id.tv_correct_rate_2);
        tv_incorrect_rate = (TextView) findViewById(R.id.tv_incorrect_rate);
        tv_correct_rate_3 = (TextView) findViewById(R.id.tv_correct_rate_3);

        img_back = (ImageView) findViewById(R.id.img_back);
        img_share = (ImageView) findViewById(R.id.img_share);
        iv_watermark = (ImageView) findViewById(R.id.iv_watermark);
        layout_calendar = (LinearLayout) findViewById(R.id.layout_calendar);
        view_divide = findViewById(R.id.view_divide);
        layout_share = (RelativeLayout) findViewById(R.id.layout_share);
        layout_share_1 = (LinearLayout) findViewById(R.id.layout_share_1);
        layout_rate = (FrameLayout) findViewById(R.id.layout_rate);
        layout_correct_rate = (LinearLayout) findViewById(R.id.layout_correct_rate);
        layout_incorrect_rate = (LinearLayout) findViewById(R.id.layout_incorrect_rate);
        layout_code_note = (RelativeLayout) findViewById(R.id.layout_code_note);
        layout_suggest = (RelativeLayout) findViewById(R.id.rl_suggest);
        layout_guess = (RelativeLayout) findViewById(R.id.layout_guess);
    }

    public void initView() {
        ringView.setCorrectRate(correct_rate);
        // For example, 0.8 is shown as "80.00%"; the three labels show the same value.
        tv_correct_rate.setText(String.format(Locale.CHINA, "%.2f%%", correct_rate * 100));
        tv_correct_rate_2.setText(String.format(Locale.CHINA, "%.2f%%", correct_rate * 100));
        tv_correct_rate_3.setText(String.format(Locale.CHINA, "%.2f%%", correct_rate * 100));
        // The complement of the accuracy, so 0.8 gives "20.00%".
        tv_incorrect_rate.setText(String.format(Locale.CHINA, "%.2f%%", (1 - correct_rate) * 100));
        // The month label comes from the device's current date, not from the dates in the loaded
        // results.
        tv_date.setText(DateUtil.date2Str(new Date(), "yyyy年M月"));
    }

    public void setListener() {
        img_back.setOnClickListener(v -> finish());
        img_share.setOnClickListener(v -> share());
        layout_share.setOnClickListener(v -> share());

        layout_guess.setOnClickListener(v -> {
            // Without stored user info the login screen opens instead of the guessing screen.
            if (Store.getStore().getUserInfo(this) == null) {
                NewLoginActivity.start(this);
            } else{
                StockGuessActivity.invoke(this);
            }
        });

    }

    public void share() {
        int width = layout_calendar.getWidth();
        // The total height adds up the heights of the copied layouts plus the same dp gaps used
        // when stepping top below. The views must already be laid out, because an unmeasured view
        // reports 0 here.
        int height = layout_suggest.getHeight() + DisplayUtils.dip2px(10) + layout_calendar.getHeight() + view_divide.getHeight() + DisplayUtils.dip2px(15)
                + layout_share_1.getHeight() + DisplayUtils.dip2px(20) + layout_rate.getHeight() + layout_correct_rate.getHeight() + DisplayUtils.dip2px(20)
                + layout_incorrect_rate.getHeight() + DisplayUtils.dip2px(40);
        Bitmap conformBit = null;

        // Bitmap.createBitmap throws IllegalArgumentException when width or height is 0, so share
        // only works once the layout has been measured.
        Bitmap screenBit = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(screenBit);
        Paint paint = new Paint();

        // The day/night preference defaults to day when it has never been set; it picks both the
        // background fill and the watermark image.
        if (XmlDb.open(getContext()).get("isDay", true)) {
            iv_watermark.setImageResource(R.drawable.ic_bg_watermark);
            canvas.drawColor(getResources().getColor(R.color.white_));
        } else {
            canvas.drawColor(getResources().getColor(R.color._090909));
            iv_watermark.setImageResource(R.drawable.ic_bg_night_watermark);
        }


        int top= DisplayUtils.dip2px(10);
        // 1、蓝色描述
        conformBit = BitmapUtil.getFromView2(layout_suggest);
        // The first layer sits 10dp down, matching the first dp gap counted in height.
        canvas.drawBitmap(conformBit, 0, top, paint);

        // 2、日历
        top = top + layout_suggest.getHeight()+DisplayUtils.dip2px(10);
        conformBit = BitmapUtil.getFromView2(layout_calendar);
        canvas.drawBitmap(conformBit, 0, top, paint);
        // 3、分割线
        top = top + layout_calendar.getHeight();
        conformBit = BitmapUtil.getFromView2(view_divide);
        canvas.drawBitmap(conformBit, 0, top, paint);

        // 4、第一行文字
        top = top+view_divide.getHeight()+DisplayUtils.dip2px(15);
        conformBit = BitmapUtil.getFromView2(layout_share_1);
        // Layers are copied at fixed left insets (15dp here, 25dp for the rate ring) rather than
        // at their on-screen x positions.
        canvas.drawBitmap(conformBit, DisplayUtils.dip2px(15), top, paint);
        // 5、累计命中率
        top = top + layout_share_1.getHeight()+DisplayUtils.dip2px(20);
        conformBit = BitmapUtil.getFromView2(layout_rate);
        canvas.drawBitmap(conformBit, DisplayUtils.dip2px(25), top, paint);
        // 6、正确率
        top = top + layout_rate.getHeight() / 2;
        conformBit = BitmapUtil.getFromView2(layout_correct_rate);
        // Right-aligned: its x is the image width minus the box width minus 25dp.
        canvas.drawBitmap(conformBit, width - layout_correct_rate.getWidth() - DisplayUtils.dip2px(25), top, paint);
        // 7、误差率
        top = top + layout_correct_rate.getHeight() + DisplayUtils.dip2px(10);
        conformBit = BitmapUtil.getFromView2(layout_incorrect_rate);
        canvas.drawBitmap(conformBit, width - layout_incorrect_rate.getWidth() - DisplayUtils.dip2px(25), top, paint);

        // 8、底部
        conformBit = BitmapUtil.getFromView2(layout_code_note);
        // The footer is anchored to the bottom edge of the image, not to the running top value.
        canvas.drawBitmap(conformBit, 0, height - layout_code_note.getHeight(), paint);

        // Saves the image as a fixed file name in the root of external storage, so each share
        // overwrites the previous file.
        File file = BitmapUtil.bitmap2File(screenBit, new File(Environment.getExternalStorageDirectory(), "222.png"));

        // The share request is given the saved file's path rather than the bitmap, so recycling
        // the bitmap afterwards does not affect what is shared.
        new ShareManage.Builder()
                .with(this)
                .imgUrl(file.getAbsolutePath())
                .msgShow(false)
                .build();


        // 回收
        screenBit.recycle();
    }

    public void predictionDetail() {
        // The request runs on the IO scheduler, delivers results on the main thread, and is bound
        // to the activity lifecycle so results stop arriving after the activity goes away. Errors
        // are only printed, which leaves the grid empty.
        CommunityApi.Companion.getService(this).predictionDetail()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(new Consumer<Payload<ArrayList<DapanPredictBean>>>() {
                    @Override
                    public void accept(Payload<ArrayList<DapanPredictBean>> payload) throws Exception {
                        // A null or empty result leaves data untouched. Otherwise the padded list
                        // is built as leading blanks, the results, then trailing blanks. This
                        // assumes the results are ordered by date, since the first and last items
                        // decide the padding.
                        if (payload != null && payload.getPayload() != null && payload.getPayload().size() > 0) {
                            data.addAll(addFirstWeekData(payload.getPayload().get(0).getDate()));
                            data.addAll(payload.getPayload());
                            data.addAll(addLastWeekData(payload.getPayload().get(payload.getPayload().size() - 1).getDate()));
                            dapanPredictAdapter.notifyDataSetChanged();
                        }

                    }
                }, e -> e.printStackTrace());
    }


    /**
     * Returns blank cells that push the first result into its weekday column. For example, a first
     * date on a Wednesday has DAY_OF_WEEK 4 and gets 3 blanks, for the Sunday to Tuesday columns.
     */
    public ArrayList<DapanPredictBean> addFirstWeekData(String date) {
        // The date string must be in yyyyMMdd form.
        Date date1 = DateUtil.str2Date(date,"yyyyMMdd");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date1);

        // Calendar.DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so the grid's first column is
        // Sunday.
        int index = calendar.get(Calendar.DAY_OF_WEEK);

        ArrayList<DapanPredictBean> list = new ArrayList<>();

        for(int i = 0 ;i<index-1;i++){
            list.add(new DapanPredictBean());
        }

        return list;
    }

    /**
     * Returns blank cells that fill out the last week row. For example, a final date on a Friday
     * has DAY_OF_WEEK 6 and gets 1 blank; a Saturday gets none.
     */
    public ArrayList<DapanPredictBean> addLastWeekData(String date) {
        Date date1 = DateUtil.str2Date(date,"yyyyMMdd");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date1);
        int index = calendar.get(Calendar.DAY_OF_WEEK);
        ArrayList<DapanPredictBean> list = new ArrayList<>();

        for(int i = 0 ;i<7-index;i++){
            list.add(new DapanPredictBean());
        }

        return list;
    }


}
