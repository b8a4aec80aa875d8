/*
 * Checks the publishing rules against a new BackendStub for each test, using open, findText and
 * waitFor from CommunityJobTest. An empty status only raises a toast. Cancelling with text offers
 * a draft and then posts with publishStatus 2. A screen opened with DRAFT_ID loads that draft and
 * sends the edit under "writings" instead of "writings/V2". The drafts screen puts the server's
 * count on the selected tab only. Setup stores token1 and user u1, which appear in the draft and
 * count paths the stub serves.
 */
package cn.cyvoza.stockalert.community;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import backend.BackendStub;
import cn.cyvoza.stockalert.App;
import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.base.FragmentActivity;
import cn.cyvoza.stockalert.community.fragment.CommunityDraftManagerFragment;
import cn.cyvoza.stockalert.community.fragment.PublishArticleFragment;
import cn.cyvoza.stockalert.community.fragment.PublishDynamicFragment;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.setting.TokenInfo;
import cn.cyvoza.stockalert.setting.UserInfo;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static cn.cyvoza.stockalert.community.CommunityJobTest.findText;
import static cn.cyvoza.stockalert.community.CommunityJobTest.open;
import static cn.cyvoza.stockalert.community.CommunityJobTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The publishing rules: nothing is sent without content, leaving with content offers a draft
 * (publishStatus 2), a draft opened again is edited in place (its _id, a PUT), and the drafts
 * box shows the server's count on the selected tab alone.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishRulesTest {
    private BackendStub stub;

    @Before
    public void setUp() throws Exception {
        File data = Files.createTempDirectory("backend").toFile();
        stub = new BackendStub(data).start(BackendStub.propertyPort());
        TokenInfo.getInstance().put("token1");
        UserInfo user = new UserInfo();
        user.set_id("u1");
        Store.getStore().setUserInfo(App.getInstance(), user);
    }

    @After
    public void tearDown() throws Exception {
        stub.close();
    }

    @Test
    public void anEmptyStatusIsNotSent() throws Exception {
        FragmentActivity screen = open(PublishDynamicFragment.class, new Intent());
        findText(screen.getWindow().getDecorView(), "发表").performClick();
        // A fixed pause, because nothing should arrive. It gives any stray request time to reach
        // the stub before the test asserts that none did.
        Thread.sleep(200);
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, stub.posted("writings/V2").size());
        // The screen stays open so the user can go on writing.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void leavingWithTextSavesADraft() throws Exception {
        FragmentActivity screen = open(PublishDynamicFragment.class, new Intent());
        ((EditText) screen.findViewById(R.id.etContent)).setText("草稿一则");
        findText(screen.getWindow().getDecorView(), "取消").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("是否保存为草稿？", ((android.widget.TextView) dialog.findViewById(R.id.tvContent)).getText().toString());
        dialog.findViewById(R.id.tvConfirm).performClick();
        waitFor(() -> stub.posted("writings/V2").size() == 1);
        // 2 marks a draft, where a published status sends 1.
        assertEquals(2, stub.posted("writings/V2").get(0).getAsJsonObject().get("publishStatus").getAsInt());
        waitFor(screen::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDraftIsEditedInPlace() throws Exception {
        // The draft d9 is served on a path carrying the user id u1.
        stub.put("writings/d9/u1", "{\"code\":0,\"message\":\"ok\",\"payload\":{\"_id\":\"d9\","
                + "\"wordContent\":\"旧的草稿\",\"picContent\":[]}}");
        FragmentActivity screen = open(PublishDynamicFragment.class,
                new Intent().putExtra(PublishArticleFragment.DRAFT_ID, "d9"));
        EditText content = screen.findViewById(R.id.etContent);
        // The draft fills the field asynchronously, so the text is awaited before it is edited.
        waitFor(() -> "旧的草稿".equals(content.getText().toString()));
        content.append("，改过");
        findText(screen.getWindow().getDecorView(), "发表").performClick();
        // The edit is recorded under "writings". The empty "writings/V2" check below shows it was
        // not sent as a new post.
        waitFor(() -> stub.posted("writings").size() == 1);
        JsonObject sent = stub.posted("writings").get(0).getAsJsonObject();
        assertEquals("d9", sent.get("_id").getAsString());
        assertEquals("旧的草稿，改过", sent.get("wordContent").getAsString());
        assertTrue(stub.posted("writings/V2").size() == 0);
    }

    @Test
    public void theDraftsBoxCountsTheSelectedTab() throws Exception {
        // Tab 1 (状态) counts 3 drafts and tab 2 (帖子) counts 5.
        stub.put("draftCount/1/u1", "{\"code\":0,\"message\":\"ok\",\"payload\":{\"draftNum\":3}}");
        stub.put("draftCount/2/u1", "{\"code\":0,\"message\":\"ok\",\"payload\":{\"draftNum\":5}}");
        FragmentActivity screen = open(CommunityDraftManagerFragment.class, new Intent());
        android.widget.TextView state = screen.findViewById(R.id.rbState);
        android.widget.TextView article = screen.findViewById(R.id.rbArticle);
        // With the first tab selected, only its label carries a count.
        waitFor(() -> "状态(3)".equals(state.getText().toString()));
        assertEquals("帖子", article.getText().toString());
        // After the switch the labels trade places: 状态 loses its count and 帖子 shows 5.
        article.performClick();
        assertEquals("状态", state.getText().toString());
        assertEquals("帖子(5)", article.getText().toString());
    }
}
