package cn.cyvoza.stockalert.net;

import android.widget.TextView;

import cn.cyvoza.stockalert.Consts;
import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.FlashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Environment switch: the screen names the environment the hosts point at, and each
 * button moves the hosts to the environment its label names, then starts the app again from the
 * splash. The backend property stays on, as in every run: the screen compares the environment's
 * own hosts, while the requests go to the stand-in (NetRulesTest).
 */
@RunWith(RobolectricTestRunner.class)
public class EnvironmentSwitchTest {
    private final String host = Consts.DYNAMIC_HOST;
    private final String mh5 = Consts.DYNAMIC_MH5;
    private final String vip = Consts.DYNAMIC_VIP_H5;

    @After
    public void tearDown() {
        Consts.DYNAMIC_HOST = host;
        Consts.DYNAMIC_MH5 = mh5;
        Consts.DYNAMIC_VIP_H5 = vip;
    }

    private DynamicEnvirActivity switchWith(int button, String current, String label) {
        DynamicEnvirActivity screen = Robolectric.buildActivity(DynamicEnvirActivity.class).setup().get();
        assertEquals(current, ((TextView) screen.findViewById(R.id.tv_current_envir)).getText().toString());
        TextView change = screen.findViewById(button);
        assertEquals(label, change.getText().toString());
        change.performClick();
        assertEquals(FlashActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        return screen;
    }

    @Test
    public void liveSwitchesToTestAndTestBackToLive() {
        switchWith(R.id.btn_change1, "线上环境", "切换到测试环境");
        assertEquals("https://devapi.stockapp.example", Consts.HOST());
        assertEquals("http://devmh5.stockapp.example/", Consts.DYNAMIC_MH5);

        switchWith(R.id.btn_change2, "测试环境", "切换到线上环境");
        assertEquals("https://api.stockapp.example:3020", Consts.HOST());
        assertEquals("https://mh5.stockapp.example/", Consts.DYNAMIC_MH5);
    }
}
