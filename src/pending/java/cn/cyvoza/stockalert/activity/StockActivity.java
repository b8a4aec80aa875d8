/*
 * Shows a quote page for one instrument code passed in the launch intent. The activity hosts a
 * nested fragment that requests and renders the quote detail, offers a toggle that adds or removes
 * the code from the user's favourite stocks or themes, and opens a margin dialog when the quote
 * service flags the stock for it. Requests go out through DzhConsts under ids from a QidHelper,
 * and replies come back as WsEvent bus events on a background thread. Each handler keeps only
 * replies whose Qid matches the id it sent and moves view work to the main thread. Bus
 * registration and the requests start in onResume and are undone in onPause, and pull-to-refresh
 * counts outstanding replies through RefreshEvent posts.
 */
package cn.cyvoza.stockalert.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.events.RefreshEvent;
import cn.cyvoza.stockalert.fragment.NewsInThemeFragment;
import cn.cyvoza.stockalert.net.callback.Payload;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.stock_detail.quote.NegativeNewsAlertActivity;
import cn.cyvoza.stockalert.util.StockUtil;
import cn.cyvoza.stockalert.webservice.DzhConsts;
import cn.cyvoza.stockalert.webservice.DzhResp;
import cn.cyvoza.stockalert.webservice.WsEvent;
import cn.cyvoza.stockalert.webservice.dzh_modle.F10Margin;
import cn.cyvoza.stockalert.webservice.dzh_modle.MarginTrade;
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper;
import cn.cyvoza.stockalert.webservice.dzh_modle.StkDataDetail;
import cn.cyvoza.stockalert.webservice.modle.Result;
import cn.cyvoza.stockalert.webservice.modle.Stock;
import cn.cyvoza.stockalert.webservice.modle.Theme;
import cn.cyvoza.stockalert.webservice.modle.ThemePayload;
import cn.cyvoza.stockalert.webservice.modle.UserTheme;

import com.baidu.mobstat.StatService;
import com.obsarex.uikit.fragment.InfoFragment;
import com.obsarex.uikit.fragment.MarginDialogFragment;
import com.obsarex.uikit.fragment.StockMoreFragment;
import com.obsarex.uikit.view.CustomScrollView;
import com.framework.base.BaseFragment;
import com.framework.base.ToolbarActivity;
import com.framework.binder.JsonBinder;
import com.framework.util.BusProvider;
import com.framework.util.StatUtil;
import com.google.gson.JsonSyntaxException;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.cyvoza.util.Trace;
import com.cyvoza.util.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

/**
 * The screen for the single code held in obj. Whether StockUtil sees obj as a stock or a theme
 * decides which labels, favourite calls, bottom buttons and child fragment are used. The flag
 * decides whether the favourites menu and the fragment's detail links exist at all.
 */
public class StockActivity extends IBaseActivity {
    private static final String TAG = StockActivity.class.getSimpleName();

    /**
     * Static, so it is shared by every instance and by every StockFragment. Pull-to-refresh is
     * offered only while it is true, so setting it false anywhere blocks pulling on all open quote
     * screens.
     */
    public static boolean canDoRefresh = true;

    /**
     * Gives the query ids for the two margin requests. The ids sent in onResume are fetched again
     * by key in onEvent and onPause, so matching and cancelling rely on the same key giving the
     * same id.
     */
    public QidHelper qidHelper = new QidHelper(TAG);
    /**
     * Replaced in onCreate by the intent extra and later by the name from each quote reply.
     * actionStock and actionTheme send whatever value it holds at tap time.
     */
    public String name = "--";
    public String obj = "";
    /**
     * Read from the intent with a default of 0, so the start overload without a flag gives 0. Zero
     * turns on the options menu, favourites loading and the fragment's detail links.
     */
    public int flag;
    /**
     * Written by StockFragment from each matching quote reply, on the main thread.
     */
    public float zuoshou;

    private TextView toolbar_title;
    private TextView code_title;

    LinearLayout root;
    LinearLayout ll_add_stock;
    ImageView iv_action;
    /**
     * Saved in onCreateOptionsMenu. It stays null when the flag is non-zero, which turns
     * showActionProgress into a no-op.
     */
    Menu mOptionsMenu;
    TextView tv_menu;
    /**
     * Records whether obj is in the user's stock list, as last set by setIvAction. actionStock
     * reads it to choose between delete and add.
     */
    boolean isMyStock;
    /**
     * Records whether obj is in the user's theme list, as last set by setIvAction. actionTheme
     * reads it to choose between delete and add.
     */
    boolean isMyTheme;
    private LinearLayout llBottom;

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
     * Launches the screen with an explicit flag. A non-zero flag hides the favourites menu and the
     * fragment's more icon, and changes the argument requestData sends.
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
     * Launches the screen without a flag extra, so onCreate reads flag as 0 and the full menu is
     * shown.
     */
    public static void start(Context context, String name, String obj) {
        Intent intent = new Intent();
        intent.setClass(context, StockActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("obj", obj);
        intent.putExtra("cn", true);
        context.startActivity(intent);
    }

    private LinearLayout ll_margin;
    /**
     * Margin rows taken from the latest matching f10margin reply. The field is written on the
     * bus's background thread and read by the click listener on the main thread. Until a reply
     * arrives it is null and taps on the margin row do nothing.
     */
    private ArrayList<F10Margin.Data.RepDataF10DstxRzrqOutput> output;
    private ImageView iv_margin;

    /**
     * Reads the extras before setContentView so that every view set up afterwards can branch on
     * obj. The margin row starts unclickable and becomes clickable only when a margintrade reply
     * flags the stock. The quote fragment is added last, with obj in its arguments.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        name = getIntent().getStringExtra("name");
        obj = getIntent().getStringExtra("obj");
        flag = getIntent().getIntExtra("flag", 0);
        setContentView(R.layout.activity_stock);
        root = (LinearLayout) findViewById(R.id.root);


        setTitle("--");
        iv_margin = (ImageView) findViewById(R.id.iv_margin);
        ll_margin = (LinearLayout) findViewById(R.id.ll_margin);
        ll_margin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setCancelable(false) stops back presses and outside taps from dismissing the
                // dialog.
                if (output != null && output.size() > 0) {
                    MarginDialogFragment fragment = MarginDialogFragment.newInstance(name, obj, qidHelper, output);
                    fragment.setCancelable(false);
                    fragment.show(getFragmentManager(), "margindialog");
                }
            }
        });
        ll_margin.setClickable(false);

        code_title = (TextView) findViewById(R.id.code_title);
        // Codes that Utils.isStock rejects hide the code line, but its text is still set below.
        if (!Utils.isStock(obj)) {
            code_title.setVisibility(View.GONE);
        }
        code_title.setText(StockUtil.formatCode(obj));
        ll_add_stock = (LinearLayout) findViewById(R.id.ll_add_stock);
        iv_action = (ImageView) findViewById(R.id.iv_action);
        tv_menu = (TextView) findViewById(R.id.tv_menu);
        // Hidden here so that with a non-zero flag, where onCreateOptionsMenu skips loadUserStock,
        // the favourite toggle stays hidden.
        ll_add_stock.setVisibility(View.GONE);
        ll_add_stock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes by kind of code: themes go to actionTheme and everything else goes to
                // actionStock.
                if (StockUtil.isTheme(obj)) {
                    actionTheme();
                } else {
                    actionStock();
                }
            }
        });

        llBottom = (LinearLayout) findViewById(R.id.ll_bottom);
        TextView tvTrade = (TextView) findViewById(R.id.tv_trade);
        TextView tvAlert = (TextView) findViewById(R.id.tv_alert);
        tvTrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the main screen with a toTrade flag in its bundle instead of a trade page
                // of its own.
                Bundle bundle = new Bundle();
                bundle.putBoolean("toTrade", true);
                MainActivity.start(getContext(), bundle);
            }
        });
        tvAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The alert page needs a logged-in user. Without one, the login screen opens and
                // the alert page is not started.
                if (Store.getStore().checkLogin(getContext())) {
                    NegativeNewsAlertActivity.start(getContext(), obj, 1);
                } else {
                    NewLoginActivity.start(getContext());
                }
            }
        });
        // The trade and alert buttons appear only when StockUtil.isStock accepts obj. For any
        // other code both are hidden.
        if (StockUtil.isStock(obj)) {
            tvTrade.setVisibility(View.VISIBLE);
            tvAlert.setVisibility(View.VISIBLE);
        } else {
            tvTrade.setVisibility(View.GONE);
            tvAlert.setVisibility(View.GONE);
        }

        // The fragment gets obj through its arguments and reads it in initData. Using replace on
        // the container swaps out any fragment already there rather than stacking a second one.
        Bundle bundle = new Bundle();
        bundle.putString("obj", obj);
        StockFragment stockFragment = new StockFragment();
        stockFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, stockFragment, "StockFragment").commit();
    }

    private void toggle(boolean fullScreen) {
        if (fullScreen) {
            WindowManager.LayoutParams lp = this.getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            this.getWindow().setAttributes(lp);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = this.getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.getWindow().setAttributes(attr);
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * Landscape hides the toolbar and the bottom bar so the quote view gets the whole screen, and
     * portrait shows them again. Android calls this only when the activity is declared to handle
     * orientation changes itself; otherwise the activity is recreated.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        new SystemBarTintManager(this);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE: {
                getToolbar().setVisibility(View.GONE);
                llBottom.setVisibility(View.GONE);
                break;
            }
            case Configuration.ORIENTATION_PORTRAIT: {
                getToolbar().setVisibility(View.VISIBLE);
                llBottom.setVisibility(View.VISIBLE);
            }
            default:
                break;
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Runs on an EventBus background thread. A state-102 payload is parsed twice, once as a
     * margintrade reply and once as an f10margin reply. Each parse acts only if Err is 0 and its
     * Qid equals the id sent under that key.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(WsEvent event) {
        switch (event.getState()) {
            case 102: {
                final MarginTrade marginTrade = JsonBinder.fromJson(event.getData(), MarginTrade.class);
                if (marginTrade.Err == 0 && marginTrade.Qid.equals(qidHelper.getQid("margintrade"))) {
                    // The flag is read from the first element only, so the list must be non-empty.
                    // The view changes are posted to the main thread because this handler does not
                    // run on it.
                    if (marginTrade.getData() != null && marginTrade.getData().RepDataStkData != null && marginTrade.getData().RepDataStkData.size() > 0) {
                        uiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A flag of 1 makes the margin row clickable and shows its icon.
                                // Any other value hides the icon and disables the row.
                                if (marginTrade.getData().RepDataStkData.get(0).RongZiRongQuanBiaoJi == 1) {
                                    ll_margin.setClickable(true);
                                    iv_margin.setVisibility(View.VISIBLE);
                                } else {
                                    ll_margin.setClickable(false);
                                    iv_margin.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                    // Cancels the margintrade request once a matching reply has been handled,
                    // whether or not it carried data.
                    DzhConsts.dzh_cancel(qidHelper.getQid("margintrade"));
                }
                F10Margin f10Margin = JsonBinder.fromJson(event.getData(), F10Margin.class);
                if (f10Margin.Err == 0 && f10Margin.Qid.equals(qidHelper.getQid("f10margin"))) {
                    if (f10Margin.getData() != null) {
                        // Stores the reply's list itself; the click listener hands this same list
                        // to MarginDialogFragment.
                        output = (ArrayList<F10Margin.Data.RepDataF10DstxRzrqOutput>) f10Margin.getData().RepDataF10DstxRzrqOutput;
                    } else {
                        Trace.e("f10margin", "F10Margin.Data==null");
                    }
                    // Cancels the f10margin request once a matching reply has been handled, even
                    // when its Data was null.
                    DzhConsts.dzh_cancel(qidHelper.getQid("f10margin"));
                }

                break;
            }
        }
    }

    /**
     * Registers on the bus before sending the margin requests, so their replies find a subscriber.
     * Only stocks trigger margin requests, so other codes keep the margin row disabled.
     */
    @Override
    protected void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
        if (StockUtil.isStock(obj)) {
            DzhConsts.dzh_margin_trade(obj, qidHelper.getQid("margintrade"));
            DzhConsts.dzh_f10_margin(obj, qidHelper.getQid("f10margin"));
        }
        // Sizes root to the screen height minus the status bar and the toolbar. With a 1920-pixel
        // screen, a 72-pixel status bar and a 168-pixel toolbar, root gets 1680. Any exception,
        // such as a missing toolbar view or layout params that are not LinearLayout params, leaves
        // the height as it was.
        View view = findViewById(R.id.toolbar);
        try {
            int height = getScreenHeight() - getStatusBarSize() - view.getHeight();
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) root.getLayoutParams();
            lp.height = height;
            root.setLayoutParams(lp);
        } catch (Exception e) {
        }
        // Page-duration tracking for six fixed codes, sent to both StatUtil and Baidu StatService.
        // onPause must end the same page name for the same code, so the two chains have to stay in
        // step.
        if (obj.equals("HKHSI")) {
            StatUtil.onPageStart(getContext(), "quoteHangSengDuration");
            StatService.onPageStart(getContext(), "quoteHangSengDuration");
        } else if (obj.equals("HKHSCEI")) {
            StatUtil.onPageStart(getContext(), "quoteStateDuration");
            StatService.onPageStart(getContext(), "quoteStateDuration");
        } else if (obj.equals("HKHSCCI")) {
            StatUtil.onPageStart(getContext(), "quoteRedchipDuration");
            StatService.onPageStart(getContext(), "quoteRedchipDuration");
        } else if (obj.equals("IXDJIA")) {
            StatUtil.onPageStart(getContext(), "quoteDowJonesDuration");
            StatService.onPageStart(getContext(), "quoteDowJonesDuration");
        } else if (obj.equals("IXNDX")) {
            StatUtil.onPageStart(getContext(), "quoteNasdaqDuration");
            StatService.onPageStart(getContext(), "quoteNasdaqDuration");
        } else if (obj.equals("IXSPX")) {
            StatUtil.onPageStart(getContext(), "quoteSPDuration");
            StatService.onPageStart(getContext(), "quoteSPDuration");
        }
    }

    /**
     * Unregisters first, so replies that arrive later are no longer delivered here. Cancelling
     * with the ids from qidHelper stops both margin requests even if no reply came.
     */
    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
        DzhConsts.dzh_cancel(qidHelper.getQid("margintrade"));
        DzhConsts.dzh_cancel(qidHelper.getQid("f10margin"));
        if (obj.equals("HKHSI")) {
            StatUtil.onPageEnd(getContext(), "quoteHangSengDuration");
            StatService.onPageEnd(getContext(), "quoteHangSengDuration");
        } else if (obj.equals("HKHSCEI")) {
            StatUtil.onPageEnd(getContext(), "quoteStateDuration");
            StatService.onPageEnd(getContext(), "quoteStateDuration");
        } else if (obj.equals("HKHSCCI")) {
            StatUtil.onPageEnd(getContext(), "quoteRedchipDuration");
            StatService.onPageEnd(getContext(), "quoteRedchipDuration");
        } else if (obj.equals("IXDJIA")) {
            StatUtil.onPageEnd(getContext(), "quoteDowJonesDuration");
            StatService.onPageEnd(getContext(), "quoteDowJonesDuration");
        } else if (obj.equals("IXNDX")) {
            StatUtil.onPageEnd(getContext(), "quoteNasdaqDuration");
            StatService.onPageEnd(getContext(), "quoteNasdaqDuration");
        } else if (obj.equals("IXSPX")) {
            StatUtil.onPageEnd(getContext(), "quoteSPDuration");
            StatService.onPageEnd(getContext(), "quoteSPDuration");
        }
    }

    /**
     * Asks SoguApi for the user's favourite themes or stocks, depending on obj, and marks whether
     * obj is among them. The spinner is hidden and the add or remove button shown only on an "ok"
     * message. Any other message only logs it and an error only prints its trace, so in both cases
     * the spinner stays visible and the button stays hidden.
     */
    public void loadUserStock() {
        showActionProgress(true);
        if (StockUtil.isTheme(obj)) {
            SoguApi.getInstance().getFavorTheme(this, LoginActivity.class, false)
                    .subscribe(new Action1<UserTheme>() {
                        @Override
                        public void call(UserTheme userTheme) {
                            if (userTheme.getMessage().equals("ok")) {
                                showActionProgress(false);
                                // The add or remove button stays hidden until favourites have
                                // loaded. After that it is shown for the theme.
                                ll_add_stock.setVisibility(View.VISIBLE);
                                // Sets the button label for the theme case; the stock branch
                                // leaves the label as it is.
                                tv_menu.setText("题材");
                                setIvAction(StockUtil.isMyTheme(obj, userTheme.getPayload()));
                            } else {
                                Trace.e(TAG, userTheme.getMessage());
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    });
        } else {
            SoguApi.getInstance().userStock(this, LoginActivity.class)
                    .subscribe(new Action1<Payload<List<Stock>>>() {
                        @Override
                        public void call(Payload<List<Stock>> userStock) {
                            if (userStock.getMessage().equals("ok")) {
                                showActionProgress(false);
                                // Unlike the theme branch, the button appears only if
                                // Utils.isStock accepts obj, so other non-theme codes never get a
                                // favourite toggle.
                                ll_add_stock.setVisibility(Utils.isStock(obj) ? View.VISIBLE : View.GONE);
                                setIvAction(StockUtil.isMyStock(obj, userStock.getPayload()));
                            } else {
                                Trace.e(TAG, userStock.getMessage());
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

    /**
     * Only flag 0 gets a menu, and that is also where favourites start loading. Returning true
     * shows the menu even when nothing was inflated.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (flag == 0) {
            getMenuInflater().inflate(getMenuId(), menu);
            mOptionsMenu = menu;
            showActionProgress(true);
            loadUserStock();
        }
        return true;
    }

    /**
     * Shows the progress layout in the action_progress menu item while refreshing, and hides the
     * item and drops the layout otherwise. Before onCreateOptionsMenu has run, or if the menu has
     * no such item, the call does nothing.
     */
    public void showActionProgress(boolean refreshing) {
        if (mOptionsMenu != null) {
            MenuItem refreshItem = mOptionsMenu.findItem(R.id.action_progress);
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
     * Stores the membership in the field that matches the kind of obj, so actionTheme and
     * actionStock each read their own flag. The icon shows cancel when obj is a favourite and add
     * when it is not.
     */
    public void setIvAction(boolean isMy) {
        if (StockUtil.isTheme(obj)) {
            isMyTheme = isMy;
            if (isMyTheme) {
                iv_action.setImageResource(R.drawable.ic_action_cancel);
            } else {
                iv_action.setImageResource(R.drawable.ic_action_add);
            }
        } else {
            isMyStock = isMy;
            if (isMyStock) {
                iv_action.setImageResource(R.drawable.ic_action_cancel);
            } else {
                iv_action.setImageResource(R.drawable.ic_action_add);
            }
        }

    }

    /**
     * Toggles obj in the user's stock list: a favourite is deleted, and any other code is added,
     * using the current name. State changes only after an "ok" reply. A failed reply or an error
     * just shows a failure toast and leaves the flag and icon as they were.
     */
    public void actionStock() {
        if (isMyStock) {
            // The delete call takes a list, and only obj is put in it.
            List<Stock> ids = new ArrayList<>();
            ids.add(new Stock(obj, name));
            SoguApi.getInstance().userStockDel(this, LoginActivity.class, ids)
                    .subscribe(new Action1<Result>() {
                        @Override
                        public void call(Result result) {
                            if (result.getMessage().equals("ok")) {
                                Toast("删除成功!");
                                // Flips from the flag's value when the reply arrives. After a
                                // successful add, for example, isMyStock becomes true and the icon
                                // switches to cancel, so the next tap deletes.
                                setIvAction(!isMyStock);
                                StatUtil.onEvent(getContext(), "topHotstockDeleteCount", "topHotstockDeleteCount");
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
            SoguApi.getInstance().userStockAdd(this, LoginActivity.class, new Stock(obj, name))
                    .subscribe(new Action1<Result>() {
                        @Override
                        public void call(Result result) {
                            if (result.getMessage().equals("ok")) {
                                Toast("添加成功!");
                                setIvAction(!isMyStock);
                                StatUtil.onEvent(getContext(), "topHotstockAddCount", "topHotstockAddCount");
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

    /**
     * Same toggle as actionStock, applied to themes. Both add and delete send a ThemePayload built
     * from obj with suffixes: for obj ABC, the Stock gets ABC.stk as its first field and the Theme
     * gets ABC.index, and both also carry obj and name. Only the "ok" path flips isMyTheme.
     */
    public void actionTheme() {
        if (isMyTheme) {
            List<ThemePayload> ids = new ArrayList<>();
            ids.add(new ThemePayload(new Stock(obj + ".stk", obj, name), new Theme(obj + ".index", obj, name)));

            SoguApi.getInstance().userDelTheme(this, LoginActivity.class, ids)
                    .subscribe(new Action1<Result>() {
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
            ThemePayload themePayload = new ThemePayload(new Stock(obj + ".stk", obj, name), new Theme(obj + ".index", obj, name));
            SoguApi.getInstance().userAddTheme(this, LoginActivity.class, themePayload)
                    .subscribe(new Action1<Result>() {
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

    /**
     * Requests the quote detail for obj, renders the price header and six summary cells, hosts the
     * news child fragment and drives pull-to-refresh. Quote replies arrive as WsEvent on a
     * background thread. Matching ones are copied into stkData and written to the views on the
     * main thread. They also set the activity's name, zuoshou and title, so the fragment must sit
     * inside a StockActivity.
     */
    public static class StockFragment extends BaseFragment implements View.OnClickListener {
        public static final String QID = StockFragment.class.getSimpleName();

        /**
         * Its ids are keyed by QID. The id from getQid("quote") is used to send, match and cancel
         * every quote request.
         */
        public QidHelper qidHelper = new QidHelper(QID);
        /**
         * One object, refilled through setData on each matching reply and handed to
         * StockMoreFragment on click.
         */
        public StkDataDetail stkData = new StkDataDetail();
        public CustomScrollView scrollView;
        /**
         * Overwritten in initData by the obj argument; a missing argument makes it null.
         */
        public String obj = "SH600000";

        @Override
        public int getContainerViewId() {
            return R.layout.fragment_dzh_stock;
        }

        @Override
        public void initData(Bundle savedInstanceState) {
            obj = getArguments().getString("obj");
        }

        View stockPan;
        /**
         * Label sets for the six cells, indexed like nameRes and valuesRes. The first set is for
         * stocks and the second for other codes. They differ only in the last two cells, which
         * onEvent fills with the matching values.
         */
        String[] name1 = {"最高", "最低", "今开", "昨收", "换手率", "流通市值"};
        String[] name2 = {"最高", "最低", "今开", "昨收", "振幅", "成交额"};
        int[] nameRes = {R.id.tv_name1, R.id.tv_name2, R.id.tv_name3, R.id.tv_name4, R.id.tv_name5, R.id.tv_name6,};
        int[] valuesRes = {R.id.tv_value1, R.id.tv_value2, R.id.tv_value3, R.id.tv_value4, R.id.tv_value5, R.id.tv_value6};
        TextView tv_zhangdie;
        TextView tv_zhangfu;
        TextView tv_zuixinjia;
        /**
         * Filled in initView in the same order as nameRes and valuesRes. onEvent writes tv_values
         * by index, so all these arrays must keep the same length and order.
         */
        TextView[] tv_values = new TextView[6];
        TextView[] tv_names = new TextView[6];

        /**
         * Looks up the views, labels the cells by kind of code, wires pull-to-refresh and picks
         * the child news fragment. The loop bound of 6 matches the length of all six label and id
         * arrays.
         */
        @Override
        public void initView(View view, Bundle savedInstanceState) {
            scrollView = (CustomScrollView) view.findViewById(R.id.customObservableScroll);
            stockPan = view.findViewById(R.id.stock_plane);
            for (int i = 0; i < 6; i++) {
                tv_names[i] = (TextView) view.findViewById(nameRes[i]);
                tv_values[i] = (TextView) view.findViewById(valuesRes[i]);
                if (StockUtil.isStock(obj)) {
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
            mPtrFrame.setPtrHandler(new PtrHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    // A pull posts REFRESH rather than requesting directly, so onRefreshEvent can
                    // reset the pending count first.
                    BusProvider.getInstance().post(RefreshEvent.REFRESH);
                }

                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                    // A pull starts only when the scroll view is at its top and the shared static
                    // switch allows it.
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, scrollView, header) && canDoRefresh;
                }
            });
            // Ignores pulls that begin as horizontal swipes, so sideways gestures in the content
            // do not start a refresh.
            mPtrFrame.disableWhenHorizontalMove(true);

            // With flag 0, the more icon and the two detail rows open StockMoreFragment. Otherwise
            // the more icon is hidden and the rows get no listener.
            if (((StockActivity) getActivity()).flag == 0) {
                view.findViewById(R.id.iv_more).setOnClickListener(this);
                view.findViewById(R.id.content_kaipanjia).setOnClickListener(this);
                view.findViewById(R.id.content_liutongshizhi).setOnClickListener(this);
            } else {
                view.findViewById(R.id.iv_more).setVisibility(View.GONE);
            }

            InfoFragment infoFragment = new InfoFragment();
            NewsInThemeFragment newsInThemeFragment = new NewsInThemeFragment();
            // Adds InfoFragment for stocks and NewsInThemeFragment otherwise, each under its TAG
            // so onConfigurationChanged can find it. Only one of the two new instances is
            // committed.
            if (StockUtil.isStock(obj)) {
                getChildFragmentManager().beginTransaction().replace(R.id.fragment_info, infoFragment, InfoFragment.TAG).commit();
            } else {
                getChildFragmentManager().beginTransaction().replace(R.id.fragment_info, newsInThemeFragment, NewsInThemeFragment.TAG).commit();
            }
        }


        /**
         * Landscape hides the price panel and removes both news fragments. Portrait shows the
         * panel and puts back the one that fits obj. Existing fragments are found by tag, and a
         * new instance is created for any that is missing, so remove and replace always get an
         * object.
         */
        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
            InfoFragment infoFragment = (InfoFragment) getChildFragmentManager().findFragmentByTag(InfoFragment.TAG);
            NewsInThemeFragment newsInThemeFragment = (NewsInThemeFragment) getChildFragmentManager().findFragmentByTag(NewsInThemeFragment.TAG);
            if (infoFragment == null) {
                infoFragment = new InfoFragment();
            }
            if (newsInThemeFragment == null) {
                newsInThemeFragment = new NewsInThemeFragment();
            }

            switch (newConfig.orientation) {
                case Configuration.ORIENTATION_LANDSCAPE: {
                    stockPan.setVisibility(View.GONE);
                    getChildFragmentManager().beginTransaction().remove(infoFragment).commit();
                    getChildFragmentManager().beginTransaction().remove(newsInThemeFragment).commit();
                    break;
                }
                case Configuration.ORIENTATION_PORTRAIT: {
                    stockPan.setVisibility(View.VISIBLE);
                    if (StockUtil.isStock(obj)) {
                        getChildFragmentManager().beginTransaction().replace(R.id.fragment_info, infoFragment).commit();
                    } else {
                        getChildFragmentManager().beginTransaction().replace(R.id.fragment_info, newsInThemeFragment).commit();
                    }
                }
                default:
                    break;
            }

            // The handler is replaced so that its check sees this configuration. Pulls are refused
            // in landscape and otherwise follow the same rule as in initView.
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


        /**
         * All three clickable views open the same dialog. It receives the stkData field, which
         * onEvent fills on each matching reply, along with qidHelper and obj.
         */
        @Override
        public void onClick(View view) {
            StockMoreFragment stockMoreFragment = StockMoreFragment.newInstance(qidHelper, stkData, obj);
            stockMoreFragment.setCancelable(true);
            stockMoreFragment.show(getActivity().getFragmentManager(), "dialog");
            StatUtil.onEvent(getContext(), "topQuotationCount", "topQuotationCount");

        }

        /**
         * Requests the quote detail for obj under the quote id. With flag 0, the earlier request
         * under that id is cancelled first and the call passes 1. Otherwise it passes 0 and sends
         * without cancelling. It is called from onResume, on each REFRESH and on state-101 events.
         */
        public void requestData() {
            if (((StockActivity) getActivity()).flag == 0) {
                DzhConsts.dzh_cancel(qidHelper.getQid("quote"));
                DzhConsts.dzh_stkdata_detail(obj, 1, qidHelper.getQid("quote"));
            } else {
                DzhConsts.dzh_stkdata_detail(obj, 0, qidHelper.getQid("quote"));
            }
        }

        PtrClassicFrameLayout mPtrFrame;

        /**
         * Count of refresh replies still pending. It is changed only in the main-thread
         * RefreshEvent handler, and its sign decides when the refresh header closes.
         */
        volatile int numReq = 0;

        /**
         * REFRESH resets the count and posts START, which adds one, then requests. Each matching
         * quote reply posts FINISH, which subtracts one, and at zero or below the header closes.
         * For a plain pull the count goes 0, then 1 after START, then 0 after FINISH, and
         * refreshComplete runs. Any other subscriber that posts START adds to the count, so the
         * header also waits for that subscriber's FINISH.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRefreshEvent(RefreshEvent event) {
            switch (event) {
                case REFRESH:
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

        /**
         * Mirrors onResume: it unregisters, cancels the quote request and ends the same
         * page-duration name that onResume started for this kind of code.
         */
        @Override
        public void onPause() {
            super.onPause();
            BusProvider.getInstance().unregister(this);
            DzhConsts.dzh_cancel(qidHelper.getQid("quote"));
            if (StockUtil.isTheme(obj)) {
                StatUtil.onPageEnd(getContext(), "topTopicDetailDuration");
            } else if (StockUtil.isStock(obj)) {
                StatUtil.onPageEnd(getContext(), "researchTopicDuration");
            }

        }

        /**
         * Registers before requesting, so the reply has a subscriber. The request is handed to
         * async rather than sent inline.
         */
        @Override
        public void onResume() {
            super.onResume();
            BusProvider.getInstance().register(this);
            async(new Runnable() {
                @Override
                public void run() {
                    requestData();
                }
            });
            if (StockUtil.isTheme(obj)) {
                StatUtil.onPageStart(getContext(), "topTopicDetailDuration");
            } else if (StockUtil.isStock(obj)) {
                StatUtil.onPageStart(getContext(), "researchTopicDuration");
            }
        }

        /**
         * Runs on a background thread. State 101 triggers a fresh request. State 102 carries a
         * reply, which is handled only when Err is 0 and the Qid equals the quote id. A malformed
         * payload is caught as JsonSyntaxException and its trace is printed.
         */
        @Subscribe(threadMode = ThreadMode.BACKGROUND)
        public void onEvent(WsEvent event) {
            switch (event.getState()) {
                case 101: {
                    requestData();
                    break;
                }
                case 102: {
                    try {

                        final DzhResp dzh = JsonBinder.fromJson(event.getData(), DzhResp.class);
                        if (dzh.Err == 0 && dzh.Qid.equals(qidHelper.getQid("quote"))) {
                            // FINISH is posted for every matching reply, including replies that
                            // arrive outside a pull. That can drive the counter below zero until
                            // the next REFRESH resets it.
                            BusProvider.getInstance().post(RefreshEvent.FINISH);
                            // Parses the payload a second time as StkDataDetail to reach the quote
                            // fields. Only the first record of its list is used.
                            StkDataDetail data = JsonBinder.fromJson(event.getData(), StkDataDetail.class);
                            final StkDataDetail.Data.RepDataStkData repDataStkData = (StkDataDetail.Data.RepDataStkData) data.getData().getRepDataStkData().get(0);
                            if (repDataStkData != null) {
                                // stkData is filled before the view update is posted, so a
                                // StockMoreFragment opened afterwards gets this reply.
                                stkData.setData(data.getData());
                                // On the main thread, the activity's zuoshou, name and title are
                                // replaced from the reply before the cells are written. The new
                                // name is what actionStock and actionTheme send afterwards.
                                uiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((StockActivity) getActivity()).zuoshou = repDataStkData.getZuoShou();
                                        ((StockActivity) getActivity()).name = repDataStkData.getZhongWenJianCheng();
                                        ((ToolbarActivity) getActivity()).setTitle(repDataStkData.getZhongWenJianCheng());

                                        // The header values go through StockUtil helpers. Each
                                        // helper gets the reply's getShiFouTingPai value along
                                        // with the number, and the price cell is also given its
                                        // own text for that state.
                                        StockUtil.setCacheZuiXinJiaText(tv_zuixinjia, repDataStkData.getZuiXinJia(), repDataStkData.getZhangDie(), repDataStkData.getShiFouTingPai(), "停牌");
                                        StockUtil.setColorText(tv_zhangdie, repDataStkData.getZhangDie(), repDataStkData.getShiFouTingPai(), "");
                                        StockUtil.setColorText(tv_zhangfu, repDataStkData.getZhangFu(), repDataStkData.getShiFouTingPai(), "%");

                                        // Stocks fill the last two cells with getHuanShou as a
                                        // percent and getLiuTongShiZhi. Other codes use getZhenFu
                                        // as a percent and getChengJiaoE, matching the name1 and
                                        // name2 labels. High, low and open are coloured against
                                        // getZuoShou in both branches.
                                        if (StockUtil.isStock(obj)) {
                                            StockUtil.setColorText(tv_values[0], repDataStkData.getZuiGaoJia(), repDataStkData.getZuoShou(), repDataStkData.getShiFouTingPai(), "");
                                            StockUtil.setColorText(tv_values[1], repDataStkData.getZuiDiJia(), repDataStkData.getZuoShou(), repDataStkData.getShiFouTingPai(), "");
                                            StockUtil.setColorText(tv_values[2], repDataStkData.getKaiPanJia(), repDataStkData.getZuoShou(), repDataStkData.getShiFouTingPai(), "");
                                            StockUtil.setText(tv_values[3], repDataStkData.getZuoShou(), repDataStkData.getShiFouTingPai(), "");
                                            StockUtil.setText(tv_values[4], repDataStkData.getHuanShou(), repDataStkData.getShiFouTingPai(), "%");
                                            // getLiuTongShiZhi is multiplied by 10000L before
                                            // setTextUnit formats it, so a reply value of 35 is
                                            // passed as 350000.
                                            StockUtil.setTextUnit(tv_values[5], repDataStkData.getLiuTongShiZhi() * 10000L, repDataStkData.getShiFouTingPai());
                                        } else {
                                            StockUtil.setColorText(tv_values[0], repDataStkData.getZuiGaoJia(), repDataStkData.getZuoShou(), repDataStkData.getShiFouTingPai(), "");
                                            StockUtil.setColorText(tv_values[1], repDataStkData.getZuiDiJia(), repDataStkData.getZuoShou(), repDataStkData.getShiFouTingPai(), "");
                                            StockUtil.setColorText(tv_values[2], repDataStkData.getKaiPanJia(), repDataStkData.getZuoShou(), repDataStkData.getShiFouTingPai(), "");
                                            StockUtil.setText(tv_values[3], repDataStkData.getZuoShou(), repDataStkData.getShiFouTingPai(), "");
                                            StockUtil.setText(tv_values[4], repDataStkData.getZhenFu(), repDataStkData.getShiFouTingPai(), "%");
                                            StockUtil.setChengJiaoEText(tv_values[5], repDataStkData.getChengJiaoE());
                                        }

                                    }
                                });

                            }
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
    }
}
