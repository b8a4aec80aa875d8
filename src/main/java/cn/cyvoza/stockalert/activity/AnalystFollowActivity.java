/*
 * Shows the user's followed analysts with pull-to-refresh, overlays a live price for each
 * analyst's latest reported stock, and toggles push notifications. A refresh runs
 * MoreAdapter.doRequest against the analyst service. Its result fills mAdapter, sets the push flag
 * and calls updateDzhData, which subscribes to quotes under the "hots" qid. Quote replies come
 * back as WsEvent messages on the event bus; onEvent stores them in curPriceMap, keyed by bare
 * stock code, and redraws the rows, whose AnalyseHolder reads that map. The bus registration and
 * the quote subscription exist only between onResume and onPause.
 */
package cn.cyvoza.stockalert.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.bean.AnalyseCollectInfo;
import cn.cyvoza.stockalert.net.callback.Payload;
import cn.cyvoza.stockalert.net.callback.PayloadCallback;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.util.StockUtil;
import cn.cyvoza.stockalert.webservice.DzhClient;
import cn.cyvoza.stockalert.webservice.DzhConsts;
import cn.cyvoza.stockalert.webservice.WsEvent;
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper;
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData;
import cn.cyvoza.stockalert.webservice.modle.AnalyseInfo;
import cn.cyvoza.stockalert.webservice.modle.Result;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.framework.adapter.ListAdapter;
import com.framework.binder.JsonBinder;
import com.framework.util.BusProvider;
import com.framework.util.SearchInfo;
import com.framework.util.StatUtil;
import com.framework.view.ProgressLayout;
import com.google.gson.JsonSyntaxException;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class AnalystFollowActivity extends IBaseActivity {
    public static final String TAG = AnalystFollowActivity.class.getSimpleName();

    ListView listView;
    ListAdapter<AnalyseInfo> mAdapter;
    MoreAdapter moreAdapter;
    ProgressLayout progressLayout;
    private PtrClassicFrameLayout mPtrFrame;
    /**
     * Supplies the request id used to subscribe, cancel and match quote replies; every use in this
     * class asks for the same "hots" key, so replies for this screen are recognised by that id
     * alone.
     */
    QidHelper qidHelper = new QidHelper(TAG);
    /**
     * Latest price per stock code without its market prefix; onEvent fills it and showData reads
     * it. A price of zero is shown as the 停牌 text rather than a number.
     */
    Map<String, Double> curPriceMap = new HashMap<String, Double>();
    private ImageView mLoadingView;
    private ImageView mIvSwitch;
    /**
     * 1 means push is closed and 0 means open. The server's list payload sets it, and the switch
     * flips it before sending the request.
     */
    private int mIsClosePush;

    /**
     * Starts the screen with no extras, because it loads all its data itself when it is created.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, AnalystFollowActivity.class);
        context.startActivity(intent);
    }

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    public int getTitleId() {
        return 0;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow closes the screen; every other item falls through to the base class and
        // returns its answer.
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_analyst);
        setTitle("收藏列表");
        mLoadingView = (ImageView) findViewById(R.id.anim_loading);
        // The layout must give anim_loading an AnimationDrawable background or this cast fails;
        // the spinner runs until doRequest hides the view.
        AnimationDrawable animationDrawable = (AnimationDrawable) mLoadingView.getBackground();
        animationDrawable.start();
        mIvSwitch = (ImageView) findViewById(R.id.iv_switch);
        mIvSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped before the request so that doRequestSwitch sends the new
                // desired state; the icon follows only once the server answers.
                if (mIsClosePush == 0)
                    mIsClosePush = 1;
                else
                    mIsClosePush = 0;
                doRequestSwitch();
            }
        });
        progressLayout = (ProgressLayout) findViewById(R.id.progressLayout);
        listView = (ListView) findViewById(R.id.list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), AnalystActivity.class);
                // Hands the tapped analyst to AnalystActivity under the AnalyseInfo.TAG key,
                // taking it from mAdapter at the clicked position.
                intent.putExtra(AnalyseInfo.TAG, mAdapter.getItem(position));
                getContext().startActivity(intent);
                StatUtil.onEvent(getContext(), "researchListCount", "researchListCount");
            }
        });

        mAdapter = new ListAdapter<AnalyseInfo>(new ListAdapter.ViewHolderCreator() {
            @Override
            public ListAdapter.ViewHolderBase createViewHolder() {
                return new AnalyseHolder();
            }
        });

        View footer = View.inflate(getContext(), R.layout.load_more_view, null);
        // MoreAdapter ties the list, the row adapter and the load-more footer together; in this
        // class its fetch logic is the overridden doRequest.
        moreAdapter = new MoreAdapter(listView, mAdapter, footer);

        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_list_view_frame);
        mPtrFrame.disableWhenHorizontalMove(true);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-to-refresh delegates to moreAdapter.refresh, so a pull and the initial
                // autoRefresh take the same path.
                moreAdapter.refresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull-down only starts when the list is already scrolled to its top, so
                // ordinary scrolling back up isn't captured as a refresh.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }
        });
        // Starts the first load right away, so the list fills without the user having to pull.
        mPtrFrame.autoRefresh();

    }

    class MoreAdapter extends com.framework.adapter.MoreAdapter {

        public MoreAdapter(ListView view, ListAdapter mAdapter, View moreView) {
            super(view, mAdapter, moreView);
        }

        @Override
        public void doRequest(final SearchInfo bean) {
            progressLayout.showContent();
            mLoadingView.setVisibility(View.GONE);
            SoguApi.getAnalystService().getAnalysetCollectList().subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new PayloadCallback<AnalyseCollectInfo>(AnalystFollowActivity.this.getContext()) {

                        @Override
                        public void onResult(Payload<AnalyseCollectInfo> result) {
                            // The pull animation is ended on every result, including ones where
                            // isOk is false, so the header never stays stuck open.
                            mPtrFrame.refreshComplete();
                            progressLayout.showContent();
                            mLoadingView.setVisibility(View.GONE);
                            if (isOk()) {
                                List<AnalyseInfo> datas = result.getPayload().analysts;
                                moreAdapter.setLoading(false);
                                // Clearing before addAll makes each refresh a full replacement, so
                                // repeated pulls never duplicate rows.
                                mAdapter.getDataList().clear();
                                mAdapter.getDataList().addAll(datas);
                                mAdapter.notifyDataSetChanged();
                                // The quote subscription must come after the list update, because
                                // updateDzhData builds its codes from the adapter's current rows.
                                updateDzhData();
                                mIsClosePush = result.getPayload().isClosePush;
                                setSwitchState();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // A failed request also ends the pull animation and shows the error
                            // text in the progress layout.
                            mPtrFrame.refreshComplete();
                            progressLayout.showErrorText();
                        }
                    });
        }
    }

    /**
     * Binds one analyst row: the circular avatar, a medal for ranks 1 to 3, the institute and
     * certificate number, the latest report's stock with its live and target prices, and the
     * rounded win rate.
     */
    class AnalyseHolder extends ListAdapter.ViewHolderBase<AnalyseInfo> {
        ImageView img;
        TextView name;
        TextView num;
        TextView lable;
        TextView rank;
        TextView code;
        TextView priceCur;
        TextView priceTarget;
        TextView winRate;
        TextView from;
        LinearLayout llStock;
        LinearLayout llTitle;
        LinearLayout llNote;
        LinearLayout llHead;
        TextView time;
        ImageView tagRank;

        @Override
        public View createView(LayoutInflater layoutInflater) {
            View view = layoutInflater.inflate(R.layout.item_analyse_rank, null);
            llHead = (LinearLayout) view.findViewById(R.id.ll_head);
            rank = (TextView) view.findViewById(R.id.rank);
            img = (ImageView) view.findViewById(R.id.img);
            tagRank = (ImageView) view.findViewById(R.id.tag_rank);
            name = (TextView) view.findViewById(R.id.name);
            llTitle = (LinearLayout) view.findViewById(R.id.ll_title);
            time = (TextView) view.findViewById(R.id.time);
            llStock = (LinearLayout) view.findViewById(R.id.ll_stock);
            lable = (TextView) view.findViewById(R.id.lable);
            code = (TextView) view.findViewById(R.id.code);
            priceCur = (TextView) view.findViewById(R.id.price_cur);
            priceTarget = (TextView) view.findViewById(R.id.price_target);
            llNote = (LinearLayout) view.findViewById(R.id.ll_note);
            from = (TextView) view.findViewById(R.id.from);
            num = (TextView) view.findViewById(R.id.num);
            winRate = (TextView) view.findViewById(R.id.win_rate);
            return view;
        }

        @Override
        public void showData(View view, int position, AnalyseInfo analyse) {

            // Draw the avatar onto a white circle with a gray border
            Glide.with(getContext()).asBitmap().load(analyse.photo2).into(new BitmapImageViewTarget(img) {
                @Override
                protected void setResource(Bitmap resource) {
                    // Uses the shorter side as the square size. For a 100×80 photo, width becomes
                    // 80, dLen is 40 × √2 ≈ 56.57, and the canvas is 113×113.
                    int width = resource.getWidth();
                    int height = resource.getHeight();
                    if (width > height) {
                        width = height;
                    } else height = width;

                    double dLen = width / 2.0f;
                    dLen *= Math.sqrt(2.0f);
                    float radius = (float) dLen;
                    Bitmap circleBitmap = Bitmap.createBitmap((int) (2 * radius), (int) (2 * radius), Bitmap.Config.ARGB_8888);

                    Canvas canvas = new Canvas(circleBitmap);
                    Paint paint = new Paint();

                    paint.setAntiAlias(true);
                    paint.setColor(Color.GRAY);
                    // A gray disk followed by a white disk 3 px smaller leaves a 3-pixel gray ring
                    // as the border.
                    canvas.drawCircle(radius, radius, radius, paint);

                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(radius, radius, radius - 3.0f, paint);

                    // SRC_ATOP draws the photo only where pixels already exist on the canvas, so
                    // it is clipped to the disk.
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
                    // With an 80-pixel side and a radius of 56.57, the photo is drawn at x = 56.57
                    // − 40 = 16.57 and y = 16.57 / 2 ≈ 8.28. Here width / 2 is integer division.
                    canvas.drawBitmap(resource, radius - width / 2, (radius - width / 2) / 2.0f, paint);
                    img.setImageBitmap(circleBitmap);
                }
            });

            int rankVal = analyse.rank;
            rank.setText(rankVal + "");
            tagRank.setVisibility(View.VISIBLE);
            // Only ranks 1, 2 and 3 get a medal image; any other rank hides the tag view, which
            // was made visible just above for recycled rows.
            if (rankVal == 1) {
                tagRank.setImageResource(R.drawable.tag_jin);
            } else if (rankVal == 2) {
                tagRank.setImageResource(R.drawable.tag_yin);
            } else if (rankVal == 3) {
                tagRank.setImageResource(R.drawable.tag_tong);
            } else {
                tagRank.setVisibility(View.GONE);
            }
            name.setText(analyse.name);
            from.setText(getString(R.string.from_analyst) + analyse.instituteShort);
            num.setText(getString(R.string.analyst_num) + analyse.certificateNum);
            // Without a latest report the stock fields show "--"; the time view's text and colour
            // are not changed in this branch.
            if (analyse.latestReport == null){
                lable.setText("--");
                code.setText("--");
                priceCur.setText("--");
                priceTarget.setText("--");
            }else {
                String date = eastEightTimeZone(analyse);
                time.setText(date);
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                Date curDate = new Date();
                String str = formatter.format(curDate);
                // Red marks a report whose shifted date equals today's date on the device clock;
                // any other day is gray.
                if (date.equals(str)) {
                    time.setTextColor(getResources().getColor(R.color.textColorRed));
                } else {
                    time.setTextColor(getResources().getColor(R.color.textColorGray));
                }
                lable.setText(analyse.latestReport.sName);
                code.setText(analyse.latestReport.sCode);
                try {
                    // Before a quote arrives the map has no entry, so unboxing null throws; the
                    // catch then shows "--" instead.
                    double price = curPriceMap.get(analyse.latestReport.sCode);
                    // A price equal to zero is treated as a suspended stock and shows the 停牌 text
                    // instead of a number.
                    if (StockUtil.compareTo(price, 0.0f) == 0) {
                        priceCur.setText("停牌");
                    } else {
                        priceCur.setText(String.format("%.2f元", price));
                    }
                } catch (Exception e) {
                    priceCur.setText("--");
                }
                // Formats the low and high target prices to two decimals, for example 10.5 and 12
                // become "10.50-12.00元".
                String targetPrice = String.format("%.2f-%.2f元", analyse.latestReport.fTargetPriceL, analyse.latestReport.fTargetPriceH);
                priceTarget.setText(targetPrice);
            }
            // Rounds half-up to two decimals, so a win rate of 66.666 is shown as "66.67%".
            double result = new BigDecimal(analyse.winRate).setScale(2,
                    BigDecimal.ROUND_HALF_UP).doubleValue();
            winRate.setText(result + "%");
        }

        // Shifts the report time by eight hours and returns its date
        private String eastEightTimeZone(AnalyseInfo analyse) {
            // Expects reportDate to hold yyyy-MM-dd in characters 0–9 and HH:mm in characters
            // 11–15; the separator at index 10 is replaced by a space to match the pattern below.
            String time = analyse.latestReport.reportDate.substring(0,10) + " " +
                    analyse.latestReport.reportDate.substring(11,16);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date reportDate = null;
            try {
                reportDate = sdf.parse(time);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Adding eight hours can roll the day forward: a report time of 17:30 becomes 01:30,
            // so the returned date is the following day.
            long newTime = reportDate.getTime() + 8*60*60*1000;
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
            return sdf2.format(newTime);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers for quote events and re-requests prices for rows already loaded, so prices
        // update again after the screen returns.
        BusProvider.getInstance().register(this);
        updateDzhData();
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
        // Cancelling the "hots" subscription stops quote pushes while the screen is hidden,
        // matching the bus unregistration just before it.
        DzhConsts.dzh_cancel(qidHelper.getQid("hots"));
    }

    public void updateDzhData() {
        List<AnalyseInfo> dataList = mAdapter.getDataList();
        // An empty or missing list sends no request at all.
        if (dataList != null && dataList.size() > 0) {
            String codes = "";
            for (int i = 0; i < dataList.size(); i++) {
                AnalyseInfo analyseInfo = dataList.get(i);
                AnalyseInfo.LatestReport latestReport = analyseInfo.latestReport;
                if (latestReport == null)
                    continue;
                String sCode = latestReport.sCode;
                // Codes starting with 6 get the SH prefix and all others get SZ, so 600000 and
                // 000001 build "SH600000,SZ000001,".
                if (sCode.startsWith("6")) {
                    codes = codes + "SH" + sCode + ",";
                } else {
                    codes = codes + "SZ" + sCode + ",";
                }
            }
            // Strips the trailing comma. If no row has a report, codes stays empty and is still
            // sent as it is.
            if (codes.length() > 0)
                codes = codes.substring(0, codes.lastIndexOf(','));
            // Cancels the previous subscription under the same qid first, so a refresh replaces it
            // rather than stacking a second one.
            DzhConsts.dzh_cancel(qidHelper.getQid("hots"));
            DzhConsts.dzh_stkdata(codes, 0, 1, qidHelper.getQid("hots"));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WsEvent event) {
        switch (event.getState()) {
            // Only MESSAGE carries stock data; every other state is ignored.
            case DzhClient.MESSAGE: {
                try {
                    // Malformed JSON is caught below and the event is dropped without touching the
                    // map.
                    StkData stkData = JsonBinder.fromJson(event.getData(), StkData.class);
                    if (stkData.Err == 0) {
                        // Only replies tagged with this screen's "hots" qid are used; quotes for
                        // other subscriptions on the shared connection are skipped.
                        if (stkData.Qid.equals(qidHelper.getQid("hots"))) {
                            List<StkData.Data.RepDataStkData> stkDataList = stkData.getData().getRepDataStkData();
                            for (StkData.Data.RepDataStkData stk : stkDataList) {
                                String obj = stk.getObj();
                                try {
                                    // Drops the two-letter market prefix, so "SH600000" is stored
                                    // under "600000", the same key showData looks up with sCode.
                                    String code = obj.substring(2);
                                    curPriceMap.put(code, (double) stk.getZuiXinJia());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Redraws the rows once per reply so that showData picks up the new
                            // prices from curPriceMap.
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                break;
            }
            default:
        }

    }

    private void setSwitchState() {
        // Any value other than 0 or 1 leaves the icon unchanged.
        if (mIsClosePush == 1) {
            mIvSwitch.setImageResource(R.drawable.icon_push_close);
        } else if (mIsClosePush == 0) {
            mIvSwitch.setImageResource(R.drawable.icon_push_open);
        }
    }

    /**
     * Sends the already-flipped mIsClosePush to the server through switchPushAll; the callbacks
     * then either confirm it with a toast and icon or flip it back.
     */
    private void doRequestSwitch() {
        SoguApi.getAnalystService().switchPushAll(mIsClosePush)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result>() {
                    @Override
                    public void accept(Result result) {
                        // The icon changes only when the server accepts; on failure or error
                        // the flag is flipped back so it matches the icon.
                        if (result.isOk()) {
                            if (mIsClosePush == 0) {
                                Toast("开启推送");
                                mIvSwitch.setImageResource(R.drawable.icon_push_open);
                            } else if (mIsClosePush == 1) {
                                Toast("关闭推送");
                                mIvSwitch.setImageResource(R.drawable.icon_push_close);
                            }
                        } else {
                            mIsClosePush = mIsClosePush == 0 ? 1 : 0;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        mIsClosePush = mIsClosePush == 0 ? 1 : 0;
                    }
                });
    }
}
