/*
 * Drives the broker list and the trade page against a local BackendStub that answers each path
 * with the JSON a test puts there, then checks what the screens render and which activity a tap
 * starts. Each test stores its answer before building the screen and calls NewsJobTest.settle() so
 * the background load reaches the list. Rows are read by asking the list adapter for a view
 * directly. The stub is started in setUp and closed in tearDown around every test, so no answer
 * carries over.
 */
package cn.cyvoza.stockalert.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.base.FragmentActivity;
import cn.cyvoza.stockalert.fragment.TradeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendStub;

import static cn.cyvoza.stockalert.community.CommunityJobTest.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Account opening: the brokers come from the server with their offer marked in the slogan; the
 * first brokers open their own opening page, the later ones the video account-opening SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountOpeningRulesTest {
    /**
     * JUnit gives each test a fresh directory and deletes it afterwards; the stub keeps its canned
     * answers there.
     */
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private BackendStub backend;

    @Before
    public void setUp() throws Exception {
        // Started before any screen is built, because a screen sends its request as soon as
        // setup() runs.
        backend = new BackendStub(data.getRoot()).start(BackendStub.propertyPort());
    }

    @After
    public void tearDown() throws Exception {
        // Closing the stub lets the next test start its own on the same port.
        backend.close();
    }

    @Test
    public void brokersOpenTheirPageOrTheVideoOpening() throws Exception {
        // The first broker's keys "2.3" occur inside its slogan, so that text should be coloured;
        // the second has empty keys and the third has no url and no keys.
        backend.put("/openAccount/v2", "{\"message\":\"ok\",\"payload\":["
                + "{\"name\":\"North Securities\",\"url\":\"" + backend.url() + "/open/north\",\"slogan\":\"Fee 2.3 only\",\"keys\":\"2.3\",\"mobile\":\"95001\"},"
                + "{\"name\":\"South Securities\",\"url\":\"" + backend.url() + "/open/south\",\"slogan\":\"Fast\",\"keys\":\"\",\"mobile\":\"95002\"},"
                + "{\"name\":\"East Securities\",\"url\":\"\",\"slogan\":\"Video\",\"mobile\":\"95003\"}]}");
        // setup() runs create, start and resume, which sends the list request; settle() then lets
        // the answer reach the adapter.
        OpenAccoutActivity screen = Robolectric.buildActivity(OpenAccoutActivity.class).setup().get();
        NewsJobTest.settle();
        ListView list = screen.findViewById(R.id.lv_open);
        assertEquals(3, list.getAdapter().getCount());

        View first = list.getAdapter().getView(0, null, list);
        assertEquals("North Securities", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        Spanned slogan = (Spanned) ((TextView) first.findViewById(R.id.tv_desc)).getText();
        // Only the first colour span is checked: in "Fee 2.3 only" the keys text runs from index 4
        // to 7, so the span must start at 4 and end at 7.
        ForegroundColorSpan offer = slogan.getSpans(0, slogan.length(), ForegroundColorSpan.class)[0];
        assertEquals("2.3", slogan.subSequence(slogan.getSpanStart(offer), slogan.getSpanEnd(offer)).toString());

        // Robolectric records the started Intent instead of launching it, so the test builds
        // HtOpenActivity from that Intent itself.
        first.findViewById(R.id.ll_item).performClick();
        Intent opening = shadowOf(screen).getNextStartedActivity();
        HtOpenActivity page = Robolectric.buildActivity(HtOpenActivity.class, opening).setup().get();
        // The loaded URL must equal the server's url field, which shows it passed through the
        // Intent unchanged.
        assertEquals(backend.url() + "/open/north", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

        // Index 2 is the third broker, which must start the video account-opening activity instead
        // of a page.
        list.getAdapter().getView(2, null, list).findViewById(R.id.ll_item).performClick();
        assertEquals(com.cairh.app.sjkh.MainActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A list capped at three rows would fail at getView(3).
     */
    @Test
    public void aFourthBrokerIsListedToo() throws Exception {
        StringBuilder brokers = new StringBuilder();
        for (int i = 1; i <= 4; i++) {
            // The ternary puts a comma before every entry but the first, giving "{...Broker
            // 1...},{...Broker 2...}" and so on up to 4.
            brokers.append(i > 1 ? "," : "").append("{\"name\":\"Broker ").append(i).append("\",\"url\":\"\",\"slogan\":\"Fast\"}");
        }
        backend.put("/openAccount/v2", "{\"message\":\"ok\",\"payload\":[" + brokers + "]}");
        OpenAccoutActivity screen = Robolectric.buildActivity(OpenAccoutActivity.class).setup().get();
        NewsJobTest.settle();
        ListView list = screen.findViewById(R.id.lv_open);
        View fourth = list.getAdapter().getView(3, null, list);
        assertEquals("Broker 4", ((TextView) fourth.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void theTradePageOpensABrokerWithoutItsColourAndDialsItsHotline() throws Exception {
        // The trade page reads the v3 endpoint; navColor is empty, so the broker has no colour of
        // its own.
        backend.put("/openAccount/v3", "{\"message\":\"ok\",\"payload\":[{\"name\":\"North Securities\",\"url\":\"\","
                + "\"awardImage\":\"award.png\",\"navColor\":\"\",\"mobile\":\"95001\",\"statusV3\":1}]}");
        // open() from CommunityJobTest hosts TradeFragment inside a FragmentActivity.
        FragmentActivity screen = open(TradeFragment.class, new Intent());
        NewsJobTest.settle();
        ListView list = screen.findViewById(R.id.lv_trade);
        View row = list.getAdapter().getView(0, null, list);

        row.findViewById(R.id.tv_can_open).performClick();
        // With an empty navColor the color extra must be #f45d51; an absent extra would read as
        // the default 0 and fail.
        assertEquals(Color.parseColor("#f45d51"), shadowOf(screen).getNextStartedActivity().getIntExtra("color", 0));
        // The call icon asks first; its negative button is the one that goes on to dial.
        row.findViewById(R.id.iv_call).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        NewsJobTest.settle();
        // The dial Intent's data is "tel:" followed by the broker's mobile field.
        assertEquals("tel:95001", shadowOf(screen).getNextStartedActivity().getDataString());
    }
}
