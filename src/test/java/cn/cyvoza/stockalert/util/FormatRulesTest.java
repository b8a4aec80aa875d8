/*
 * Calls the app's formatting and parsing helpers directly and checks the text they produce. The
 * worked inputs sit on both sides of each size limit. Only the suspension case needs a real
 * TextView; the date checks switch the default zone to Shanghai and restore it afterwards.
 */
package cn.cyvoza.stockalert.util;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The number, money, count and date texts the screens show, and the parsing of what the user or
 * the server gives.
 */
@RunWith(RobolectricTestRunner.class)
public class FormatRulesTest {

    @Test
    public void amountsGoToWanAndYiByTheirSize() {
        // wanFormat takes its input in 万. 9999 stays in 万 with two decimals, 12345 becomes 1.2345亿
        // shown as 1.23, and a negative keeps its sign.
        assertEquals("9999.00万", FormatUtils.wanFormat(9999));
        assertEquals("1.23亿", FormatUtils.wanFormat(12345));
        assertEquals("-1.50亿", FormatUtils.wanFormat(-15000));
        // 元 amounts: whole 元 up to 10000, then 万 with fewer decimals as it grows, then 亿.
        assertEquals("10000元", FormatUtils.getYuanFormat(10000));
        // 1234567 元 is 123.4567万, shown with one decimal. 12345678 is 1234.5678万, shown with none.
        // 250000000 is 2.5亿, shown as 2.50亿.
        assertEquals("123.5万", FormatUtils.getYuanFormat(1234567));
        assertEquals("1235万", FormatUtils.getYuanFormat(12345678));
        assertEquals("2.50亿", FormatUtils.getYuanFormat(250000000));
    }

    @Test
    public void moneyAndFcAmounts() {
        assertEquals("12.50", StringUtils.floatToString(12.5f));
        // Two decimals are always shown, and 0.005f comes out as 0.01.
        assertEquals("0.01", StringUtils.floatToString(0.005f));
        // FC is cut, never rounded up, and loses trailing zeros.
        assertEquals("12.34", StringUtils.fcCapeToString("12.349"));
        assertEquals("3.1", StringUtils.fcCapeToString("3.10"));
        assertEquals("100", StringUtils.fcCapeToString("100.00"));
        // Text that is not a number is returned as it was given.
        assertEquals("abc", StringUtils.fcCapeToString("abc"));
    }

    @Test
    public void countsUnderPosts() {
        assertEquals("", StringUtils.handNumberWithout0(null));
        assertEquals("", StringUtils.handNumberWithout0(0));
        assertEquals("9999", StringUtils.handNumberWithout0(9999));
        // Both null and 0 give an empty label. 12345 becomes 1.2345万, shown with one decimal.
        assertEquals("1.2万", StringUtils.handNumberWithout0(12345));
        // A praise count read back from its label: an empty label counts as 0.
        assertEquals(0, StringUtils.string2Int(""));
        // Spaces around the number are ignored.
        assertEquals(12, StringUtils.string2Int(" 12 "));
    }

    @Test
    public void sharesKeepTheDigitsTheyHave() {
        // 占总 under the order book: a share already at two decimals is shown as it is.
        assertEquals("1.23", String.valueOf(FormatUtils.saveNum(1.23f, 2)));
        assertEquals("12.3", String.valueOf(FormatUtils.saveNum(12.3d, 2)));
        // 1.231f becomes 1.24, so any digit past the second raises the last kept one.
        assertEquals("1.24", String.valueOf(FormatUtils.saveNum(1.231f, 2)));
    }

    @Test
    public void aSuspendedStockShowsSuspended() {
        TextView change = new TextView(RuntimeEnvironment.getApplication());
        // A third argument of 1 shows the suspended text whatever the change is; with 0 the change
        // is shown as a percent with two decimals.
        StockUtil.setCustomStockZhangfu(change, 0f, 1);
        assertEquals("停牌", change.getText().toString());
        StockUtil.setCustomStockZhangfu(change, 1.5f, 0);
        assertEquals("1.50%", change.getText().toString());
    }

    @Test
    public void numbersTheUserTypes() {
        assertTrue(StringUtils.isNumber("123456"));
        assertFalse(StringUtils.isNumber("12a4"));
        assertFalse(StringUtils.isNumber(""));
        // A decimal with a zero fraction counts as an integer.
        assertTrue(StringUtils.isInteger("5.0"));
        assertFalse(StringUtils.isInteger("5.5"));
        assertFalse(StringUtils.isInteger("x"));
        // isEmpty accepts any object: an empty list is empty and a number is not.
        assertTrue(StringUtils.isEmpty(new java.util.ArrayList<String>()));
        assertFalse(StringUtils.isEmpty(7));
    }

    @Test
    public void datesShownAndRead() {
        // The default zone is process-wide, so it is saved here and restored in finally.
        TimeZone saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            // Server times are UTC: 00:30 UTC is 08:30 in China.
            long t = StringUtils.getTimeFormat("2019-05-01T00:30:00.000Z");
            assertEquals("2019-05-01 08:30", StringUtils.getSystemTime(t, "yyyy-MM-dd HH:mm"));
            assertEquals("星期三", StringUtils.getWeek(t));
            // Text that cannot be parsed gives 0 rather than an exception.
            assertEquals(0, StringUtils.getTimeFormat("yesterday"));
            // The pattern stops at the hour, so 08时 means 08:00, which is 30 minutes before t.
            assertEquals(t - 30 * 60 * 1000, StringUtils.getLongTime("2019年05月01日 08时", "yyyy年MM月dd日 HH时"));
            assertEquals("05-01 08:30", StringUtils.convertDate(String.valueOf(t)));
            // The input is milliseconds as text; anything that is not a number gives an empty
            // string.
            assertEquals("", StringUtils.convertDate("now"));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void searchAndNewsText() {
        // The two-letter market prefix is dropped, and a bare code passes through unchanged.
        assertEquals("000001", TextUtil.subCode("SZ000001"));
        assertEquals("000001", TextUtil.subCode("000001"));
        // ASCII and full-width punctuation are both removed, while letters and Chinese characters
        // stay.
        assertEquals("平安银行abc", TextUtil.stringFilter("平安(银行)!abc？"));
        // Tags are removed, and &nbsp; becomes a space.
        assertEquals("标题 正文", TextUtil.delHTMLTag("<p>标题</p>&nbsp;<b>正文</b>"));
        // Below 1024 bytes the result is 0K. 12800 / 1024 = 12.5 gives 12.50KB, and 3 × 1024 ×
        // 1024 gives 3.00MB.
        assertEquals("0K", CacheUtils.formatSize(100));
        assertEquals("12.50KB", CacheUtils.formatSize(12800));
        assertEquals("3.00MB", CacheUtils.formatSize(3 * 1024 * 1024));
    }
}
