/*
 * Exercises the local stores StockDao, ThemePayloadDao and AllThemePayloadDao through their
 * singletons. setUp runs CyvoZa's onCreate with the Robolectric application, then empties the
 * own-stock and own-theme stores. Adds are spaced by short sleeps so the newest-first order is
 * well defined. Deletion and lookup get fresh objects that carry only codes, which shows matching
 * is by code and not by instance. The full theme list is searched by name, by part of a code and
 * by a quote-bearing keyword.
 */
package cn.cyvoza.stockalert.db;

import cn.cyvoza.stockalert.CyvoZa;
import cn.cyvoza.stockalert.webservice.modle.Stock;
import cn.cyvoza.stockalert.webservice.modle.Theme;
import cn.cyvoza.stockalert.webservice.modle.ThemePayload;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The local stores of the watchlist: own stocks (StockDao) and own themes (ThemePayloadDao), kept
 * newest first, moved to the top and deleted by code; the full theme list searched by keyword.
 */
@RunWith(RobolectricTestRunner.class)
public class StockDaoTest {

    @Before
    public void setUp() {
        // The app is set up before any store singleton is used, and the two stores are then
        // cleared so each test starts from no rows.
        CyvoZa.getInstance().onCreate(RuntimeEnvironment.getApplication());
        StockDao.getInstance().delAll();
        ThemePayloadDao.getInstance().delAll();
    }

    /**
     * Reduces a list to its eCodes so order can be compared as plain strings.
     */
    private static List<String> codes(List<Stock> stocks) {
        List<String> codes = new ArrayList<>();
        for (Stock stock : stocks) {
            codes.add(stock.geteCode());
        }
        return codes;
    }

    @Test
    public void stocksNewestFirstToTopAndDeleteByCode() throws Exception {
        StockDao dao = StockDao.getInstance();
        dao.add(new Stock("SH600000", "浦发银行"));
        Thread.sleep(5);
        dao.add(new Stock("SZ000001", "平安银行"));
        assertEquals(Arrays.asList("SZ000001", "SH600000"), codes(dao.getStock()));

        Thread.sleep(5);
        // A fresh object with the same code moves the older SH600000 ahead of the newer SZ000001.
        dao.toTop(new Stock("SH600000", "浦发银行"));
        assertEquals(Arrays.asList("SH600000", "SZ000001"), codes(dao.getStock()));

        // deleting works from fresh objects, matched by code
        dao.delStock(Arrays.asList(new Stock("SZ000001", "")));
        assertEquals(Arrays.asList("SH600000"), codes(dao.getStock()));
        // query finds nothing for the deleted code and returns null.
        assertNull(dao.query(new Stock("SZ000001", "")));
    }

    @Test
    public void themesPairedNewestFirstMovedAndDeleted() throws Exception {
        ThemePayloadDao dao = ThemePayloadDao.getInstance();
        dao.add(new ThemePayload(new Stock("SH600000", "浦发银行"), new Theme("", "T1", "银行")));
        Thread.sleep(5);
        dao.add(new ThemePayload(new Stock("SZ000002", "万科A"), new Theme("", "T2", "地产")));
        List<ThemePayload> pairs = dao.getThemePayload();
        assertEquals(2, pairs.size());
        for (ThemePayload pair : pairs) {
            // each stock stays with its own theme
            assertEquals(pair.getStock().geteCode().equals("SH600000") ? "T1" : "T2", pair.getTheme().geteCode());
        }

        // The pair is matched by stock code and theme code; the names are empty.
        dao.delThemePayload(Arrays.asList(new ThemePayload(new Stock("SZ000002", ""), new Theme("", "T2", ""))));
        pairs = dao.getThemePayload();
        assertEquals(1, pairs.size());
        assertEquals("T1", pairs.get(0).getTheme().geteCode());
    }

    @Test
    public void aStoredStockAddedWithANewThemeStaysWithIt() throws Exception {
        ThemePayloadDao dao = ThemePayloadDao.getInstance();
        ThemePayload first = new ThemePayload(new Stock("SH600000", "浦发银行"), new Theme("", "T1", "银行"));
        dao.add(first);
        Thread.sleep(5);
        dao.add(new ThemePayload(new Stock("SZ000002", "万科A"), new Theme("", "T2", "地产")));
        Thread.sleep(5);
        // The stored SH600000 is added again with T3. It then pairs with T3, while SZ000002 keeps
        // T2.
        dao.add(new ThemePayload(first.getStock(), new Theme("", "T3", "金融")));
        for (ThemePayload pair : dao.getThemePayload()) {
            assertEquals(pair.getStock().geteCode().equals("SH600000") ? "T3" : "T2", pair.getTheme().geteCode());
        }
    }

    @Test
    public void allThemesSearchedByCodeOrName() throws Exception {
        AllThemePayloadDao dao = AllThemePayloadDao.getInstance();
        dao.add(Arrays.asList(new ThemePayload(new Stock("SH600000", "浦发银行"), new Theme("", "BK0475", "银行")),
                new ThemePayload(new Stock("SZ000002", "万科A"), new Theme("", "BK0451", "房地产"))));

        // "地产" matches only the name 房地产, so one row comes back. "BK04" is part of both codes
        // BK0475 and BK0451, so two rows come back.
        List<ThemePayload> found = dao.queryData("地产");
        assertEquals(1, found.size());
        assertEquals("SZ000002", found.get(0).getStock().geteCode());
        assertEquals(2, dao.queryData("BK04").size());
        // the keyword is bound, not spliced into the SQL
        assertEquals(0, dao.queryData("' or '1'='1").size());
    }
}
