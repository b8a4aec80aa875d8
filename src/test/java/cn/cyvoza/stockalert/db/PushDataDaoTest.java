package cn.cyvoza.stockalert.db;

import android.content.Context;

import cn.cyvoza.stockalert.db.model.PushData;
import cn.cyvoza.stockalert.setting.UserInfo;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Pushed messages kept for the message lists: once per server id, listed per type for the user
 * they were fetched for, newest first, and marked read per type.
 */
@RunWith(RobolectricTestRunner.class)
public class PushDataDaoTest {

    private static PushData message(String id, int type, long time, String userName) {
        PushData data = new Gson().fromJson("{\"messageType\":" + type + ",\"time\":" + time + ",\"name\":\"浦发银行\"}", PushData.class);
        data.setUid(id);
        data.setUserName(userName);
        return data;
    }

    @Test
    public void keptOnceListedForUserAndMarkedRead() {
        Context context = RuntimeEnvironment.getApplication();
        UserInfo user = new UserInfo();
        user.mobile = "13800000000";
        Store.getStore().setUserInfo(context, user);
        PushDataDao dao = PushDataDao.getInstance();
        // the database outlives a test: count from what other tests left
        dao.update(11);
        int unreadElsewhere = dao.getCount();

        dao.add(message("m1", 11, 100, user.mobile), "m1");
        dao.add(message("m1", 11, 100, user.mobile), "m1");
        dao.add(message("m2", 11, 200, user.mobile), "m2");
        dao.add(message("m3", 11, 300, "13900000000"), "m3");
        dao.add(message("m4", 21, 400, user.mobile), "m4");

        List<PushData> prices = dao.getPushData(11, context);
        assertEquals(2, prices.size());
        assertEquals(200, prices.get(0).getTime());
        assertEquals(3, dao.getCount(11));

        dao.update(11);
        assertEquals(0, dao.getCount(11));
        assertEquals(unreadElsewhere + 1, dao.getCount());
    }
}
