package cn.cyvoza.stockalert.mine;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import backend.BackendStub;
import cn.cyvoza.stockalert.App;
import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.base.FragmentActivity;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.mine.fragment.CollectionFragment;
import cn.cyvoza.stockalert.mine.fragment.FlashCollectFragment;
import cn.cyvoza.stockalert.setting.TokenInfo;
import cn.cyvoza.stockalert.setting.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;

import static cn.cyvoza.stockalert.community.CommunityJobTest.open;
import static cn.cyvoza.stockalert.community.CommunityJobTest.waitFor;

/**
 * 我的收藏, opened as the user page opens it for a logged-in user: its flash news page stops loading when the server
 * refuses the list.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionJobTest {
    private BackendStub stub;

    @Before
    public void setUp() throws Exception {
        stub = new BackendStub(Files.createTempDirectory("backend").toFile()).start(BackendStub.propertyPort());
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
    public void aRefusedFlashListStopsLoading() throws Exception {
        stub.put("fastInfo/myCollect", "{\"code\":500,\"message\":\"systemError\"}");
        FragmentActivity screen = open(CollectionFragment.class, new Intent());
        View page = null;
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            if (fragment instanceof FlashCollectFragment) page = fragment.getView();
        }
        View loading = page.findViewById(R.id.ai_loadding);
        waitFor(() -> loading.getVisibility() == View.GONE);
    }
}
