/*
 * Walks the launch path under Robolectric. The splash hands over either to the guide or straight
 * to MainActivity, and the guide hands over to MainActivity. In MainActivity five radio buttons
 * switch a tab host whose fragments are tagged "0" to "4". Each handover is checked by taking the
 * next started intent from the shadow and building the named activity from it, so the tests follow
 * the real chain of intents. The main looper is drained after each switch, intent or broadcast
 * before asserting. BusProvider's bus carries the tab-visibility and user-centre events into
 * MainActivity.
 */
package cn.cyvoza.stockalert.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.base.FragmentActivity;
import cn.cyvoza.stockalert.bean.eventbus.UserCenter;
import cn.cyvoza.stockalert.community.fragment.HomeCommunityFragment;
import cn.cyvoza.stockalert.events.LoadMoreEvent;
import cn.cyvoza.stockalert.fragment.InformationFragment;
import cn.cyvoza.stockalert.fragment.NewsUserFragment;
import cn.cyvoza.stockalert.fragment.TradeFragment;
import cn.cyvoza.stockalert.home.HomeDiscoverFrragment;
import cn.cyvoza.stockalert.quote.NewQuoteFragment;
import cn.cyvoza.stockalert.service.NetService;
import cn.cyvoza.stockalert.setting.FlashInfo;

import com.framework.util.BusProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch: the splash, the guide on a first run, MainActivity and its tabs. */
@RunWith(RobolectricTestRunner.class)
public class LaunchJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private BackendStub backend;

    @Before
    public void setUp() throws Exception {
        backend = new BackendStub(folder.getRoot()).start(BackendStub.propertyPort());
        // The user grants what the splash asks for, so it counts down at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() throws Exception {
        backend.close();
    }

    /**
     * This is the intent the launcher would send; the second splash run adds a mine extra to it.
     */
    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /**
     * Runs everything queued on the main looper, so the effects of a tab switch, new intent or
     * broadcast are in place before the checks.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstRunGoesThroughGuideToMainTabsAndLaterRunsStraightToMain() {
        FlashActivity flash = Robolectric.buildActivity(FlashActivity.class, launcher()).setup().get();
        // Clicking the countdown view skips the wait; with no version stored yet, this first run
        // must go to the guide.
        flash.findViewById(R.id.tv_time).performClick();
        Intent next = shadowOf(flash).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(flash.isFinishing());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        ViewPager pager = guide.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        ((ViewGroup) pager.getChildAt(0)).getChildAt(0).performClick();
        next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        int[] radios = {R.id.rb_one, R.id.rb_two, R.id.rb_three, R.id.rb_four, R.id.rb_five};
        Class<?>[] tabs = {HomeDiscoverFrragment.class, NewQuoteFragment.class, InformationFragment.class,
                HomeCommunityFragment.class, NewsUserFragment.class};
        // Going from the fifth tab back to the first visits each tab once. Each fragment is looked
        // up by its index as tag and must be of the expected class and visible.
        for (int i = tabs.length - 1; i >= 0; i--) {
            main.mRgMain.check(radios[i]);
            idle();
            assertEquals(i, main.getTabHost().getCurrentTab());
            Fragment tab = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(i));
            assertTrue(tabs[i].getSimpleName(), tabs[i].isInstance(tab) && tab.isVisible());
        }

        // The guide stored this version: the next start skips it and hands its extras on.
        FlashActivity again = Robolectric.buildActivity(FlashActivity.class, launcher().putExtra("mine", true)).setup().get();
        again.findViewById(R.id.tv_time).performClick();
        next = shadowOf(again).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("mine", false));
    }

    @Test
    public void tabsSwitchBackAndForthAndTheOwnAvatarOpensTheUserCentreFromAnotherTab() {
        // Each of the two rounds selects all five tabs, so every tab is left and returned to once.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] radios = {R.id.rb_one, R.id.rb_two, R.id.rb_three, R.id.rb_four, R.id.rb_five};
        // Each tab is left and come back to: the home tab's lists register on the bus only once.
        for (int round = 0; round < 2; round++) {
            for (int radio : radios) {
                main.mRgMain.check(radio);
                idle();
            }
        }
        main.mRgMain.check(R.id.rb_four);
        idle();
        // Empties the started-activity queue, so the next started intent can only come from the
        // UserCenter event.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        // The community lists post UserCenter when the user taps their own avatar.
        BusProvider.getInstance().post(new UserCenter());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(UserCenterActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void networkOffShowsTheHomeAndQuotesOfflineBannerUntilItIsBack() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Selecting quotes and then home makes fragments "0" and "1" exist before the network
        // changes, so both banners can be looked up.
        main.mRgMain.check(R.id.rb_two);
        main.mRgMain.check(R.id.rb_one);
        idle();
        Robolectric.buildService(NetService.class).create();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network active at the start is kept so the second pass can restore it.
        NetworkInfo wifi = cm.getActiveNetworkInfo();
        // The first pass, with no active network, expects both banners visible; the second pass
        // restores the saved network and expects them gone.
        for (NetworkInfo network : new NetworkInfo[]{null, wifi}) {
            shadowOf(cm).setActiveNetworkInfo(network);
            main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            idle();
            for (String tab : new String[]{"0", "1"}) {
                View banner = main.getSupportFragmentManager().findFragmentByTag(tab).getView().findViewById(R.id.img_net_off);
                assertEquals(tab, network == null ? View.VISIBLE : View.GONE, banner.getVisibility());
            }
        }
    }

    @Test
    public void countdownShowsOneSecondLeftThenHandsOverByItself() throws Exception {
        // Storing the current version makes this run skip the guide, so the countdown ends in
        // MainActivity.
        FlashInfo.getInstance().updateVersion();
        FlashActivity flash = Robolectric.buildActivity(FlashActivity.class, launcher()).setup().get();
        TextView time = flash.findViewById(R.id.tv_time);
        boolean oneLeft = false;
        Intent next = null;
        // The loop sleeps real time between idles, for at most 60 × 50 ms, about three seconds. It
        // stops as soon as a start is recorded.
        for (int i = 0; i < 60 && next == null; i++) {
            Thread.sleep(50);
            idle();
            // |= keeps oneLeft true once the one-second text has been seen, even after the text
            // changes again.
            oneLeft |= "1跳过".contentEquals(time.getText());
            next = shadowOf(flash).getNextStartedActivity();
        }
        assertTrue(oneLeft);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(flash.isFinishing());
    }

    @Test
    public void mainExtrasPickTheTabOpenTradeOrShowTheMessage() {
        Bundle quote = new Bundle();
        quote.putBoolean("quote", true);
        // Asks for the quotes tab with its inner pager on item 1.
        quote.putInt("quote_index", 1);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtras(quote)).setup();
        MainActivity main = controller.get();
        assertEquals(1, main.getTabHost().getCurrentTab());
        NewQuoteFragment quotes = (NewQuoteFragment) main.getSupportFragmentManager().findFragmentByTag("1");
        assertEquals(1, quotes.getQuoteStatus());
        assertEquals(1, ((ViewPager) quotes.getView().findViewById(R.id.vp_quote)).getCurrentItem());

        // Each key is delivered as a new intent to the same activity and paired with expected[i]:
        // toFlash gives tab 2, mine tab 4 and home tab 0.
        String[] keys = {"toFlash", "mine", "home"};
        int[] expected = {2, 4, 0};
        for (int i = 0; i < keys.length; i++) {
            controller.newIntent(new Intent(main, MainActivity.class).putExtra(keys[i], true));
            idle();
            assertEquals(keys[i], expected[i], main.getTabHost().getCurrentTab());
        }
        // None of these extras starts another activity.
        assertNull(shadowOf(main).getNextStartedActivity());

        // toTrade with a message both starts FragmentActivity naming TradeFragment and shows the
        // message text in a dialog.
        controller.newIntent(new Intent(main, MainActivity.class).putExtra("toTrade", true).putExtra("message", "已到账"));
        idle();
        Intent trade = shadowOf(main).getNextStartedActivity();
        assertEquals(FragmentActivity.class.getName(), trade.getComponent().getClassName());
        assertEquals(TradeFragment.class.getName(), trade.getStringExtra(FragmentActivity.FRAGMENT_NAME));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("已到账", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // The home's second level hides the bottom tabs through the bus, and shows them again.
        BusProvider.getInstance().post(LoadMoreEvent.MAINTABINVISIBLE);
        assertEquals(View.GONE, main.mRgMain.getVisibility());
        // HOTLOADFINISH must not bring the tabs back; only MAINTABVISIBLE does.
        BusProvider.getInstance().post(LoadMoreEvent.HOTLOADFINISH);
        assertEquals(View.GONE, main.mRgMain.getVisibility());
        BusProvider.getInstance().post(LoadMoreEvent.MAINTABVISIBLE);
        assertEquals(View.VISIBLE, main.mRgMain.getVisibility());
    }
}
