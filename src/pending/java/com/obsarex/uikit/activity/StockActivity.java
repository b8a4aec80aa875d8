/*
 * Shows a detail screen for one stock or theme, identified by the "obj" extra, and nests
 * StockFragment to display its quote. onCreate wires three header views to a margin dialog, hides
 * the add/remove button, and adds StockFragment after a 100 ms delay. On resume, for stocks only,
 * the activity sends margin-trade and F10 margin requests tagged with query ids from qidHelper.
 * WsEvent responses with state 102 whose Qid matches set the margin views and store the margin
 * rows, and onPause cancels both requests. When flag is 0, the options menu loads the user's stock
 * or theme list, and the add button then adds or deletes obj through QsgService.
 */
package com.obsarex.uikit.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvoza.stockalert.activity.IBaseActivity;
import cn.cyvoza.stockalert.activity.LoginActivity;
import cn.cyvoza.stockalert.webservice.Payload;
import cn.cyvoza.stockalert.webservice.QsgService;
import cn.cyvoza.stockalert.webservice.modle.Result;
import cn.cyvoza.stockalert.webservice.modle.Stock;
import cn.cyvoza.stockalert.webservice.modle.Theme;
import cn.cyvoza.stockalert.webservice.modle.ThemePayload;
import cn.cyvoza.stockalert.webservice.modle.UserTheme;

import com.obsarex.uikit.R;
import com.obsarex.uikit.events.RefreshEvent;
import com.obsarex.uikit.fragment.InfoFragment;
import com.obsarex.uikit.fragment.MarginDialogFragment;
import com.obsarex.uikit.fragment.StockMoreFragment;
import com.obsarex.uikit.util.StockUtil;
import com.obsarex.uikit.view.CustomScrollView;
import cn.cyvoza.stockalert.webservice.DzhConsts;
import com.obsarex.webservice.dzh_modle.DzhBean;
import cn.cyvoza.stockalert.webservice.WsEvent;
import com.obsarex.webservice.dzh_modle.F10Margin;
import com.obsarex.webservice.dzh_modle.MarginTrade;
import com.obsarex.webservice.dzh_modle.QidHelper;
import cn.cyvoza.stockalert.webservice.dzh_modle.StkDataDetail;
import com.framework.base.BaseFragment;
import com.framework.base.ToolbarActivity;
import com.framework.binder.JsonBinder;
import com.framework.otto.BusProvider;
import com.google.gson.JsonSyntaxException;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.cyvoza.stock.comm.Utils;
import com.squareup.otto.Subscribe;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * Reads the extras "name", "obj" and "flag"; flag 0 gives the full screen with menu, add button
 * and clickable detail areas, and any other value gives a reduced one.
 */
public class StockActivity extends IBaseActivity {
  private static final String TAG = StockActivity.class.getSimpleName();
  /**
   * Static, so one value is shared by every instance; StockFragment's pull checks read it, and
   * nothing in this file changes it, so clearing it elsewhere blocks pull-to-refresh on every such
   * screen.
   */
  public static boolean canDoRefresh = true;
  /**
   * Issues the ids for the "margintrade" and "f10margin" requests; responses are matched against
   * these ids, and the same helper is handed to MarginDialogFragment.
   */
  public QidHelper qidHelper = new QidHelper(TAG);
  /**
   * Replaced in onCreate by the "name" extra, which is null if absent, and later by the name from
   * each quote response.
   */
  public String name = "--";
  public String obj = "";
  /**
   * Is 0 when the extra is absent, as with the two-argument start().
   */
  public int flag;
  boolean isMyStock;
  boolean isMyTheme;
  LinearLayout ll_add_stock;
  TextView tv_menu;
  Menu mOptionsMenu;
  ImageView iv_action;
  private ImageView iv_margin;
  /**
   * Null until a matching f10margin response arrives; passed unchanged to every
   * MarginDialogFragment opened.
   */
  private ArrayList<F10Margin.Data.RepDataF10DstxRzrqOutput> output;
  LinearLayout root;
  private TextView code_title;
  private TextView toolbar_title;

  @Override
  public int getTitleId() {
    return 0;
  }

  @Override
  public int getMenuId() {
    return R.menu.menu_progress;
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
  }

  @Override
  public boolean getDisplayHomeAsUpEnabled() {
    return true;
  }

  /**
   * Opens the screen with an explicit flag, so a nonzero value selects the reduced layout.
   */
  public static void start(Context context, String name, String obj, int flag) {
    Intent intent = new Intent();
    intent.setClass(context, StockActivity.class);
    intent.putExtra("name", name);
    intent.putExtra("obj", obj);
    intent.putExtra("flag", flag);
    context.startActivity(intent);
  }

  /**
   * Puts a boolean "cn" extra but no "flag", so onCreate reads flag as 0; "cn" is not read in this
   * file.
   */
  public static void start(Context context, String name, String obj) {
    Intent intent = new Intent();
    intent.setClass(context, StockActivity.class);
    intent.putExtra("name", name);
    intent.putExtra("obj", obj);
    intent.putExtra("cn", true);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Extras are read before setContentView because the header setup below formats obj into
    // code_title.
    name = getIntent().getStringExtra("name");
    obj = getIntent().getStringExtra("obj");
    flag = getIntent().getIntExtra("flag", 0);
    setContentView(R.layout.activity_stock);
    root = (LinearLayout) findViewById(R.id.root);
    // Placeholder title until a quote response sets the real name.
    setTitle("--");
    toolbar_title = (TextView) findViewById(R.id.toolbar_title);
    // The three header listeners below build the dialog at click time, so it gets the current name
    // and the latest output; the 102 handler toggles whether these views can be clicked.
    toolbar_title.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        MarginDialogFragment marginDialogFragment = MarginDialogFragment.newInstance(name, obj, qidHelper, output);
        marginDialogFragment.setCancelable(false);
        marginDialogFragment.show(getFragmentManager(), "margindialog");
      }
    });
    iv_margin = (ImageView) findViewById(R.id.iv_margin);
    iv_margin.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        MarginDialogFragment marginDialogFragment = MarginDialogFragment.newInstance(name, obj, qidHelper, output);
        marginDialogFragment.setCancelable(false);
        marginDialogFragment.show(getFragmentManager(), "margindialog");
      }
    });
    code_title = (TextView) findViewById(R.id.code_title);
    code_title.setText(StockUtil.formatCode(obj));
    code_title.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        MarginDialogFragment marginDialogFragment = MarginDialogFragment.newInstance(name, obj, qidHelper, output);
        marginDialogFragment.setCancelable(false);
        marginDialogFragment.show(getFragmentManager(), "margindialog");
      }
    });
    ll_add_stock = (LinearLayout) findViewById(R.id.ll_add_stock);
    iv_action = (ImageView) findViewById(R.id.iv_action);
    tv_menu = (TextView) findViewById(R.id.tv_menu);
    // Stays hidden until loadUserStock gets an "ok" reply, so the button cannot act before
    // isMyStock or isMyTheme is known.
    ll_add_stock.setVisibility(View.GONE);
    ll_add_stock.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The same button serves both kinds of obj; the theme branch sends a different payload and
        // updates isMyTheme instead of isMyStock.
        if (StockUtil.isTheme(obj)) {
          actionTheme();
        } else {
          actionStock();
        }
      }
    });
    // The fragment is added 100 ms after onCreate, on the looper of the thread running onCreate;
    // by then flag is set, which StockFragment.initView reads through getActivity().
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        Bundle args = new Bundle();
        args.putString("obj", obj);
        addFragment(StockFragment.class, args);
      }
    }, 100);
  }

  private void toggle(boolean fullScreen) {
    if (fullScreen) {
      WindowManager.LayoutParams params = getWindow().getAttributes();
      params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
      getWindow().setAttributes(params);
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

    } else {
      WindowManager.LayoutParams params = getWindow().getAttributes();
      params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
      getWindow().setAttributes(params);
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    new SystemBarTintManager(this);
    // Hides the toolbar in landscape and shows it in portrait; any other orientation leaves it as
    // it is.
    switch (newConfig.orientation) {
      case Configuration.ORIENTATION_LANDSCAPE:
        getToolbar().setVisibility(View.GONE);
        break;
      case Configuration.ORIENTATION_PORTRAIT:
        getToolbar().setVisibility(View.VISIBLE);
        break;
    }
    super.onConfigurationChanged(newConfig);
  }

  @Subscribe
  public void onEvent(WsEvent event) {

    // Only state 102 is handled here; the same payload is parsed as both MarginTrade and
    // F10Margin, and the Qid comparison decides which block applies.
    switch (event.getState()) {
      case 102:

        MarginTrade marginTrade = JsonBinder.fromJson(event.getData(), MarginTrade.class);

        // Runs only for a successful reply to this activity's margin-trade query; the query is
        // then cancelled, so each resume gets one answer.
        if (marginTrade.Err == 0 && marginTrade.Qid.equals(qidHelper.getQid("margintrade"))) {
          if (marginTrade.getData() != null) {
            if (marginTrade.getData().RepDataStkData != null && marginTrade.getData().RepDataStkData.size() > 0) {

              // Only the first row is read; a value of 1 makes the margin views clickable and
              // shows iv_margin, and any other value disables and hides them.
              if (marginTrade.getData().RepDataStkData.get(0).RongZiRongQuanBiaoJi == 1) {
                toolbar_title.setClickable(true);
                iv_margin.setClickable(true);
                code_title.setClickable(true);
                iv_margin.setVisibility(View.VISIBLE);
              } else {
                toolbar_title.setClickable(false); // 不能点击
                iv_margin.setClickable(false); // 不能点击
                code_title.setClickable(false); // 不能点击
                iv_margin.setVisibility(View.GONE);
              }
            }
          }
          DzhConsts.dzh_cancel(qidHelper.getQid("margintrade"));
        }

        F10Margin f10Margin = JsonBinder.fromJson(event.getData(), F10Margin.class);
        // The same pattern for the F10 margin query; each matching reply replaces output, and a
        // null data section only logs and keeps the previous rows.
        if (f10Margin.Err == 0 && f10Margin.Qid.equals(qidHelper.getQid("f10margin"))) {

          if (f10Margin.getData() != null) {
            output = (ArrayList<F10Margin.Data.RepDataF10DstxRzrqOutput>) f10Margin.getData().RepDataF10DstxRzrqOutput;
          } else {
            Log.e("f10margin", "F10Margin.Data==null");
          }
          DzhConsts.dzh_cancel(qidHelper.getQid("f10margin"));
        }

        break;
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Margin queries are sent only for stocks, so for themes the margin views keep the state set
    // by the layout.
    if (StockUtil.isStock(obj)) {
      DzhConsts.dzh_margin_trade(obj, qidHelper.getQid("margintrade"));
      DzhConsts.dzh_f10_margin(obj, qidHelper.getQid("f10margin"));
    }
    // Sizes root to the space below the status bar and toolbar, e.g. 1920 - 75 - 168 = 1677 px;
    // any exception leaves the height unchanged.
    View view = findViewById(R.id.toolbar);
    try {
      int height = getScreenHeight() - getStatusBarSize() - view.getHeight();
      LinearLayout.LayoutParams ps = (LinearLayout.LayoutParams) root.getLayoutParams();
      ps.height = height;
      root.setLayoutParams(ps);
    } catch (Exception e) {
    }


  }

  @Override
  protected void onPause() {
    super.onPause();
    // Both queries are cancelled here and sent again by onResume, so responses are only expected
    // while the screen is in the foreground.
    DzhConsts.dzh_cancel(qidHelper.getQid("margintrade"));
    DzhConsts.dzh_cancel(qidHelper.getQid("f10margin"));
  }

  /**
   * Casts getActivity() to StockActivity to read flag and update name, so it works only when
   * hosted by StockActivity.
   */
  public static class StockFragment extends BaseFragment implements View.OnClickListener {
    public static final String QID = StockFragment.class.getSimpleName();
    /**
     * A separate helper keyed by QID, so the "quote" id does not depend on the activity's
     * TAG-keyed ids.
     */
    public QidHelper qidHelper = new QidHelper(QID);
    /**
     * Replaced by each matching quote reply and passed to StockMoreFragment when the detail dialog
     * opens.
     */
    public StkDataDetail stkData = new StkDataDetail();

    @Override
    public int getContainerViewId() {
      return R.layout.fragment_dzh_stock;
    }

    /**
     * Replaced in initData by the "obj" argument that StockActivity supplies.
     */
    public String obj = "SH600000";

    @Override
    public void initData(Bundle savedInstanceState) {
      obj = getArguments().getString("obj");
    }

    View stockPan;
    CustomScrollView scrollView;

    /**
     * Labels are matched to tv_values by index: name1 is used when flag is 0 and name2 otherwise,
     * and onEvent must fill the values in the same order.
     */
    String[] name1 = {"最高", "最低", "今开", "昨收", "换手率", "流通市值"};
    String[] name2 = {"最高", "今开", "均价", "最低", "昨收", "振幅"};
    int[] nameRes = {R.id.tv_name1, R.id.tv_name2, R.id.tv_name3, R.id.tv_name4, R.id.tv_name5, R.id.tv_name6};
    int[] valuesRes = {R.id.tv_value1, R.id.tv_value2, R.id.tv_value3, R.id.tv_value4, R.id.tv_value5, R.id.tv_value6};
    TextView[] tv_values = new TextView[6];
    TextView[] tv_names = new TextView[6];
    TextView tv_zuixinjia, tv_zhangdie, tv_zhangfu;

    @Override
    public void initView(final View view, Bundle savedInstanceState) {
      scrollView = (CustomScrollView) view.findViewById(R.id.customObservableScroll);
      stockPan = view.findViewById(R.id.stock_plane);
      // nameRes, valuesRes and both TextView arrays all have length 6, which this loop relies on.
      for (int i = 0; i < 6; i++) {
        tv_names[i] = (TextView) view.findViewById(nameRes[i]);
        tv_values[i] = (TextView) view.findViewById(valuesRes[i]);
        if (((StockActivity) getActivity()).flag == 0) {
          tv_names[i].setText(name1[i]);
        } else {
          tv_names[i].setText(name2[i]);
        }
      }
      tv_zuixinjia = (TextView) view.findViewById(R.id.tv_zuixinjia);
      tv_zhangdie = (TextView) view.findViewById(R.id.tv_zhangdie);
      tv_zhangfu = (TextView) view.findViewById(R.id.tv_zhangfu);
      mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_frame);
      mPtrFrame.setLastUpdateTimeRelateObject(this);
      // A pull posts REFRESH, which onRefreshEvent handles; a pull is allowed only when scrollView
      // can be pulled down and canDoRefresh is true.
      mPtrFrame.setPtrHandler(new PtrHandler() {

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
          BusProvider.getInstance().post(RefreshEvent.REFRESH);
        }

        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
          return PtrDefaultHandler.checkContentCanBePulledDown(frame, scrollView, header)
              && canDoRefresh;
        }
      });
      mPtrFrame.disableWhenHorizontalMove(true);
      // Only flag 0 makes iv_more and the two content areas open StockMoreFragment; otherwise
      // iv_more is hidden.
      if (((StockActivity) getActivity()).flag == 0) {
        view.findViewById(R.id.iv_more).setOnClickListener(this);
        view.findViewById(R.id.content_kaipanjia).setOnClickListener(this);
        view.findViewById(R.id.content_liutongshizhi).setOnClickListener(this);
      } else {
        view.findViewById(R.id.iv_more).setVisibility(View.GONE);
      }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
      // In landscape the quote panel and the child InfoFragment are hidden, and portrait shows
      // them again.
      InfoFragment mInfoFragment = (InfoFragment) getChildFragmentManager().findFragmentById(R.id.fragment_info);
      switch (newConfig.orientation) {
        case Configuration.ORIENTATION_LANDSCAPE:
          stockPan.setVisibility(View.GONE);
          getChildFragmentManager().beginTransaction().hide(mInfoFragment).commit();
          break;
        case Configuration.ORIENTATION_PORTRAIT:
          stockPan.setVisibility(View.VISIBLE);
          getChildFragmentManager().beginTransaction().show(mInfoFragment).commit();
          break;
      }
      // Replaces the pull handler with one that reads this newConfig, so pulling stays disabled in
      // landscape until the next configuration change.
      mPtrFrame.setPtrHandler(new PtrHandler() {

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
          BusProvider.getInstance().post(RefreshEvent.REFRESH);
        }

        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
          return newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE
              && PtrDefaultHandler.checkContentCanBePulledDown(frame, scrollView, header)
              && canDoRefresh;
        }
      });
    }

    @Override
    public void onClick(View view) {
      // Each clickable detail view opens the same dialog, built with the current stkData.
      StockMoreFragment stockMoreFragment = StockMoreFragment.newInstance(qidHelper, stkData);
      stockMoreFragment.setCancelable(false);
      stockMoreFragment.show(getActivity().getFragmentManager(), "dialog");
    }

    /**
     * With flag 0, any earlier quote query is cancelled before asking again with 1 as the second
     * argument; otherwise it asks with 0 and cancels nothing.
     */
    public void requestData() {
      if (((StockActivity) getActivity()).flag == 0) {
        DzhConsts.dzh_cancel(qidHelper.getQid("quote"));
        DzhConsts.dzh_stkdata_detail(obj, 1, qidHelper.getQid("quote"));
      } else {
        DzhConsts.dzh_stkdata_detail(obj, 0, qidHelper.getQid("quote"));
      }
    }

    @Override
    public void onPause() {
      super.onPause();
      // Stops the quote query while paused; onResume restarts it through autoRefresh.
      DzhConsts.dzh_cancel(qidHelper.getQid("quote"));
    }

    @Override
    public void onResume() {
      super.onResume();
      // autoRefresh calls onRefreshBegin, which posts REFRESH and so sends a new quote request on
      // every resume.
      mPtrFrame.autoRefresh();
    }

    PtrClassicFrameLayout mPtrFrame;
    /**
     * Counts open requests for the spinner, e.g. REFRESH sets 0, START makes it 1, and the quote
     * reply's FINISH brings it to 0, which calls refreshComplete.
     */
    volatile int numReq = 0;

    @Subscribe
    public void onRefreshEvent(RefreshEvent action) {
      switch (action) {
        case REFRESH:
          // Reset comes before START is posted, so an earlier cycle's count cannot keep the
          // spinner running.
          numReq = 0;
          BusProvider.getInstance().post(RefreshEvent.START);
          requestData();
          break;
        case START:
          numReq++;
          break;
        case FINISH:
          numReq--;
          if (numReq <= 0) {
            mPtrFrame.refreshComplete();
          }
          break;
      }
    }

    @Subscribe
    public void onEvent(WsEvent event) {
      switch (event.getState()) {
        // State 101 sends the quote request again.
        case 101:
          requestData();
          return;
        case 102:
          try {
            DzhBean dzh = JsonBinder.fromJson(event.getData(), DzhBean.class);
            // Only successful replies with this fragment's quote id go on; FINISH is posted before
            // the data checks, so the spinner stops even when the reply holds no rows.
            if (dzh.Err != 0 || !dzh.Qid.equals(qidHelper.getQid("quote")))
              return;

            BusProvider.getInstance().post(RefreshEvent.FINISH);
            // Parsed a second time as the full detail model; the DzhBean pass only served the Err
            // and Qid checks.
            StkDataDetail data = JsonBinder.fromJson(event.getData(), StkDataDetail.class);

            // An empty list or a null first row leaves all views and stkData unchanged.
            if (data.getData().getRepDataStkData().isEmpty())
              return;
            StkDataDetail.Data.RepDataStkData repDataStkData = data.getData()
                .getRepDataStkData().get(0);
            if (repDataStkData == null)
              return;

            stkData.setData(data.getData());

            StockActivity activity = (StockActivity) getActivity();
            // Updating the activity's name means actionStock and actionTheme send the name from
            // the server rather than the start extra.
            activity.name = repDataStkData.getZhongWenJianCheng();
            ((ToolbarActivity) getActivity()).setTitle(repDataStkData.getZhongWenJianCheng());

            StockUtil.setZuiXinJiaText(tv_zuixinjia, repDataStkData.getZuiXinJia(), repDataStkData
                .getZhangDie(), repDataStkData.getShiFouTingPai(), "停牌");
            StockUtil.setColorText(tv_zhangdie, repDataStkData.getZhangDie(), repDataStkData
                .getShiFouTingPai(), "");
            StockUtil.setColorText(tv_zhangfu, repDataStkData.getZhangFu(), repDataStkData
                .getShiFouTingPai(), "%");

            // With flag 0, the values are filled in name1 order; otherwise in name2 order.
            if (((StockActivity) getActivity()).flag == 0) {
              StockUtil.setColorText(tv_values[0], repDataStkData.getZuiGaoJia(), repDataStkData
                  .getZuoShou(), repDataStkData.getShiFouTingPai(), "");
              StockUtil.setColorText(tv_values[1], repDataStkData.getZuiDiJia(), repDataStkData
                  .getZuoShou(), repDataStkData.getShiFouTingPai(), "");
              StockUtil.setColorText(tv_values[2], repDataStkData.getKaiPanJia(), repDataStkData
                  .getZuoShou(), repDataStkData.getShiFouTingPai(), "");
              StockUtil.setText(tv_values[3], repDataStkData.getZuoShou(), repDataStkData
                  .getShiFouTingPai(), "");
              StockUtil.setText(tv_values[4], repDataStkData.getHuanShou(), repDataStkData
                  .getShiFouTingPai(), "%");
              // The value is multiplied by 10000 before formatting, e.g. 2.5 becomes 25000.
              StockUtil.setTextUnit(tv_values[5], repDataStkData.getLiuTongShiZhi() * 10000L, repDataStkData.getShiFouTingPai());
            } else {
              StockUtil.setColorText(tv_values[0], repDataStkData.getZuiGaoJia(), repDataStkData
                  .getZuoShou(), repDataStkData.getShiFouTingPai(), "");
              StockUtil.setColorText(tv_values[1], repDataStkData.getKaiPanJia(), repDataStkData
                  .getZuoShou(), repDataStkData.getShiFouTingPai(), "");
              StockUtil.setText(tv_values[2], repDataStkData.getJunJia(), repDataStkData
                  .getShiFouTingPai(), "");
              StockUtil.setColorText(tv_values[3], repDataStkData.getZuiDiJia(), repDataStkData
                  .getZuoShou(), repDataStkData.getShiFouTingPai(), "");
              StockUtil.setText(tv_values[4], repDataStkData.getZuoShou(), repDataStkData
                  .getShiFouTingPai(), "");
              StockUtil.setText(tv_values[5], repDataStkData.getZhenFu(), repDataStkData
                  .getShiFouTingPai(), "%");
            }

          } catch (JsonSyntaxException e) {
            e.printStackTrace();
          }
          break;
      }
    }
  }

  /**
   * Chooses the theme or stock list by obj; on "ok" it hides the menu progress, shows the button
   * and sets the icon, while a non-"ok" message or an error only logs and leaves the progress
   * showing.
   */
  public void loadUserStock() {
    showActionProgress(true);
    if (StockUtil.isTheme(obj)) {
      QsgService.getInstance().getFavorTheme(this, LoginActivity.class, false).subscribe(new Action1<UserTheme>() {
        @Override
        public void call(UserTheme userStock) {
          if (userStock.getMessage().equals("ok")) {
            showActionProgress(false);
            // The add button is shown for themes once the lookup succeeds.
            ll_add_stock.setVisibility(View.VISIBLE);
            // Only the theme path sets this label.
            tv_menu.setText("题材");
            setIvAction(StockUtil.isMyTheme(obj, userStock.getPayload()));
          } else {
            Log.e(TAG, userStock.getMessage());
          }
        }
      }, new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
          throwable.printStackTrace();
        }
      });
    } else {
      QsgService.getInstance().userStock(this, LoginActivity.class).subscribe(new Action1<Payload<List<Stock>>>() {
        @Override
        public void call(Payload<List<Stock>> userStock) {
          if (userStock.getMessage().equals("ok")) {
            showActionProgress(false);
            // Even after success, the button is shown only when Utils.isStock(obj) is true.
            ll_add_stock.setVisibility(Utils.isStock(obj) ? View.VISIBLE : View.GONE);
            setIvAction(StockUtil.isMyStock(obj, userStock.getPayload()));
          } else {
            Log.e(TAG, userStock.getMessage());
          }
        }
      }, new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
          throwable.printStackTrace();
        }
      });
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Only flag 0 gets a menu, and so the user-list lookup; with other flags mOptionsMenu stays
    // null.
    if (flag == 0) {
      getMenuInflater().inflate(getMenuId(), menu);
      mOptionsMenu = menu;
      showActionProgress(true);
      loadUserStock();
    }
    return true;
  }

  /**
   * Does nothing when the menu or its progress item does not exist.
   */
  public void showActionProgress(boolean refreshing) {
    if (mOptionsMenu != null) {
      final MenuItem refreshItem = mOptionsMenu.findItem(R.id.action_progress);
      if (refreshItem != null) {
        if (refreshing) {
          refreshItem.setVisible(true);
          MenuItemCompat.setActionView(refreshItem, R.layout.layout_actionbar_progress);
        } else {
          refreshItem.setVisible(false);
          MenuItemCompat.setActionView(refreshItem, null);
        }
      }
    }
  }

  /**
   * Stores b in isMyTheme or isMyStock, depending on obj, and shows the cancel icon when obj is
   * already in the list and the add icon when it is not.
   */
  public void setIvAction(boolean b) {
    if (StockUtil.isTheme(obj)) {
      isMyTheme = b;
      if (isMyTheme) {
        iv_action.setImageResource(R.drawable.ic_action_cancel);
      } else {
        iv_action.setImageResource(R.drawable.ic_action_add);
      }
    } else {
      isMyStock = b;
      if (isMyStock) {
        iv_action.setImageResource(R.drawable.ic_action_cancel);
      } else {
        iv_action.setImageResource(R.drawable.ic_action_add);
      }
    }
  }

  /**
   * Deletes when obj is in the list and adds otherwise; only an "ok" reply flips the state, so a
   * failed call keeps the icon and flag unchanged.
   */
  public void actionStock() {
    if (isMyStock) {
      List<Stock> ids = new ArrayList<>();
      ids.add(new Stock(obj, name));
      QsgService.getInstance().userStockDel(this, LoginActivity.class, ids).subscribe(new Action1<Result>() {
        @Override
        public void call(Result result) {
          if (result.getMessage().equals("ok")) {
            Toast("删除成功!");
            setIvAction(!isMyStock);
          } else {
            Toast("删除失败!");
          }
        }
      }, new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
          Toast("删除失败!");
        }
      });
    } else {
      QsgService.getInstance().userStockAdd(this, LoginActivity.class, new Stock(obj, name)).subscribe(new Action1<Result>() {
        @Override
        public void call(Result result) {
          if (result.getMessage().equals("ok")) {
            Toast("添加成功!");
            setIvAction(!isMyStock);
          } else {
            Toast("添加失败!");
          }
        }
      }, new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
          Toast("添加失败!");
        }
      });
    }
  }

  public void actionTheme() {
    if (isMyTheme) {
      List<ThemePayload> ids = new ArrayList<>();
      // Themes are sent as a pair built from obj with ".stk" and ".index" suffixes; add and delete
      // build the same pair.
      ids.add(new ThemePayload(new Stock(obj + ".stk", obj, name), new Theme(obj + ".index", obj, name)));
      QsgService.getInstance().userDelTheme(this, LoginActivity.class, ids).subscribe(new Action1<Result>() {
        @Override
        public void call(Result result) {
          if (result.getMessage().equals("ok")) {
            Toast("删除成功!");
            setIvAction(!isMyTheme);
          } else {
            Toast("删除失败!");
          }
        }
      }, new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
          Toast("删除失败!");
        }
      });
    } else {
      ThemePayload payload = new ThemePayload(new Stock(obj + ".stk", obj, name), new Theme(obj + ".index", obj, name));
      QsgService.getInstance().userAddTheme(this, LoginActivity.class, payload).subscribe(new Action1<Result>() {
        @Override
        public void call(Result result) {
          if (result.getMessage().equals("ok")) {
            Toast("添加成功!");
            setIvAction(!isMyTheme);
          } else {
            Toast("添加失败!");
          }
        }
      }, new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
          Toast("添加失败!");
        }
      });
    }
  }
}
