/*
 * Plain assertions on static helpers of Utils, TextUtil and Util, each pairing an input with the
 * exact output expected, run under Robolectric without building any screen.
 */
package com.cyvoza.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import cn.cyvoza.stockalert.Util;
import cn.cyvoza.stockalert.util.TextUtil;
import cn.cyvoza.stockalert.webservice.modle.TopNews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Stock codes as the quote service and the screens name them: with or without the SH/SZ prefix,
 * and the lists of ids that one request asks for.
 */
@RunWith(RobolectricTestRunner.class)
public class StockCodeTest {

    @Test
    public void prefixesFollowTheExchange() {
        // A 6-leading code gets SH, while 000001 and 300750 get SZ; a code that already has a
        // prefix comes back unchanged.
        assertEquals("SH600000", Utils.withPrefixCode("600000"));
        assertEquals("SZ000001", Utils.withPrefixCode("000001"));
        assertEquals("SZ300750", TextUtil.fullCode("300750"));
        assertEquals("SH600000", Utils.withPrefixCode("SH600000"));
        assertEquals("600000", Utils.noPrefixCode("SH600000"));
        // Empty input gives empty output rather than a failure.
        assertEquals("", Utils.noPrefixCode(""));
        assertTrue(Utils.isStock("SZ300750"));
        // SH000001 is not counted as a stock while SZ300750 is, so the check depends on more than
        // the prefix.
        assertFalse(Utils.isStock("SH000001"));
    }

    @Test
    public void effectCodesBecomeQuoteCodes() {
        // Suffix and lowercase forms both become the uppercase prefix form; null yields an empty
        // string.
        assertEquals("SH600000", Utils.codeByEffect("600000.SH"));
        assertEquals("SZ000001", Utils.codeByEffect("sz000001"));
        assertEquals("SH600000", Utils.codeByEffect("SH600000"));
        assertEquals("", Utils.codeByEffect(null));
    }

    @Test
    public void countsInWanAndYi() {
        // 123456789 gives 1.23亿 (divided by 10^8, two decimals), 56789 gives 5.68万 (5.6789
        // rounded), and 10000 stays unscaled with two decimals, so 万 applies only above 10000.
        assertEquals("1.23亿", Utils.fmtCount(123456789, 2));
        assertEquals("5.68万", Utils.fmtCount(56789, 2));
        assertEquals("10000.00", Utils.fmtCount(10000, 2));
    }

    @Test
    public void powerRequestIdsAreCommaSeparated() {
        TopNews a = new TopNews();
        a.setId("n1");
        TopNews b = new TopNews();
        b.setId("n2");
        // The null element is skipped with no empty slot; a null list gives an empty string.
        assertEquals("n1,n2", Util.formatPowerRidNews(Arrays.asList(a, null, b)));
        assertEquals("", Util.formatPowerRidNews(null));
    }
}
