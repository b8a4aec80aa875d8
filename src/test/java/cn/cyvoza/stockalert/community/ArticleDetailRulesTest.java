/*
 * Robolectric tests of ArticleDetailFragment, hosted in a FragmentActivity through
 * CommunityJobTest.open, against a BackendStub started for each test. setUp stores a token and a
 * user u1 with an FC balance of 10.5, and each test seeds its answers before openArticle loads
 * article a1 by an author it chooses. offer types an amount into the reward dialog and submits it,
 * and menu opens the toolbar's popup and clicks the row holding a given label. Outcomes are read
 * from toasts, view state and the request bodies that stub.posted records.
 */
package cn.cyvoza.stockalert.community;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendStub;
import cn.cyvoza.stockalert.App;
import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.FlashActivity;
import cn.cyvoza.stockalert.activity.MainActivity;
import cn.cyvoza.stockalert.activity.UserCenterActivity;
import cn.cyvoza.stockalert.activity.base.FragmentActivity;
import cn.cyvoza.stockalert.community.fragment.ArticleDetailFragment;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.setting.TokenInfo;
import cn.cyvoza.stockalert.setting.UserInfo;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;

import static cn.cyvoza.stockalert.community.CommunityJobTest.findText;
import static cn.cyvoza.stockalert.community.CommunityJobTest.open;
import static cn.cyvoza.stockalert.community.CommunityJobTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The detail screen's actions: a reward is at most 20 FC and never more than the user's balance,
 * and is sent with the article and the user; a tip-off from the menu needs a chosen reason and is
 * offered only once; the menu's collect entry turns into its cancel once collected; one's own
 * article offers no follow, and its author's avatar opens one's user centre.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleDetailRulesTest {
    private BackendStub stub;

    @Before
    public void setUp() throws Exception {
        stub = new BackendStub(Files.createTempDirectory("backend").toFile()).start(BackendStub.propertyPort());
        // The 10.5 balance makes 15 a reward within the 20 cap but above the balance.
        TokenInfo.getInstance().put("token1");
        UserInfo user = new UserInfo();
        user.set_id("u1");
        user.setFcNumber("10.5");
        Store.getStore().setUserInfo(App.getInstance(), user);
    }

    @After
    public void tearDown() throws Exception {
        stub.close();
    }

    private void offer(Dialog dialog, String fc) throws InterruptedException {
        Thread.sleep(650);
        ((EditText) dialog.findViewById(R.id.etContent)).setText(fc);
        dialog.findViewById(R.id.btnReward).performClick();
    }

    private FragmentActivity openArticle(String author) throws Exception {
        // The author id goes into publishUserId: "u1" makes the article the stored user's own, and
        // "u2" makes it someone else's.
        stub.put("api/v4/writings/getDetail", "{\"code\":0,\"message\":\"ok\",\"payload\":{\"item\":{"
                + "\"_id\":\"a1\",\"writingType\":2,\"publishUserId\":\"" + author + "\",\"title\":\"半导体的周期\",\"wordContent\":\"正文\","
                + "\"createdAt\":\"2020-01-01 10:00:00\",\"is_praised\":2,\"userInfo\":{\"nickname\":\"老王\"},"
                + "\"rewardNum\":0,\"isRewarded\":2,\"is_tip\":0,\"picContent\":[],\"stock\":[]}}}");
        FragmentActivity screen = open(ArticleDetailFragment.class, new Intent()
                .putExtra(ArticleDetailFragment.DYNAMIC_ID, "a1").putExtra(ArticleDetailFragment.IS_ARTICLE, true));
        View root = screen.getWindow().getDecorView();
        // The title appearing anywhere in the window shows that the detail answer has been
        // rendered.
        waitFor(() -> findText(root, "半导体的周期") != null);
        return screen;
    }

    @Test
    public void aRewardStaysWithinTheCapAndTheBalance() throws Exception {
        // The reward endpoint is seeded so that only the valid offer below gets a success answer.
        stub.put("rewardWriting", "{\"code\":0,\"message\":\"ok\",\"payload\":\"ok\"}");
        View root = openArticle("u2").getWindow().getDecorView();

        root.findViewById(R.id.llReward).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您目前FC余额：10.5", ((TextView) dialog.findViewById(R.id.tvFcCount)).getText().toString());
        // 25 exceeds the 20 cap, and 15 passes the cap but exceeds the 10.5 balance. Both are
        // rejected with toasts before anything is posted.
        offer(dialog, "25");
        assertTrue(ShadowToast.showedToast("打赏上限为20FC"));
        offer(dialog, "15");
        assertTrue(ShadowToast.showedToast("FC余额不足"));
        assertEquals(0, stub.posted("rewardWriting").size());

        offer(dialog, "5");
        waitFor(() -> "打赏成功".equals(ShadowToast.getTextOfLatestToast()));
        // The body carries the amount as "5", the article id a1 and the user u1, and the dialog
        // closes after success.
        JsonObject sent = stub.posted("rewardWriting").get(0).getAsJsonObject();
        assertEquals("5", sent.get("fcNum").getAsString());
        assertEquals("a1", sent.get("_id").getAsString());
        assertEquals("u1", sent.get("userId").getAsString());
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void aLoneDecimalPointIsNoReward() throws Exception {
        View root = openArticle("u2").getWindow().getDecorView();
        root.findViewById(R.id.llReward).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A lone "." is rejected as invalid input, and nothing is posted.
        offer(dialog, ".");
        assertTrue(ShadowToast.showedToast("输入的内容有误，请重新输入！"));
        assertEquals(0, stub.posted("rewardWriting").size());
    }

    private void menu(FragmentActivity screen, String item) {
        ((cn.cyvoza.stockalert.view.Toolbar) screen.findViewById(R.id.toolbar)).getIvRightImage().performClick();
        // The popup opened by the toolbar's right image is the latest one recorded on the
        // application's shadow. The click goes to the parent of the matching text, which is the
        // row itself.
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(screen.getApplication()).getLatestPopupWindow();
        ((View) findText(popup.getContentView(), item).getParent()).performClick();
    }

    @Test
    public void aTipOffNeedsAReasonAndIsMadeOnce() throws Exception {
        // Two reasons are offered. The dialog's send button appears only once they have loaded,
        // which is why the wait below checks for it.
        stub.put("reportContent/contentList", "{\"code\":0,\"message\":\"ok\",\"payload\":[{\"content\":\"虚假信息\"},{\"content\":\"广告\"}]}");
        stub.put("reportContent/tip", "{\"code\":0,\"message\":\"ok\",\"payload\":\"ok\"}");
        FragmentActivity screen = openArticle("u2");
        menu(screen, "举报");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btnTipOff) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView send = dialog.findViewById(R.id.btnTipOff);
        // Sending with no reason chosen gives a toast and posts nothing.
        send.performClick();
        assertEquals("请选择举报内容", ShadowToast.getTextOfLatestToast());
        assertEquals(0, stub.posted("reportContent/tip").size());

        findText(dialog.getWindow().getDecorView(), "广告").performClick();
        send.performClick();
        // After the server accepts, the send button's text changes to show that the tip-off is
        // being handled.
        waitFor(() -> "已举报，受理中".equals(send.getText().toString()));
        JsonObject sent = stub.posted("reportContent/tip").get(0).getAsJsonObject();
        assertEquals("广告", sent.get("content").getAsString());
        assertEquals("a1", sent.get("writingId").getAsString());
        // reportId is the article's author u2, not the reporting user.
        assertEquals("u2", sent.get("reportId").getAsString());

        // A second tip-off from the menu is refused with a toast.
        menu(screen, "举报");
        assertEquals("您已经举报过了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theMenuCollectsAndThenCancels() throws Exception {
        stub.put("userCollect/writingCollect", "{\"code\":0,\"message\":\"ok\",\"payload\":\"ok\"}");
        FragmentActivity screen = openArticle("u2");
        // After a successful collect, the same menu offers 取消 in place of 收藏.
        menu(screen, "收藏");
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        menu(screen, "取消");
        waitFor(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void onesOwnArticleOffersNoFollowAndItsAvatarOpensTheUserCentre() throws Exception {
        // A run from the start: the splash asks the backend before the user logs in.
        UserInfo user = Store.getStore().getUserInfo(App.getInstance());
        // The stored user is cleared so that FlashActivity runs logged out, and it is restored
        // once the quote type from the switch answer has reached Store.
        Store.getStore().setUserInfo(App.getInstance(), null);
        stub.put("api/v4/common/copyDistributeSwitch/get", "{\"code\":0,\"message\":\"ok\",\"payload\":{\"curType\":2}}");
        Robolectric.buildActivity(FlashActivity.class).setup();
        waitFor(() -> Store.getStore().getQuoteType() == 2);
        Store.getStore().setUserInfo(App.getInstance(), user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains every started intent queued so far, so the intent read after the avatar click is
        // the one that click started.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        // The author u1 is the stored user, so the follow button is hidden and the avatar leads to
        // the user centre.
        View root = openArticle("u1").getWindow().getDecorView();
        assertEquals(View.GONE, root.findViewById(R.id.ivFollowing).getVisibility());
        root.findViewById(R.id.ivAvatar).performClick();
        assertEquals(UserCenterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aReplyToACommentShowsTheReplierAsItsAuthor() throws Exception {
        UserInfo user = Store.getStore().getUserInfo(App.getInstance());
        user.setNickName("小张");
        Store.getStore().setUserInfo(App.getInstance(), user);
        // One comment by 小李 (user u3) with no replies yet.
        stub.put("Comment/commentList", "{\"code\":0,\"message\":\"ok\",\"payload\":[{\"commentId\":\"c1\",\"userId\":\"u3\","
                + "\"commentContent\":\"说得对\",\"nickName\":\"小李\",\"praiseComNum\":\"0\",\"replyNum\":0,\"replyComment\":[]}]}");
        FragmentActivity screen = openArticle("u2");
        View root = screen.getWindow().getDecorView();
        waitFor(() -> findText(root, "说得对") != null);
        // Starting from the comment's text view, the loop climbs to the direct child of the
        // recyclerView, which is the row, and a click on that row opens the reply popup.
        View row = findText(root, "说得对");
        while (((View) row.getParent()).getId() != R.id.recyclerView) row = (View) row.getParent();
        row.performClick();
        View input = shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) input.findViewById(R.id.etContent)).setText("同意");
        input.findViewById(R.id.tvSend).performClick();
        // The reply shows up in the list with the stored user's nickname 小张 as its author.
        waitFor(() -> findText(root, "同意") != null);
        assertTrue(findText(root, "小张") != null);
    }
}
