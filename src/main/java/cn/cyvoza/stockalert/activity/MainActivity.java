package cn.cyvoza.stockalert.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.base.FragmentActivity;
import cn.cyvoza.stockalert.community.fragment.HomeCommunityFragment;
import cn.cyvoza.stockalert.db.XmlDb;
import cn.cyvoza.stockalert.events.LoadMoreEvent;
import cn.cyvoza.stockalert.fragment.InformationFragment;
import cn.cyvoza.stockalert.fragment.NewsUserFragment;
import cn.cyvoza.stockalert.fragment.TradeFragment;
import cn.cyvoza.stockalert.home.HomeDiscoverFrragment;
import cn.cyvoza.stockalert.quote.NewQuoteFragment;
import cn.cyvoza.stockalert.view.SettingEnterDialog;

import com.framework.base.NetBean;
import com.framework.base.TabActivity;
import com.framework.util.BusProvider;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Arrays;
import java.util.List;

/**
 * The main screen: home, quotes, news, community and mine, one tab each, switched with the radio
 * group at the bottom. The Bundle given to start picks the tab: "home", "quote" (with
 * "quote_index" and "quote_child_index"), "toFlash" (news), "mine"; "toTrade" opens the trade page
 * over it and "message" is shown in a dialog.
 */
public class MainActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener {
    private static final int TAB_HOME = 0, TAB_QUOTE = 1, TAB_NEWS = 2, TAB_MINE = 4;
    private static final int[] RADIO_IDS = {R.id.rb_one, R.id.rb_two, R.id.rb_three, R.id.rb_four, R.id.rb_five};

    public RadioGroup mRgMain;

    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_main;
    }

    @Override
    public List<Class<?>> getFragments() {
        return Arrays.asList(HomeDiscoverFrragment.class, NewQuoteFragment.class, InformationFragment.class,
                HomeCommunityFragment.class, NewsUserFragment.class);
    }

    @Override
    public View getIndicator(int position) {
        // The radio group is the visible indicator; the host's own tab widget stays hidden.
        return new View(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRgMain = (RadioGroup) findViewById(R.id.rg_main);
        mRgMain.setOnCheckedChangeListener(this);
        // A new start opens the page chosen in 启动页设置 (SettingEnterDialog): home, else quotes.
        mRgMain.check(RADIO_IDS[savedInstanceState != null ? getTabHost().getCurrentTab()
                : XmlDb.open(this).getBoolean(SettingEnterDialog.ENTER_STOCK) ? TAB_HOME : TAB_QUOTE]);
        handleExtras(getIntent().getExtras());
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleExtras(intent.getExtras());
    }

    private void handleExtras(Bundle extras) {
        if (extras == null) {
            return;
        }
        if (extras.getBoolean("quote")) {
            naviQuote(extras.getInt("quote_index", 0), extras.getInt("quote_child_index", -1));
        } else if (extras.getBoolean("toFlash")) {
            mRgMain.check(RADIO_IDS[TAB_NEWS]);
        } else if (extras.getBoolean("mine")) {
            naviPersonal();
        } else if (extras.getBoolean("home")) {
            mRgMain.check(RADIO_IDS[TAB_HOME]);
        }
        if (extras.getBoolean("toTrade")) {
            Intent intent = new Intent(this, FragmentActivity.class);
            intent.putExtra(FragmentActivity.FRAGMENT_NAME, TradeFragment.class.getName());
            startActivity(intent);
        }
        String message = extras.getString("message");
        if (!TextUtils.isEmpty(message)) {
            new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < RADIO_IDS.length; i++) {
            if (RADIO_IDS[i] == checkedId && getTabHost().getCurrentTab() != i) {
                getTabHost().setCurrentTab(i);
            }
        }
    }

    /** Opens the quotes tab at page index (0 own stocks, 1 market, 2 featured), market child childIndex. */
    public void naviQuote(int index, int childIndex) {
        mRgMain.check(RADIO_IDS[TAB_QUOTE]);
        getSupportFragmentManager().executePendingTransactions();
        NewQuoteFragment quote = (NewQuoteFragment) getSupportFragmentManager().findFragmentByTag(String.valueOf(TAB_QUOTE));
        if (quote != null) {
            quote.setQuoteStatus(index);
            quote.setChildIndex(childIndex);
            if (quote.getView() != null) {
                quote.checkToTab(index);
            }
        }
    }

    public void naviPersonal() {
        mRgMain.check(RADIO_IDS[TAB_MINE]);
    }

    /** Hands the network state that NetService posts on to the home and quotes tabs' offline banners. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void netOff(NetBean netBean) {
        HomeDiscoverFrragment home = (HomeDiscoverFrragment) getSupportFragmentManager().findFragmentByTag(String.valueOf(TAB_HOME));
        NewQuoteFragment quote = (NewQuoteFragment) getSupportFragmentManager().findFragmentByTag(String.valueOf(TAB_QUOTE));
        if (home != null) {
            home.netOff(netBean.isNetEnabled());
        }
        if (quote != null) {
            quote.netOff(netBean.isNetEnabled());
        }
    }

    /** Hides the bottom tabs while the quotes' group drawer or the home's second level is open. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void mainTabInvisible(LoadMoreEvent event) {
        if (event == LoadMoreEvent.MAINTABINVISIBLE || event == LoadMoreEvent.MAINTABVISIBLE) {
            mRgMain.setVisibility(event == LoadMoreEvent.MAINTABINVISIBLE ? View.GONE : View.VISIBLE);
        }
    }
}
