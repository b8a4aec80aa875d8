/*
 * Exercises the message centre against the stub's messages, notice/message and notice/userCenter
 * paths, with a user and token stored first. MessageActivity fetches messages and shows a badge
 * and a brief per category. Tapping a category starts MessageListActivity, whose rows are read
 * through the adapter's getView. Unread counts are kept in PushDataDao, which outlives a test, so
 * the first two tests call update for their category before fetching. Fetches finish
 * asynchronously, so each check polls with waitFor until the view reaches the expected state.
 */
package cn.cyvoza.stockalert.activity;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendStub;
import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.db.PushDataDao;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.fragment.MsgFragment;
import cn.cyvoza.stockalert.fragment.NoticeFragment;
import cn.cyvoza.stockalert.setting.TokenInfo;
import cn.cyvoza.stockalert.setting.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;

import static cn.cyvoza.stockalert.stock_detail.quote.AlertJobTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The message lists: fetched messages are kept per category with an unread badge, a
 * category's list shows its messages and marks them read, and an empty category says so; the
 * 消息 and 公告 tabs each list the notices of their own position.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageListTest {
    private BackendStub stub;
    private Application app;

    @Before
    public void setUp() throws Exception {
        stub = new BackendStub(Files.createTempDirectory("backend").toFile()).start(BackendStub.propertyPort());
        app = RuntimeEnvironment.getApplication();
        UserInfo user = new UserInfo();
        user._id = "u1";
        user.mobile = "13700000000";
        Store.getStore().setUserInfo(app, user);
        TokenInfo.getInstance().put("token1");
    }

    @After
    public void tearDown() throws Exception {
        stub.close();
    }

    @Test
    public void badgesThenTheListMarksItsMessagesRead() throws Exception {
        PushDataDao.getInstance().update(11); // the database outlives a test
        // Two messages are served: type 11 belongs to the price category and type 41 to neither
        // category checked here. So only the price badge reads 1, and the strategy badge stays
        // hidden.
        stub.put("messages", "{\"code\":0,\"message\":\"ok\",\"payload\":["
                + "{\"_id\":\"list-m1\",\"pushData\":{\"messageType\":11,\"policyType\":1,\"name\":\"浦发银行\",\"sCode\":\"SH600000\","
                + "\"price\":12.5,\"content\":\"浦发银行涨幅超过7%\",\"time\":1500000000}},"
                + "{\"_id\":\"list-m2\",\"pushData\":{\"messageType\":41,\"content\":\"欢迎\",\"time\":1500000100}}]}");
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        TextView priceBadge = messages.findViewById(R.id.tv_price_num);
        // The badge must be both visible and showing 1; the brief below it is the message's
        // content.
        waitFor(() -> priceBadge.getVisibility() == View.VISIBLE && "1".equals(priceBadge.getText().toString()));
        assertEquals("浦发银行涨幅超过7%", ((TextView) messages.findViewById(R.id.tv_price_brief)).getText().toString());
        assertEquals(View.GONE, messages.findViewById(R.id.tv_strategy_num).getVisibility());

        messages.findViewById(R.id.rl_price).performClick();
        // The intent started by the price row is used to build the list, so the list gets its
        // category from that intent.
        Intent open = shadowOf(messages).getNextStartedActivity();
        MessageListActivity list = Robolectric.buildActivity(MessageListActivity.class, open).setup().get();
        ListView rows = list.findViewById(R.id.lv_list);
        // Exactly one row: the type-41 message does not enter the price list.
        waitFor(() -> rows.getAdapter().getCount() == 1);
        View row = rows.getAdapter().getView(0, null, rows);
        // The title joins name, the code without its market prefix and the price, so SH600000 with
        // 12.5 shows as 浦发银行(600000)最新价 followed by two spaces and 12.5.
        assertEquals("浦发银行(600000)最新价  12.5", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.tv_content)).getText().toString().endsWith("涨幅超过7%了!"));
        // Opening the list marks its messages read, so the stored unread count for type 11 drops
        // to 0.
        assertEquals(0, PushDataDao.getInstance().getCount(11));

        // Type 21 is given directly in the type extra; the served messages hold none of that type,
        // so the empty text is shown.
        MessageListActivity strategies = Robolectric.buildActivity(MessageListActivity.class,
                new Intent(app, MessageListActivity.class).putExtra("type", 21)).setup().get();
        TextView empty = strategies.findViewById(R.id.tv_empty);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("暂无策略消息，敬请持续关注", empty.getText().toString());
    }

    @Test
    public void anAnnouncementRowShowsItsStock() throws Exception {
        // Type 31 is the category reached through rl_notice.
        PushDataDao.getInstance().update(31);
        stub.put("messages", "{\"code\":0,\"message\":\"ok\",\"payload\":[{\"_id\":\"list-a1\",\"pushData\":"
                + "{\"messageType\":31,\"name\":\"万科A\",\"sCode\":\"SZ000002\",\"time\":1500000200}}]}");
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        TextView noticeBadge = messages.findViewById(R.id.tv_notice_num);
        waitFor(() -> "1".equals(noticeBadge.getText().toString()));
        messages.findViewById(R.id.rl_notice).performClick();
        MessageListActivity list = Robolectric.buildActivity(MessageListActivity.class, shadowOf(messages).getNextStartedActivity()).setup().get();
        ListView rows = list.findViewById(R.id.lv_list);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        View row = rows.getAdapter().getView(0, null, rows);
        // An announcement row puts the stock's name in its content view.
        assertEquals("万科A", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void theMessageAndNoticeTabsListTheirOwnNotices() throws Exception {
        // Each notice path serves one item, so each tab's recycler must show exactly one child
        // carrying that item's title.
        stub.put("notice/message", "{\"code\":0,\"message\":\"ok\",\"payload\":["
                + "{\"_id\":\"msg1\",\"title\":\"星球奖励已到账\",\"content\":\"10星币\",\"unix\":1500000000}]}");
        stub.put("notice/userCenter", "{\"code\":0,\"message\":\"ok\",\"payload\":["
                + "{\"_id\":\"ntc1\",\"title\":\"系统升级公告\",\"content\":\"今晚升级\",\"notice_url\":\"notice/?id=ntc1\",\"unix\":1500000100}]}");
        UserSmsActivity.invoke(app);
        // invoke starts the screen from the application; the recorded intent is then built into
        // the activity.
        UserSmsActivity screen = Robolectric.buildActivity(UserSmsActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The tabs' fragments are found by class among the manager's fragments, then their rv
        // recycler is read.
        RecyclerView messages = screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MsgFragment).findFirst().get().getView().findViewById(R.id.rv);
        waitFor(() -> messages.getChildCount() == 1);
        assertEquals("星球奖励已到账", ((TextView) messages.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());

        // btn_right moves to the notices tab, whose recycler must then show the userCenter item.
        screen.findViewById(R.id.btn_right).performClick();
        RecyclerView notices = screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof NoticeFragment).findFirst().get().getView().findViewById(R.id.rv);
        waitFor(() -> notices.getChildCount() == 1);
        assertEquals("系统升级公告", ((TextView) notices.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
    }
}
