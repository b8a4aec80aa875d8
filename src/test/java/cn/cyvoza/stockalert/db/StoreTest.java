/*
 * Checks Store's persistence in XmlDb against the Robolectric application. The login check needs
 * both a non-empty TokenInfo token and a stored UserInfo. MA settings read as defaults until a
 * full set of six is saved. The watchlist, stock-theme history and analyse-search history drop
 * repeats. XmlDb hex-encodes bytes and saves and reads objects by key. Every test uses the Store
 * from Store.getStore(), so a test that reads a setting first removes or clears the key it needs.
 */
package cn.cyvoza.stockalert.db;

import android.content.Context;

import cn.cyvoza.stockalert.bean.MAConfig;
import cn.cyvoza.stockalert.bean.Stocktheme;
import cn.cyvoza.stockalert.setting.TokenInfo;
import cn.cyvoza.stockalert.setting.UserInfo;
import cn.cyvoza.stockalert.webservice.modle.AnalyseSearchInfo;
import cn.cyvoza.stockalert.webservice.modle.Stock;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Settings, login state and the watchlist kept by Store in XmlDb.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    private Context context;
    private Store store;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Store.getStore() gives the Store the test works through; its data lives in the
        // application's XmlDb, so it can carry over between tests.
        store = Store.getStore();
    }

    @Test
    public void loginNeedsBothTokenAndStoredUser() {
        UserInfo user = new UserInfo();
        user.mobile = "13800000000";
        // An empty token with a stored user must not count as logged in.
        TokenInfo.getInstance().put("");
        store.setUserInfo(context, user);
        assertFalse(store.checkLogin(context));

        TokenInfo.getInstance().put("token");
        assertTrue(store.checkLogin(context));

        // Storing null for the user while the token is still set brings the check back to false,
        // so neither part alone is enough.
        store.setUserInfo(context, null);
        assertFalse(store.checkLogin(context));
    }

    @Test
    public void maSettingsKeepDefaultsUntilSixAreSaved() {
        // Removing both keys forces the defaults: the sixth MA reads 120 and the split config
        // reads 1.
        XmlDb.open(context).remove(Store.KEY_MAPM);
        XmlDb.open(context).remove(store.KEY_SPLITE);
        assertEquals(120, store.ma(context)[5].getValue());
        assertEquals(1, store.splite(context).getValue());

        // A one-element array does not replace the six defaults: the first entry still reads 5,
        // not the 7 that was saved.
        store.ma(context, new MAConfig[]{new MAConfig(false, 7)});
        assertEquals(5, store.ma(context)[0].getValue());

        // Each of the six entries differs from the defaults, so the reads below prove the saved
        // array is used: the first is disabled and the sixth reads 112.
        MAConfig[] six = {new MAConfig(false, 7), new MAConfig(true, 14), new MAConfig(true, 21),
                new MAConfig(true, 28), new MAConfig(true, 56), new MAConfig(true, 112)};
        store.ma(context, six);
        assertFalse(store.ma(context)[0].isEnable());
        assertEquals(112, store.ma(context)[5].getValue());

        store.splite(context, new MAConfig(true, 2));
        assertEquals(2, store.splite(context).getValue());
    }

    @Test
    public void watchlistIsStoredWithoutDuplicates() {
        Stock a = new Stock("SH600000", "浦发银行");
        // The returned collection still holds all three inputs, duplicate included, while the
        // stored list has two. The raw JSON under KEY_USER_STOCK keeps first-seen order, SH600000
        // then SZ000001.
        Collection<Stock> kept = store.saveUserStocks(context, Arrays.asList(a, new Stock("SZ000001", "平安银行"), new Stock("SH600000", "浦发银行")));
        assertEquals(3, kept.size());
        assertEquals(2, store.getUserStocks(context).size());
        Stock[] saved = new Gson().fromJson(XmlDb.open(context).get(store.KEY_USER_STOCK), Stock[].class);
        assertEquals("SH600000", saved[0].geteCode());
        assertEquals("SZ000001", saved[1].geteCode());
    }

    @Test
    public void searchHistoryNewestFirstWithoutRepeats() {
        // The history is cleared first so entries from earlier tests don't change the counts.
        store.clearSearchStockThemeData(context);
        store.saveSearchStockThemeData(context, theme("SH600000", "600000"));
        store.saveSearchStockThemeData(context, theme("SZ000001", "000001"));
        // Saving SH600000 a second time moves it to the front instead of adding a row, so the list
        // is SH600000, SZ000001.
        store.saveSearchStockThemeData(context, theme("SH600000", "600000"));
        List<Stocktheme> history = store.getSearchStockThemeData(context);
        assertEquals(2, history.size());
        assertEquals("SH600000", history.get(0).getECode());

        store.clearSearchStockThemeData(context);
        assertTrue(store.getSearchStockThemeData(context).isEmpty());

        List<AnalyseSearchInfo> infos = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            AnalyseSearchInfo info = new AnalyseSearchInfo();
            info.word = "w" + i;
            infos.add(info);
        }
        store.analyseSearch(context);
        // Twelve words are saved, w0 to w11. The read keeps ten, with the last one saved, w11,
        // first.
        store.analyseSearch(context, infos);
        List<AnalyseSearchInfo> kept = new ArrayList<>(store.analyseSearch(context));
        assertEquals(10, kept.size());
        assertEquals("w11", kept.get(0).word);
    }

    /**
     * Builds a Stocktheme with only the eCode and code varying, a fixed name and type "stock"; the
     * other fields are empty, null or 0.
     */
    private static Stocktheme theme(String eCode, String code) {
        return new Stocktheme("", eCode, code, "name", "stock", null, null, null, 0);
    }

    @Test
    public void objectsRoundTripAsHexText() {
        // Bytes 10 and -1 encode as uppercase "0AFF", and decoding also accepts lowercase. An odd
        // length ("0af") or a non-hex character ("0g") decodes to null.
        assertEquals("0AFF", XmlDb.bytesToHexString(new byte[]{10, -1}));
        assertArrayEquals(new byte[]{10, -1}, XmlDb.StringToBytes("0aff"));
        assertNull(XmlDb.StringToBytes("0af"));
        assertNull(XmlDb.StringToBytes("0g"));

        XmlDb db = XmlDb.open(context);
        // The list saved under "a1.list" reads back equal. After remove, the same key reads as
        // null.
        db.saveObject("a1.list", new ArrayList<>(Arrays.asList("x", "y")));
        assertEquals(Arrays.asList("x", "y"), db.readObject("a1.list"));
        db.remove("a1.list");
        assertNull(db.readObject("a1.list"));
    }
}
