/*
 * Shows analyst coverage for the stock chosen in the host StockActivity: a headline target-price
 * range with a percentage, then a list of analysts with their latest report. The stock code and
 * name are read from the activity in initData, and initView uses them for three requests on the io
 * scheduler, with results delivered on the main thread. Two report lists, one requested with
 * period 6 and one with a null period, are cached in list6m and list5y, so later tab switches
 * reuse them instead of fetching again. CREATOR binds each analyst row, and each row opens either
 * an analyst page or a forecast page when tapped.
 */
package com.obsarex.uikit.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.stock_detail.StockActivity;
import cn.cyvoza.stockalert.adapter.SimpleAdapter;
import cn.cyvoza.stockalert.net.callback.ICallback;
import cn.cyvoza.stockalert.webservice.Payload;
import cn.cyvoza.stockalert.webservice.PayloadCallback;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.webservice.modle.AnalyseSearchInfo;
import cn.cyvoza.stockalert.webservice.modle.HotStockDetail;
import cn.cyvoza.stockalert.webservice.modle.HotStockReportV2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.framework.base.TitleFragment;
import com.cyvoza.util.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StockAnalystFragment extends TitleFragment {

    SimpleAdapter<HotStockReportV2> mAdapter;
    TextView price;
    TextView percent;

    RecyclerView mListView;
    RadioButton btn_left, btn_right;

    /**
     * Per-tab caches filled at most once by get6month and get5year. They are final so the
     * anonymous callbacks can read them, and they are never cleared.
     */
    final List<HotStockReportV2> list6m = new ArrayList<>();
    final List<HotStockReportV2> list5y = new ArrayList<>();

    /**
     * Stock code and name copied from the host StockActivity. obj has its prefix stripped through
     * Utils.noPrefixCode before every request and before the forecast page is opened.
     */
    String obj;
    String name;

    @Override
    public int getTitleId() {
        return 0;
    }

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_stock_analyst;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The cast needs the fragment to be hosted by StockActivity, and it must run before
        // initView, which sends obj in its requests.
        obj = ((StockActivity) getActivity()).obj;
        name = ((StockActivity) getActivity()).name;
    }

    @Override
    public void initView(final View view, Bundle savedInstanceState) {
        initTab();
        price = (TextView) view.findViewById(R.id.price);
        percent = (TextView) view.findViewById(R.id.percent);

        btn_left = (RadioButton) view.findViewById(com.framework.R.id.btn_left);
        btn_right = (RadioButton) view.findViewById(com.framework.R.id.btn_right);

        btn_left.setText(getString(R.string.tab_report_month_6, "0"));
        btn_right.setText(getString(R.string.tab_report_month_12, "0"));

        mListView = (RecyclerView) view.findViewById(R.id.list);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mListView.setLayoutManager(mLayoutManager);
        mAdapter = new SimpleAdapter<>(getBaseActivity(), CREATOR);
        mListView.setAdapter(mAdapter);

        // Summary request for the headline. Nothing is shown unless isOk() holds, and errors go
        // only to the base callback.
        SoguApi.getApiService().hotStockDetail(Utils.noPrefixCode(obj))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PayloadCallback<HotStockDetail>(getBaseActivity()) {
                    @Override
                    public void onResult(Payload<HotStockDetail> result) {
                        if (isOk()) {
                            HotStockDetail detail = result.getPayload();
                            // Formats the lower and upper forecast target prices to two decimals
                            // each, separated by a dash and followed by the yuan sign. For
                            // example, 10.5 and 12.345 become "10.50-12.35元".
                            String targetPrice = String.format("%.2f-%.2f元", detail.minFTargetPriceL, detail.maxFTargetPriceH);
                            price.setText(targetPrice);
                            percent.setText(String.format("%.2f", detail.forceIndex) + "%");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });

        // The 6-month list fills the adapter first. Its left-tab label becomes the total number of
        // reports over all analysts, not the number of analysts.
        get6month(new ICallback<List<HotStockReportV2>>() {
            @Override
            public void onResult(List<HotStockReportV2> result) {
                if (result != null) {
                    if (result.size() > 0) {
                        mAdapter.setData(result);
                        int count = 0;
                        // Sums each analyst's report count. For example, analysts with 3 and 2
                        // reports give a label count of 5.
                        for (HotStockReportV2 reportV2 : list6m) {
                            count += reportV2.reports.size();
                        }
                        btn_left.setText(getString(R.string.tab_report_month_6, count + ""));
                    }
                }
            }

            @Override
            public void onError(Throwable err) {

            }
        });

        // Fetches the other period only to fill the right-tab count; the adapter is left on the
        // 6-month data.
        get5year(new ICallback<List<HotStockReportV2>>() {
            @Override
            public void onResult(List<HotStockReportV2> result) {
                if (result != null) {
                    if (result.size() > 0) {
                        int count = 0;
                        for (HotStockReportV2 reportV2 : list5y) {
                            count += reportV2.reports.size();
                        }
                        btn_right.setText(getString(R.string.tab_report_month_12, count + ""));
                    }
                }
            }

            @Override
            public void onError(Throwable err) {

            }
        });
    }

    private void initTab() {
        RadioGroup rg = (RadioGroup) getView().findViewById(R.id.rg_type);

        // Each tab change routes through the cached getters, so a tab whose list is already loaded
        // swaps the adapter data at once without a network call.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == com.framework.R.id.btn_right) {
                    get5year(new ICallback<List<HotStockReportV2>>() {
                        @Override
                        public void onResult(List<HotStockReportV2> result) {
                            if (result != null) {
                                if (result.size() > 0) {
                                    mAdapter.setData(result);
                                    int count = 0;
                                    for (HotStockReportV2 reportV2 : list6m) {
                                        count += reportV2.reports.size();
                                    }
                                    btn_left.setText(getString(R.string.tab_report_month_6, count + ""));
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable err) {

                        }
                    });
                } else {
                    get6month(new ICallback<List<HotStockReportV2>>() {
                        @Override
                        public void onResult(List<HotStockReportV2> result) {
                            if (result != null) {
                                if (result.size() > 0) {
                                    mAdapter.setData(result);
                                    int count = 0;
                                    for (HotStockReportV2 reportV2 : list5y) {
                                        count += reportV2.reports.size();
                                    }
                                    btn_right.setText(getString(R.string.tab_report_month_12, count + ""));
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable err) {

                        }
                    });
                }
            }
        });
    }

    /**
     * Returns the cached list synchronously when it is non-empty; otherwise it requests period 6
     * and calls back asynchronously. If the payload is not ok, the callback is never called.
     */
    void get6month(final ICallback<List<HotStockReportV2>> callback) {
        if (list6m != null && list6m.size() > 0) {
            if (callback != null) callback.onResult(list6m);
            return;
        }
        final String code = Utils.noPrefixCode(obj);
        SoguApi.getApiService().hotStockReport2(code, 6)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PayloadCallback<List<HotStockReportV2>>(getBaseActivity()) {
                    @Override
                    public void onResult(Payload<List<HotStockReportV2>> result) {
                        if (isOk()) {
                            // The isEmpty guard stops duplicate entries when two requests overlap,
                            // for example the one from initView and one from a quick tab change,
                            // and both succeed.
                            if (list6m.isEmpty()) list6m.addAll(result.getPayload());
                            if (callback != null) callback.onResult(list6m);
                        }
                    }

                    // The base handler runs first, and then the error is passed on to the caller's
                    // callback when there is one.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (callback != null) callback.onError(e);
                    }
                });
    }

    void get5year(final ICallback<List<HotStockReportV2>> callback) {
        if (list5y != null && list5y.size() > 0) {
            if (callback != null) callback.onResult(list5y);
            return;
        }
        final String code = Utils.noPrefixCode(obj);
        // A null period stands for the longer range that this fragment caches in list5y and counts
        // on the right tab.
        SoguApi.getApiService().hotStockReport2(code, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PayloadCallback<List<HotStockReportV2>>(getBaseActivity()) {
                    @Override
                    public void onResult(Payload<List<HotStockReportV2>> result) {
                        if (isOk()) {
                            if (list5y.isEmpty()) list5y.addAll(result.getPayload());
                            if (callback != null) callback.onResult(list5y);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (callback != null) callback.onError(e);
                    }
                });
    }

    /**
     * Builds one row view per analyst. The views are looked up once per holder, and setData
     * rebinds them for each position as the list scrolls.
     */
    SimpleAdapter.Creator<HotStockReportV2> CREATOR = new SimpleAdapter.Creator<HotStockReportV2>() {

        @Override
        public SimpleAdapter.SimpleViewHolder<HotStockReportV2> createViewHolder(SimpleAdapter<HotStockReportV2> adapter, ViewGroup parent, int viewType) {
            View view = adapter.getView(R.layout.item_stock_analyst_report, parent);
            final LinearLayout llPhoto = (LinearLayout) view.findViewById(R.id.ll_photo);
            final ImageView img = (ImageView) view.findViewById(R.id.img);
            final TextView winRate = (TextView) view.findViewById(R.id.win_rate);
            final TextView name = (TextView) view.findViewById(R.id.name);
            final TextView price = (TextView) view.findViewById(R.id.price);
            final TextView date = (TextView) view.findViewById(R.id.date);
            final ImageView ivReport = (ImageView) view.findViewById(R.id.iv_report);
            final ImageView arrow = (ImageView) view.findViewById(R.id.arrow);
            final LinearLayout llChildren = (LinearLayout) view.findViewById(R.id.ll_children);

            return new SimpleAdapter.SimpleViewHolder<HotStockReportV2>(view) {

                @Override
                public void setData(View view, final HotStockReportV2 data, int position) {
                    // Puts back the placeholder before each load, so a recycled row does not show
                    // the previous analyst's photo while the new one loads.
                    img.setImageResource(R.drawable.default_photo);
                    Glide.with(getBaseActivity()).load(data.photo2)
                            .into(new ImageViewTarget<GlideDrawable>(img) {
                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                    ((ImageView) this.view).setImageResource(R.drawable.default_photo);
                                }

                                @Override
                                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                    setResource(resource);
                                }

                                // Renders the photo into a circular bitmap off the UI thread
                                @Override
                                protected void setResource(final GlideDrawable drawable) {
                                    final int w = drawable.getIntrinsicWidth();
                                    final int h = drawable.getIntrinsicHeight();
                                    // i is the shorter side, and r is half the diagonal of an
                                    // i-by-i square, so the circle circumscribes that square. For
                                    // example, w=100 and h=80 give i=80, r≈56.57 and d≈113.14,
                                    // which is cast to a 113x113 bitmap.
                                    final int i = w < h ? w : h;
                                    final float r = (float) (Math.sqrt(2.0D) * (i / 2f));
                                    final float d = r * 2f;
                                    async(new Runnable() {
                                        @Override
                                        public void run() {
                                            Bitmap resource = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                                            Canvas canvas = new Canvas(resource);
                                            drawable.setBounds(0, 0, w, h);
                                            drawable.draw(canvas);

                                            // The first bitmap is the drawable at its intrinsic
                                            // size. This second bitmap is the d-by-d square canvas
                                            // that holds the circle.
                                            final Bitmap dist = Bitmap.createBitmap((int) d, (int) d, Bitmap.Config.ARGB_8888);
                                            Canvas canvas1 = new Canvas(dist);
                                            Paint paint = new Paint();
                                            paint.setAntiAlias(true);
                                            paint.setColor(0XFFFFFFFF);
                                            canvas1.drawCircle(r, r, r, paint);
                                            // SRC_ATOP keeps the photo's pixels only where the
                                            // white circle is already opaque, which clips the
                                            // photo to the circle.
                                            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
                                            // The left offset uses integer i/2. In the 100x80
                                            // example it is 56.57-40≈16.57, and the top offset is
                                            // half of that, ≈8.28.
                                            canvas1.drawBitmap(resource, r - i / 2, (r - i / 2) / 2f, paint);

                                            uiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ((ImageView) view).setImageBitmap(dist);
                                                }
                                            });
                                        }
                                    });
                                }
                            });
                    name.setText(data.name);

                    // Rounds half-up to two decimals before the percent sign is added. 66.666
                    // shows as "66.67%", and because a double is concatenated, 50 shows as
                    // "50.0%".
                    double a = save2(data.winRate);
                    winRate.setText(a + "%");

                    // Opens the analyst screen by class name and passes an AnalyseSearchInfo with
                    // rtype "analyst" under the key of its simple class name.
                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AnalyseSearchInfo info = new AnalyseSearchInfo();
                            info.word = data.name;
                            info.rid = data.analystId;
                            info.rtype = "analyst";
                            Intent intent = new Intent();
                            intent.setClassName(getBaseActivity(),"cn.cyvoza.stockalert.activity.AnalystActivity");
                            intent.putExtra(AnalyseSearchInfo.class.getSimpleName(), info);
                            startActivity(intent);
                        }
                    });

                    // The date, target price and report link are set only when the analyst has at
                    // least one report, and only the first entry is shown.
                    if (data.reports.size() > 0) {
                        final HotStockReportV2.Report report = data.reports.get(0);
                        // Keeps the first ten characters of reportDate, which needs the string to
                        // be at least ten characters long; a shorter one throws
                        // StringIndexOutOfBoundsException.
                        String reportDate = report.reportDate.substring(0, 10);
                        date.setText(reportDate);

                        String targetPrice = String.format("%.2f-%.2f元",report.fTargetPriceL,report.fTargetPriceH);
                        price.setText(targetPrice);
                        ivReport.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setClassName(getBaseActivity(),"cn.cyvoza.stockalert.activity.ForecastActivity");
                                // The report id is sent as a String, and the stock name and
                                // unprefixed code come from the outer fragment rather than from
                                // the row.
                                intent.putExtra("qmxReportId",""+report.qmxReportId);
                                intent.putExtra("sName",StockAnalystFragment.this.name);
                                intent.putExtra("sCode", Utils.noPrefixCode(StockAnalystFragment.this.obj));
                                startActivity(intent);
                            }
                        });
                    }


                }
            };
        }
    };

    /**
     * new BigDecimal(double) keeps the exact binary value, so 1.005, stored as 1.00499999…, rounds
     * to 1.0 and not 1.01.
     */
    public double save2(double input) {

        final BigDecimal bigDecimal = new BigDecimal(input);
        final BigDecimal temp = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        final double result = temp.doubleValue();
        return result;
    }

}
