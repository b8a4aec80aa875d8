/*
 * Formats stock figures for on-screen display and builds the comma-separated code strings that
 * quote and ranking requests take. The code helpers test a code string against market prefixes
 * (read from Store under "hs_profix", with a built-in fallback list), strip the first two
 * characters of a code, and join codes pulled from many bean types. The view helpers write prices,
 * changes, volumes and ratios into TextViews and pick text colours, backgrounds and icons from
 * SkinCompatResources (a few from ResUtil) by the sign of a value, and when tingPai is 1 most of
 * them show placeholder text instead. Sign tests go through the BigDecimal-based compareTo
 * overloads at the end, and large counts are scaled into 万/亿/万亿 units by coverUnit and
 * coverUnitNo.
 */
package cn.cyvoza.stockalert.util;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.bean.EffectRankBean;
import cn.cyvoza.stockalert.crunchies.bean.KzHotStockBean;
import cn.cyvoza.stockalert.crunchies.bean.SixDimenBean;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData;
import cn.cyvoza.stockalert.webservice.modle.EffectRank;
import cn.cyvoza.stockalert.webservice.modle.HotStockListInfo;
import cn.cyvoza.stockalert.webservice.modle.Quote;
import cn.cyvoza.stockalert.webservice.modle.Stock;
import cn.cyvoza.stockalert.webservice.modle.Theme;
import cn.cyvoza.stockalert.webservice.modle.ThemePayload;
import cn.cyvoza.stockalert.webservice.modle.TopNews;

import com.nineoldandroids.animation.ObjectAnimator;
import com.cyvoza.util.Trace;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import skin.support.content.res.SkinCompatResources;

/**
 * 股票涨幅、最新价格等的格式化与显示工具类
 */

public class StockUtil {

    /**
     * 判断是否是股票
     *
     * @param code
     * @return
     */
    public static boolean isStock(String code) {
        // Returns true when the code contains any known prefix. Null, empty and codes shorter than
        // six characters are rejected before Store is read, so "SH60" alone is not a stock even
        // though it matches a prefix.
        if (TextUtils.isEmpty(code))
            return false;
        if (code.length() < 6)
            return false;
        // Prefixes come from the persisted store first; the hard-coded array is used only when
        // that list is null or empty, so a stored list fully replaces the fallback rather than
        // adding to it.
        List<String> hs_profixs = Store.getStore().getHsProfix("hs_profix");
        String[] profixs;

        if (hs_profixs != null && hs_profixs.size() > 0) {
            profixs = hs_profixs.toArray(new String[0]);
        } else {
            // Fallback prefixes; "SZ30" already matches everything "SZ300" matches, so the list
            // overlaps and its order does not affect the result.
            profixs = new String[]{"SH60", "SH9", "SH688", "SZ000", "SZ200", "SZ002", "SZ003", "SZ004", "SZ001", "SZ300", "SZ30"};
        }
        for (String profix : profixs) {
            // Uses contains rather than startsWith, so a prefix anywhere in the string counts:
            // "SH600000" matches "SH60" at index 0, and a longer string with "SZ000" in the middle
            // also matches.
            if (code.contains(profix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * iCode 为空或以 .stk 结尾时视为股票
     */
    public static boolean isStock(Stock stock) {
        // A Stock with no iCode is treated as a stock. Otherwise only the text after the last dot
        // is compared with "stk", e.g. "600000.stk" gives "stk" and returns true.
        if (stock.getiCode() == null)
            return true;
        // With no dot in iCode, lastIndexOf gives -1 and start becomes 0, so the whole iCode must
        // equal "stk" for a true result.
        int start = stock.getiCode().lastIndexOf(".") + 1;
        return stock.getiCode().substring(start).equals("stk");
    }

    /**
     * A code counts as a theme when it contains the two characters "B$" anywhere; null returns
     * false instead of throwing.
     */
    public static boolean isTheme(String code) {
        if (code == null)
            return false;
        return code.indexOf("B$") != -1;
    }

    /**
     * Linear scan comparing each stock's eCode with code using equals. The list and every eCode
     * read before a match must be non-null, since eCode is the receiver of equals.
     */
    public static boolean isMyStock(String code, List<Stock> stocks) {
        for (Stock stock : stocks) {
            if (stock.geteCode().equals(code)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan as isMyStock but through ThemePayload.getTheme().geteCode(); each payload needs a
     * non-null theme and eCode until a match is found.
     */
    public static boolean isMyTheme(String code, List<ThemePayload> themes) {
        for (ThemePayload theme : themes) {
            if (theme.getTheme().geteCode().equals(code)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Drops the first two characters, e.g. "SH600000" becomes "600000". Null or empty gives "",
     * and strings of one or two characters come back unchanged rather than emptied.
     */
    public static String formatCode(String code) {
        if (TextUtils.isEmpty(code))
            return "";
        // Guards substring(2) for short input; a two-character code is returned as is, not as "".
        if (code.length() < 3)
            return code;
        return code.substring(2);
    }

    /**
     * 去掉代码的前两位，并在前后拼接 args[0] 与 args[1]
     *
     * @param codes
     * @param args
     * @return
     */
    public static String formatCode(String codes, String... args) {
        // Wraps the code minus its first two characters between args[0] and args[1], e.g.
        // ("SH600000", "[", "]") gives "[600000]". Fewer than two args, a null code or a code
        // shorter than two characters throws inside the try and yields "".
        try {
            return args[0] + codes.substring(2) + args[1];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Joins each payload's getObj() with commas. Every list joiner below follows this pattern:
     * append "value," per item, then cut at the last comma.
     */
    public static String formatCode(List<Quote.Payload.PayloadBean> stocks) {
        StringBuilder builder = new StringBuilder();
        for (Quote.Payload.PayloadBean stock : stocks) {
            builder.append(stock.getObj() + ",");
        }
        try {
            // Cutting at lastIndexOf(',') removes only the trailing comma: "A,B," becomes "A,B".
            // For an empty list lastIndexOf is -1, substring throws, and the catch turns that into
            // "".
            return builder.substring(0, builder.toString().lastIndexOf(','));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same join as the Quote overload but over RepDataStkData.getObj(); an empty list also ends in
     * "".
     */
    public static String formatCodeHkUs(List<StkData.Data.RepDataStkData> stocks) {
        StringBuilder builder = new StringBuilder();
        for (StkData.Data.RepDataStkData stock : stocks) {
            builder.append(stock.getObj() + ",");
        }
        try {
            return builder.substring(0, builder.toString().lastIndexOf(','));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Joins an array with commas. There is no try here, so an empty array makes lastIndexOf return
     * -1 and substring throw StringIndexOutOfBoundsException to the caller.
     */
    public static String formatCode(String[] codes) {
        StringBuilder builder = new StringBuilder();
        int length = codes.length;
        for (int i = 0; i < length; i++) {
            builder.append(codes[i] + ",");
        }
        // Index of the trailing comma added by the last loop pass; elements that themselves
        // contain commas do not move it.
        int i = builder.toString().lastIndexOf(',');
        return builder.substring(0, i);
    }

    /**
     * Like the array joiner, but null or empty input returns "" up front, which keeps the later
     * substring from seeing -1.
     */
    public static String formatCode2(List<String> codes) {
        if (codes == null || codes.isEmpty())
            return "";
        StringBuilder builder = new StringBuilder();
        for (String code : codes) {
            builder.append(code + ",");
        }
        int i = builder.toString().lastIndexOf(',');
        return builder.substring(0, i);
    }

    /**
     * Splits eCodes into pages of at most 100 per string for batched requests. Null or empty input
     * returns null, not an empty array, so callers must check for null.
     */
    public static String[] formatStockCode2(List<Stock> stocks) {
        if (stocks == null || stocks.isEmpty()) return null;
        int pageSize = 100;
        // Page count rounds up: 250 stocks give ceil(2.5) = 3 pages covering indices 0-99, 100-199
        // and 200-249.
        int size = (int) Math.ceil(((double) stocks.size()) / pageSize);
        String[] results = new String[size];

        for (int i = 0; i < results.length; i++) {
            StringBuilder builder = new StringBuilder();
            // The upper bound is clamped to the list size so the last page stops at the final
            // element instead of running past it.
            for (int index = i * pageSize; index < Math.min((i + 1) * pageSize, stocks.size()); index++) {
                builder.append(stocks.get(index).geteCode());
                builder.append(",");
            }
            // Unlike the other joiners, each page keeps its trailing comma, e.g.
            // "SH600000,SZ000001,".
            results[i] = builder.toString();
        }
        return results;
    }

    /**
     * Joins each stock's eCode; an empty list yields "" through the caught substring exception.
     */
    public static String formatStockCode(List<Stock> stocks) {
        StringBuilder builder = new StringBuilder();
        for (Stock stock : stocks) {
            builder.append(stock.geteCode() + ",");
        }
        try {
            return builder.substring(0, builder.toString().lastIndexOf(','));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Joins SixDimenBean codes; empty input ends in "" through the catch.
     */
    public static String formatStockPoll(List<SixDimenBean> stocks) {
        StringBuilder builder = new StringBuilder();
        for (SixDimenBean stock : stocks) {
            builder.append(stock.getCode() + ",");
        }
        try {
            return builder.substring(0, builder.toString().lastIndexOf(','));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Builds prefixed codes from bare sCode values: a code starting with "6" gets "SH", every
     * other code gets "SZ", e.g. "600000" becomes "SH600000" and "000001" becomes "SZ000001".
     */
    public static String formatHotCode(List<HotStockListInfo> stocks) {
        StringBuilder builder = new StringBuilder();
        for (HotStockListInfo stock : stocks) {
            // A null sCode throws here, outside the try, so the exception reaches the caller.
            if (stock.sCode.startsWith("6")) {
                builder.append("SH" + stock.sCode + ",");
            } else {
                builder.append("SZ" + stock.sCode + ",");
            }
        }
        try {
            return builder.substring(0, builder.toString().lastIndexOf(','));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Appends ".stk" to each full eCode before joining, e.g. "SH600000" becomes "SH600000.stk".
     */
    public static String formatEffecRankcode(List<EffectRankBean> stocks) {
        StringBuilder builder = new StringBuilder();
        for (EffectRankBean stock : stocks) {
            builder.append(stock.getECodeAll() + ".stk" + ",");
        }
        try {
            return builder.substring(0, builder.toString().lastIndexOf(','));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Joins the first eight characters of each rid.
     */
    public static String formatEffecRank(List<EffectRank> stocks) {
        StringBuilder builder = new StringBuilder();
        for (EffectRank stock : stocks) {
            // substring(0, 8) runs in the loop, outside the try, so a rid shorter than eight
            // characters or a null rid throws to the caller rather than returning "".
            builder.append(stock.rid.substring(0, 8) + ",");
        }
        try {
            return builder.substring(0, builder.toString().lastIndexOf(','));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same eight-character cut as formatEffecRank plus a ".stk" suffix per item; short rids throw
     * from the loop here too.
     */
    public static String formatEffecRankIcode(List<EffectRank> stocks) {
        StringBuilder builder = new StringBuilder();
        for (EffectRank stock : stocks) {
            builder.append(stock.rid.substring(0, 8) + ".stk" + ",");
        }
        try {
            return builder.substring(0, builder.toString().lastIndexOf(','));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Joins KzHotStockBean codes unchanged; empty input yields "".
     */
    public static String formatKzHotStock(List<KzHotStockBean> stocks) {
        StringBuilder builder = new StringBuilder();
        for (KzHotStockBean stock : stocks) {
            builder.append(stock.getCode() + ",");
        }
        try {
            return builder.substring(0, builder.toString().lastIndexOf(','));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Joins full eCodes from EffectRankBean without the ".stk" suffix that formatEffecRankcode
     * adds.
     */
    public static String formatEffecRankBean(List<EffectRankBean> stocks) {
        StringBuilder builder = new StringBuilder();
        for (EffectRankBean stock : stocks) {
            builder.append(stock.getECodeAll() + ",");
        }
        try {
            return builder.substring(0, builder.toString().lastIndexOf(','));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Joins iCode values rather than eCode; a null iCode is appended as the text "null".
     */
    public static String formatStockStkCode(List<Stock> stocks) {
        StringBuilder builder = new StringBuilder();
        for (Stock stock : stocks) {
            builder.append(stock.getiCode() + ",");
        }
        try {
            return builder.substring(0, builder.toString().lastIndexOf(','));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Joins the eCode of each payload's theme; a null theme throws in the loop.
     */
    public static String formatThemeCode(List<ThemePayload> themes) {
        StringBuilder builder = new StringBuilder();
        for (ThemePayload theme : themes) {
            builder.append(theme.getTheme().geteCode() + ",");
        }
        try {
            return builder.substring(0, builder.toString().lastIndexOf(','));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same as formatThemeCode but takes Theme objects directly.
     */
    public static String formatThemesCode(List<Theme> themes) {
        StringBuilder builder = new StringBuilder();
        for (Theme theme : themes) {
            builder.append(theme.geteCode() + ",");
        }
        try {
            return builder.substring(0, builder.toString().lastIndexOf(','));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Flattens a list of news lists into one comma-separated id string. A null or empty outer list
     * returns "" early; an outer list whose inner lists are all empty also ends in "" through the
     * catch.
     */
    public static String formatPowerRidNews(List<List<TopNews>> newsList) {
        if (newsList == null || newsList.size() == 0)
            return "";
        StringBuilder builder = new StringBuilder();
        // Outer order and then inner order is kept, so ids appear in the order they are displayed
        // in the nested lists.
        for (List<TopNews> news : newsList) {
            for (TopNews item : news) {
                builder.append(item.getId() + ",");
            }
        }
        try {
            return builder.substring(0, builder.toString().lastIndexOf(','));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Joins each theme's iCode; null or empty input returns "" before any building starts.
     */
    public static String formatPowerRid(List<ThemePayload> themes) {
        if (themes == null || themes.size() == 0)
            return "";
        StringBuilder builder = new StringBuilder();
        for (ThemePayload theme : themes) {
            builder.append(theme.getTheme().getiCode() + ",");
        }
        try {
            return builder.substring(0, builder.toString().lastIndexOf(','));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Passes the rid through unchanged, so callers can use the same method name for a single id
     * and for a list.
     */
    public static String formatPowerRid(String rid) {
        return rid;
    }

    /**
     * Divisor applied to raw volume before unit scaling in the chengjiaoliang setters; integer
     * division drops the remainder, e.g. 12399 / 100 = 123.
     */
    private static final int DIVIDE_NUM = 100;


    /**
     * 设置时间，time 为秒级时间戳
     */
    public static void setShiJianText(TextView text, long time) {
        // Null views are ignored, as in nearly every setter below.
        if (text == null)
            return;
        // time is in seconds and is multiplied by 1000 for the millisecond value SimpleDateFormat
        // expects. The pattern is 24-hour, and the default time zone of the device decides the
        // hour shown.
        text.setText(new SimpleDateFormat("HH:mm").format(time * 1000));
    }

    /**
     * Colours price by comparing it with compare: below is stockDown, equal is colorTextGrey,
     * above is colorPrimaryRed.
     */
    public static void setChenJiaoJiaText(TextView text, float price, float compare) {
        if (text == null)
            return;
        int r = StockUtil.compareTo(price, compare);
        // compareTo only returns -1, 0 or 1, so the default label shares the -1 branch and is
        // there only to make the switch exhaustive.
        switch (r) {
            default:
            case -1:
                text.setTextColor(SkinCompatResources.getInstance().getColor(R.color.stockDown));
                break;
            case 0:
                text.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorTextGrey));
                break;
            case 1:
                text.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorPrimaryRed));
                break;
        }
        // String.format without a Locale uses the default locale, so the decimal separator follows
        // the device setting, while the Locale.CHINA calls elsewhere always print a dot.
        text.setText(String.format("%.2f", price));
    }

    /**
     * 根据当前价与昨日收盘计算涨幅并设置
     */
    public static void setZhangfuText(TextView text, float now, float yesterDate) {
        // Derives zhangfu as a percentage of yesterDate and colours it by sign.
        if (text == null)
            return;
        // Example: now 10.5 and yesterDate 10 give 0.5 * 100 / 10 = 5.0, shown as "5.00%" in
        // colorPrimaryRed. yesterDate must be nonzero: zero gives an infinite or NaN float, and
        // BigDecimal rejects that with NumberFormatException in compareTo.
        float zhangfu = (now - yesterDate) * 100 / yesterDate;
        int r = StockUtil.compareTo(zhangfu, 0.00f);
        switch (r) {
            default:
            case -1:
                text.setTextColor(SkinCompatResources.getInstance().getColor(R.color.stockDown));
                break;
            case 0:
                text.setTextColor(SkinCompatResources.getInstance().getColor(R.color.textColorGray));
                break;
            case 1:
                text.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorPrimaryRed));
                break;
        }
        text.setText(String.format("%.2f", zhangfu) + "%");
    }

    /**
     * When tingPai is 1 shows "--" in grey and stops; otherwise prints a with a percent sign and
     * colours by its sign, using ResUtil colours instead of the skin resources.
     */
    public static void setZhangfuText1(TextView tv, float a, int tingPai) {
        if (tv == null)
            return;
        if (tingPai == 1) {
            tv.setText("--");
            tv.setTextColor(ResUtil.getColor(R.color.textColorGray));
            return;
        }

        // "%%" prints a literal percent sign, e.g. 1.5 gives "1.50%".
        tv.setText(String.format(Locale.CHINA, "%.2f%%", a));    /** 0.00%*/
        int r = StockUtil.compareTo(a, 0.00f);
        switch (r) {
            default:
            case -1:
                tv.setTextColor(ResUtil.getColor(R.color.stockDown));
                break;
            case 0:
                tv.setTextColor(ResUtil.getColor(R.color.textColorGray));
                break;
            case 1:
                tv.setTextColor(ResUtil.getColor(R.color.colorPrimaryRed));
                break;
        }

    }

    /**
     * Prints a followed by result and sets both text colour and a background drawable by sign.
     * When tingPai is 1 only "-" and grey text are set, and the background keeps whatever it had
     * before.
     */
    public static void setHotColorText(TextView tv, float a, int tingPai, String result) {
        if (tv == null)
            return;
        if (tingPai == 1) {
            tv.setText("-");
            tv.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorTextGrey));
            return;
        }
        int r = StockUtil.compareTo(a, 0.00f);
        switch (r) {
            default:
            case -1:
                tv.setText(String.format("%.2f", a) + result);
                tv.setTextColor(SkinCompatResources.getInstance().getColor(R.color.stockDown));
                tv.setBackgroundResource(R.drawable.bg_hot_diefu);
                break;
            case 0:
                tv.setText(String.format("%.2f", a) + result);
                tv.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorTextGrey));
                tv.setBackgroundResource(R.drawable.bg_hot_normal);
                break;
            case 1:
                // Only positive values get an explicit plus sign; negatives already carry their
                // minus from the format, e.g. 2.5 gives "+2.50" and -2.5 gives "-2.50".
                tv.setText(String.format("+%.2f", a) + result);
                tv.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorPrimaryRed));
                tv.setBackgroundResource(R.drawable.bg_hot_zhangfu);
                break;
        }

    }

    /**
     * Same signed text and colours as setHotColorText, but the background is left alone.
     */
    public static void setColorText(TextView tv, float a, int tingPai, String result) {
        if (tv == null)
            return;
        if (tingPai == 1) {
            tv.setText("-");
            tv.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorTextGrey));
            return;
        }
        int r = StockUtil.compareTo(a, 0.00f);
        switch (r) {
            default:
            case -1:
                tv.setText(String.format("%.2f", a) + result);
                tv.setTextColor(SkinCompatResources.getInstance().getColor(R.color.stockDown));
                break;
            case 0:
                tv.setText(String.format("%.2f", a) + result);
                tv.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorTextGrey));
                break;
            case 1:
                tv.setText(String.format("+%.2f", a) + result);
                tv.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorPrimaryRed));
                break;
        }
    }

    /**
     * Shows shoupan with two decimals but picks the colour from the sign of zhangdie1, so price
     * and change have to be passed together.
     */
    public static void setShouPrice(TextView tv, float shoupan, float zhangdie1, int tingpai) {
        if (tv == null) {
            return;
        }
        if (tingpai == 1) {
            tv.setText("-");
            tv.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorTextGrey));
            return;
        }
        tv.setText(String.format(Locale.CHINA, "%.2f", shoupan));
        int r = StockUtil.compareTo(zhangdie1, 0.00f);
        switch (r) {
            default:
            case -1:
                tv.setTextColor(SkinCompatResources.getInstance().getColor(R.color.stockDown));
                break;
            case 0:
                tv.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorTextGrey));
                break;
            case 1:
                tv.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorPrimaryRed));
                break;
        }
    }

    /**
     * Formats kaipan with the result suffix and colours it against shoupan, using the
     * textColorGreen/textColorRed palette rather than stockDown/colorPrimaryRed.
     */
    public static void setColorText(TextView tv, float kaipan, float shoupan, int tingpai, String result) {
        if (tv == null)
            return;
        // Only a positive kaipan is compared; zero or negative values skip comparison and are
        // printed in gray as they are.
        if (kaipan > 0) {
            int r = StockUtil.compareTo(kaipan, shoupan);
            switch (r) {
                default:
                case -1:
                    tv.setText(String.format("%.2f", kaipan) + result);
                    tv.setTextColor(SkinCompatResources.getInstance().getColor(R.color.textColorGreen));
                    break;
                case 0:
                    tv.setText(String.format("%.2f", kaipan) + result);
                    tv.setTextColor(SkinCompatResources.getInstance().getColor(R.color.textColorGray));
                    break;
                case 1:
                    tv.setText(String.format("%.2f", kaipan) + result);
                    tv.setTextColor(SkinCompatResources.getInstance().getColor(R.color.textColorRed));
                    break;
            }
        } else {
            // The non-positive case still prints the number, so 0 shows as "0.00" plus result.
            tv.setText(String.format("%.2f", kaipan) + result);
            tv.setTextColor(SkinCompatResources.getInstance().getColor(R.color.textColorGray));
        }
    }

    /**
     * Colours kaipan against shoupan when kaipan is positive; for zero or negative kaipan the view
     * keeps its previous text and colour unless tingpai is 1.
     */
    public static void setColorText(TextView tv, float kaipan, float shoupan, int tingpai) {
        if (tv == null)
            return;
        if (kaipan > 0) {
            int r = StockUtil.compareTo(kaipan, shoupan);
            switch (r) {
                default:
                case -1:
                    tv.setText(String.format("%.2f", kaipan));
                    tv.setTextColor(SkinCompatResources.getInstance().getColor(R.color.textColorGreen));
                    break;
                case 0:
                    tv.setText(String.format("%.2f", kaipan));
                    tv.setTextColor(SkinCompatResources.getInstance().getColor(R.color.textColorGray));
                    break;
                case 1:
                    tv.setText(String.format("%.2f", kaipan));
                    tv.setTextColor(SkinCompatResources.getInstance().getColor(R.color.textColorRed));
                    break;
            }
        }
        // Checked after the comparison so that, when tingpai is 1, "-" in gray overwrites whatever
        // the switch just wrote.
        if (tingpai == 1) {
            tv.setText("-");
            tv.setTextColor(SkinCompatResources.getInstance().getColor(R.color.textColorGray));
        }
    }

    /**
     * Shows a whole number by sign: negatives are printed without their minus in textColorGreen,
     * e.g. -300 shows "300"; zero is gray and positives red.
     */
    public static void setColorText(TextView tv, long a, int tingPai) {
        if (tv == null)
            return;
        // The long is widened to float by overload resolution for this sign test only; the text
        // below is built from the exact long.
        int r = StockUtil.compareTo(a, 0.00f);
        switch (r) {
            default:
            case -1:
                tv.setTextColor(SkinCompatResources.getInstance().getColor(R.color.textColorGreen));
                // Negation makes the digits positive because the green colour already carries the
                // direction.
                tv.setText(String.valueOf(-a));
                break;
            case 0:
                tv.setTextColor(SkinCompatResources.getInstance().getColor(R.color.textColorGray));
                tv.setText(String.valueOf(a));
                break;
            case 1:
                tv.setTextColor(SkinCompatResources.getInstance().getColor(R.color.textColorRed));
                tv.setText(String.valueOf(a));
                break;
        }
    }

    /**
     * 设置股票的当前实时价格等信息，停牌时显示 "--"
     *
     * @param text       控件
     * @param now        当前数据
     * @param yesterDate 用于和0比较，得到颜色
     * @param tingPai    停牌等状态
     */
    public static void setZuiXinJiaText(TextView text, float now, float yesterDate, int tingPai) {
        // Uses "--" as the text shown when tingPai is 1.
        setZuiXinJiaText1(text, now, yesterDate, tingPai, "--");
    }

    /** setZuiXinJiaText1 for a quote read from the cache. */
    public static void setCacheZuiXinJiaText(TextView text, float now, float yesterDate, int tingPai, String result) {
        // Lets the caller choose the text shown when tingPai is 1.
        setZuiXinJiaText1(text, now, yesterDate, tingPai, result);
    }
    /**
     * 设置股票的当前实时价格等信息
     *
     * @param text       控件
     * @param now        当前数据
     * @param yesterDate 用于和0比较，得到颜色
     * @param tingPai    停牌等状态
     * @param result     停牌时显示的文字
     */
    public static void setZuiXinJiaText1(TextView text, float now, float yesterDate, int tingPai, String result) {
        // When tingPai is 1 shows result in grey; otherwise prints now with two decimals and takes
        // the colour from yesterDate's sign, not from now.
        if (text == null)
            return;
        if (tingPai == 1) {
            text.setText(result);
            text.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorTextGrey));
        } else {
            text.setText(String.format(Locale.CHINA, "%.2f", now));

            // yesterDate is compared with zero, not with now, so callers pass a change value here;
            // for example now 10.00 with yesterDate -0.3 is drawn in stockDown.
            int r = StockUtil.compareTo(yesterDate, 0.00f);
            switch (r) {
                default:
                case -1:
                    text.setTextColor(SkinCompatResources.getInstance().getColor(R.color.stockDown));
                    break;
                case 0:
                    text.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorTextGrey));

                    break;
                case 1:
                    text.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorPrimaryRed));

                    break;
            }
        }
    }
    /**
     * 设置股票的当前实时价格等信息
     *
     * @param text       控件
     * @param now        当前数据
     * @param yesterDate 用于和0比较，得到颜色
     * @param tingPai    停牌等状态
     */
    public static void setZuiXinJiaText(TextView text, float now, float yesterDate, int tingPai, String result) {
        // Prints now and colours by yesterDate's sign with no tingPai branch, so this overload
        // always shows a number.
        if (text == null)
            return;

        text.setText(String.format("%.2f", now));

        int r = StockUtil.compareTo(yesterDate, 0.00f);
        switch (r) {
            default:
            case -1:
                text.setTextColor(SkinCompatResources.getInstance().getColor(R.color.stockDown));
                break;
            case 0:
                text.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorTextGrey));

                break;
            case 1:
                text.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorPrimaryRed));

                break;
        }

    }

    /**
     * Sets only colour and an arrow icon from zhangfu's sign; the text is not set in these
     * branches, so the caller supplies it. When tingPai is 1 a fixed escaped label in gray is
     * written instead.
     */
    public static void setNewsStockZhangfuText(TextView text, ImageView imageView, float zhangfu, int tingPai) {
        if (text == null)
            return;
        if (tingPai == 1) {
            // The early return skips the icon, so a recycled view keeps its old arrow.
            text.setText("\u505c\u724c");
            text.setTextColor(SkinCompatResources.getInstance().getColor(R.color.textColorGray));
            return;
        }

        int r = StockUtil.compareTo(zhangfu, 0.00f);
        switch (r) {
            default:
            case -1:
                text.setTextColor(SkinCompatResources.getInstance().getColor(R.color.stockDown));
                // imageView must be non-null whenever zhangfu is nonzero; only text is
                // null-checked above.
                imageView.setImageDrawable(SkinCompatResources.getInstance().getDrawable(R.drawable.icon_status_down));
                break;
            case 0:
                text.setTextColor(SkinCompatResources.getInstance().getColor(R.color.textColorGray));
                break;
            case 1:
                text.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorPrimaryRed));
                imageView.setImageDrawable(SkinCompatResources.getInstance().getDrawable(R.drawable.icon_status_top));
                break;
        }
    }

    /**
     * Prints zhangfu as a percentage and sets text colour, layout background and arrow icon
     * together by sign; l and imageView must be non-null for nonzero values.
     */
    public static void setNewsZhangfuText(TextView text, LinearLayout l, ImageView imageView, float zhangfu, int tingPai) {
        if (text == null)
            return;
        if (tingPai == 1) {
            text.setText("\u505c\u724c");
            text.setTextColor(SkinCompatResources.getInstance().getColor(R.color.textColorGray));
            return;
        }

        text.setText(String.format(Locale.CHINA, "%.2f%%", zhangfu));
        int r = StockUtil.compareTo(zhangfu, 0.00f);
        switch (r) {
            default:
            case -1:
                text.setTextColor(SkinCompatResources.getInstance().getColor(R.color.stockDown));
                // A zero zhangfu changes only the text colour, leaving the previous background and
                // icon on a reused layout.
                l.setBackground(SkinCompatResources.getInstance().getDrawable(R.drawable.icon_bg_down));
                imageView.setImageDrawable(SkinCompatResources.getInstance().getDrawable(R.drawable.icon_status_down));
                break;
            case 0:
                text.setTextColor(SkinCompatResources.getInstance().getColor(R.color.textColorGray));
                break;
            case 1:
                text.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorPrimaryRed));
                l.setBackground(SkinCompatResources.getInstance().getDrawable(R.drawable.icon_bg_top));
                imageView.setImageDrawable(SkinCompatResources.getInstance().getDrawable(R.drawable.icon_status_top));
                break;
        }
    }

    /**
     * Percentage text in Locale.CHINA, so the decimal point is a dot regardless of device locale;
     * every branch writes the same text and differs only in colour.
     */
    public static void setZhangfuText(TextView text, float zhangfu, int tingPai) {
        if (text == null)
            return;

        if (tingPai == 1) {
            text.setText("\u505c\u724c");
            text.setTextColor(SkinCompatResources.getInstance().getColor(R.color.textColorGray));
            return;
        }

        int r = StockUtil.compareTo(zhangfu, 0.00f);
        switch (r) {
            default:
            case -1:
                text.setText(String.format(Locale.CHINA, "%.2f%%", zhangfu));    /** 0.00%*/
                text.setTextColor(SkinCompatResources.getInstance().getColor(R.color.stockDown));
                break;
            case 0:
                text.setText(String.format(Locale.CHINA, "%.2f%%", zhangfu));    /** 0.00%*/
                text.setTextColor(SkinCompatResources.getInstance().getColor(R.color.textColorGray));
                break;
            case 1:
                text.setText(String.format(Locale.CHINA, "%.2f%%", zhangfu));    /** 0.00%*/
                text.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorPrimaryRed));
                break;
        }
    }

    /**
     * 设置涨幅的文字颜色等信息
     *
     * @param text    控件
     * @param zhangfu 涨幅
     * @param tingPai 停牌等状态
     */
    public static void setBDZhangfuText(TextView text, float zhangfu, int tingPai) {
        // Like setZhangfuText with tingPai but without the percent sign, e.g. -1.25 shows "-1.25"
        // in stockDown.
        if (text == null)
            return;
        if (tingPai == 1) {
            text.setText("\u505c\u724c");
            text.setTextColor(SkinCompatResources.getInstance().getColor(R.color.textColorGray));
            return;
        }

        int r = StockUtil.compareTo(zhangfu, 0.00f);
        switch (r) {
            default:
            case -1:
                text.setTextColor(SkinCompatResources.getInstance().getColor(R.color.stockDown));
                break;
            case 0:
                text.setTextColor(SkinCompatResources.getInstance().getColor(R.color.textColorGray));
                break;
            case 1:
                text.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorPrimaryRed));
                break;
        }
        // The text is written after the colour, using the default locale.
        text.setText(String.format("%.2f", zhangfu));
    }

    /**
     * Colours a separate background view by zhangfu's sign and writes the percentage into text;
     * the text colour is never changed here, so it comes from the layout. Both views must be
     * non-null or nothing is updated.
     */
    public static void setNewZhangfuText(View bgTv, TextView text, float zhangfu, int tingPai) {
        if (text == null || bgTv == null)
            return;

        if (tingPai == 1) {
            text.setText("\u505c\u724c");
            bgTv.setBackgroundResource(R.drawable.bg_userstock_gray);
        } else {

            int r = StockUtil.compareTo(zhangfu, 0.00f);
            switch (r) {
                default:
                case -1:
                    bgTv.setBackgroundResource(R.drawable.bg_userstock_green);
                    break;
                case 0:
                    bgTv.setBackgroundResource(R.drawable.bg_userstock_gray);

                    break;
                case 1:
                    bgTv.setBackgroundResource(R.drawable.bg_userstock_index);
                    break;
            }
            text.setText(String.format("%.2f", zhangfu) + "%");
        }
    }

    /**
     * Same backgrounds as setNewZhangfuText, and each branch also sets a text colour of its own.
     */
    public static void setNewZhangfuText2(View bgTv, TextView text, float zhangfu, int tingPai) {
        if (text == null || bgTv == null)
            return;

        if (tingPai == 1) {
            text.setText("\u505c\u724c");
            bgTv.setBackgroundResource(R.drawable.bg_userstock_gray);
        } else {

            int r = StockUtil.compareTo(zhangfu, 0.00f);
            switch (r) {
                default:
                case -1:
                    bgTv.setBackgroundResource(R.drawable.bg_userstock_green);
                    text.setTextColor(SkinCompatResources.getInstance().getColor(R.color.textColorGray));
                    break;
                case 0:
                    bgTv.setBackgroundResource(R.drawable.bg_userstock_gray);
                    text.setTextColor(SkinCompatResources.getInstance().getColor(R.color.stockDown));
                    break;
                case 1:
                    bgTv.setBackgroundResource(R.drawable.bg_userstock_index);
                    text.setTextColor(SkinCompatResources.getInstance().getColor(R.color.b_f45d50));
                    break;
            }
            text.setText(String.format("%.2f", zhangfu) + "%");
        }
    }

    /**
     * Picks a background drawable for text by sign and writes the percentage; when tingPai is 1 a
     * fixed escaped label with tingpai_bg is shown and the method returns before the percentage is
     * written.
     */
    public static void setCustomStockZhangfu(TextView text, float zhangfu, int tingPai) {
        if (text == null)
            return;

        if (tingPai == 1) {
            text.setText("\u505c\u724c");
            text.setBackgroundResource(R.drawable.tingpai_bg);
            return;
        } else {

            int r = StockUtil.compareTo(zhangfu, 0.00f);
            switch (r) {
                default:
                case -1:
                    text.setBackgroundResource(R.drawable.diezhang_bg);
                    break;
                case 0:
                    text.setBackgroundResource(R.drawable.tingpai_bg);

                    break;
                case 1:
                    text.setBackgroundResource(R.drawable.zhangdie_bg);
                    break;
            }
            text.setText(String.format("%.2f", zhangfu) + "%");
        }
        text.setText(String.format("%.2f", zhangfu) + "%");
    }

    /**
     * Shows the code without its first two characters; null code leaves the view unchanged. The
     * code must have at least two characters because substring(2) is not length-guarded here.
     */
    public static void setCodeText(TextView codeText, String code) {
        if (codeText == null)
            return;

        if (code == null) {
            return;
        }
        // Unlike formatCode, a two-character code would become "" here rather than staying as it
        // is.
        codeText.setText(code.substring(2));

    }

    /**
     * Flips the view about its X axis and swaps in new zhangfu text half-way through, so the
     * change happens while the view is edge-on.
     */
    public static void setAnimator(final TextView tv, final float zhangfu, final int tingPai) {
        if (tv == null)
            return;
        // Keyframes 0, 90, 0 over 600 ms put the 90-degree point at about 300 ms, which matches
        // the delay of the posted update below.
        ObjectAnimator anim = ObjectAnimator.ofFloat(tv, "rotationX", 0, 90, 0).setDuration(600);
        anim.start();

        // 翻转到一半时更新文字
        tv.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the view's UI thread after the delay; the anonymous Runnable keeps tv
                // referenced until then.
                setZhangfuBgText(tv, zhangfu, tingPai);
            }
        }, 300);
    }

    /**
     * 设置涨幅的文字及背景颜色
     *
     * @param text    控件
     * @param zhangfu 涨幅
     * @param tingPai 停牌等状态
     */
    public static void setZhangfuBgText(TextView text, float zhangfu, int tingPai) {
        // Uses background colour rather than text colour to show direction: stockDown for
        // negative, colorTextGrey for zero or when tingPai is 1, colorPrimaryRed for positive,
        // which also gets a plus sign.
        if (text == null)
            return;

        if (tingPai == 1) {
            text.setText("\u505c\u724c");
            // When tingPai is 1 the text becomes a fixed escaped label and no number is shown.
            text.setBackgroundColor(SkinCompatResources.getInstance().getColor(R.color.colorTextGrey));
        } else {

            int r = StockUtil.compareTo(zhangfu, 0.00f);
            switch (r) {
                default:
                case -1:
                    text.setText(String.format("%.2f", zhangfu) + "%");
                    text.setBackgroundColor(SkinCompatResources.getInstance().getColor(R.color.stockDown));
                    break;
                case 0:
                    text.setText(String.format("%.2f", zhangfu) + "%");
                    text.setBackgroundColor(SkinCompatResources.getInstance().getColor(R.color.colorTextGrey));

                    break;
                case 1:
                    // Example: zhangfu 3.2 shows "+3.20%" on a colorPrimaryRed background.
                    text.setText(String.format("+%.2f", zhangfu) + "%");
                    text.setBackgroundColor(SkinCompatResources.getInstance().getColor(R.color.colorPrimaryRed));
                    break;
            }
        }
    }

    /**
     * 设置涨幅的文字颜色等信息，按指定小数位数显示
     *
     * @param text    控件
     * @param zhangfu 涨幅
     * @param tingPai 停牌等状态
     * @param digits  小数位数
     */
    public static void setZhangfuText(TextView text, float zhangfu, int tingPai, int digits) {
        // Same colouring as the two-decimal version, but the precision comes from digits and the
        // tingPai text is white instead of gray.
        if (text == null)
            return;
        if (tingPai == 1) {
            text.setText("\u505c\u724c");
            // android.R.color.white is fetched through the skin wrapper, so skin overrides can
            // replace it too.
            text.setTextColor(SkinCompatResources.getInstance().getColor(android.R.color.white));
        } else {

            int r = StockUtil.compareTo(zhangfu, 0.00f);
            switch (r) {
                default:
                case -1:
                    text.setTextColor(SkinCompatResources.getInstance().getColor(R.color.stockDown));
                    // The format string is built at runtime: digits 3 gives "%.3f", so 1.5 shows
                    // "1.500%"; digits must be zero or more for Formatter to accept it.
                    text.setText(String.format("%." + digits + "f", zhangfu) + "%");
                    break;
                case 0:
                    text.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorTextGrey));
                    text.setText(String.format("%." + digits + "f", zhangfu) + "%");

                    break;
                case 1:
                    text.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorPrimaryRed));
                    text.setText(String.format("%." + digits + "f", zhangfu) + "%");
                    break;
            }
        }
    }

    /**
     * Writes only the text with digits decimals and never touches colour; all three branches
     * produce the same string.
     */
    public static void setZhangfuText2(TextView text, float zhangfu, int tingPai, int digits) {
        if (text == null)
            return;
        if (tingPai == 1) {
            text.setText("\u505c\u724c");
        } else {

            int r = StockUtil.compareTo(zhangfu, 0.00f);
            switch (r) {
                default:
                case -1:
                    text.setText(String.format("%." + digits + "f", zhangfu) + "%");
                    break;
                case 0:
                    text.setText(String.format("%." + digits + "f", zhangfu) + "%");

                    break;
                case 1:
                    text.setText(String.format("%." + digits + "f", zhangfu) + "%");
                    break;
            }
        }
    }

    /**
     * Prints now with two decimals and picks the background of bgTv from date's sign; when tingPai
     * is 1 shows result on the gray background.
     */
    public static void setNewZuiXinJiaText(View bgTv, TextView text, float now, float date, int tingPai, String result) {
        if (text == null || bgTv == null)
            return;
        if (tingPai == 1) {
            text.setText(result);
            bgTv.setBackgroundResource(R.drawable.bg_userstock_gray);
        } else {
            text.setText(String.format("%.2f", now));

            int r = StockUtil.compareTo(date, 0.00f);
            switch (r) {
                default:
                case -1:
                    bgTv.setBackgroundResource(R.drawable.bg_userstock_green);
                    break;
                case 0:
                    bgTv.setBackgroundResource(R.drawable.bg_userstock_gray);
                    break;
                case 1:
                    bgTv.setBackgroundResource(R.drawable.bg_userstock_index);
                    break;
            }
        }
    }

    /**
     * Same steps as setNewZuiXinJiaText, kept as a separate entry point for values read from the
     * cache.
     */
    public static void setNewCacheZuiXinJiaText(View bgTv, TextView text, float now, float date, int tingPai, String result) {
        if (text == null || bgTv == null)
            return;
        if (tingPai == 1) {
            text.setText(result);
            bgTv.setBackgroundResource(R.drawable.bg_userstock_gray);
        } else {
            text.setText(String.format("%.2f", now));

            int r = StockUtil.compareTo(date, 0.00f);
            switch (r) {
                default:
                case -1:
                    bgTv.setBackgroundResource(R.drawable.bg_userstock_green);
                    break;
                case 0:
                    bgTv.setBackgroundResource(R.drawable.bg_userstock_gray);
                    break;
                case 1:
                    bgTv.setBackgroundResource(R.drawable.bg_userstock_index);
                    break;
            }
        }
    }

    /**
     * Prints now and sets text colour, layout background and arrow icon from date's sign. All
     * three views must be non-null or nothing changes.
     */
    public static void setNewsZuiXinJiaText(TextView text, LinearLayout l, ImageView imageView, float now, float date, int tingPai, String result) {
        if (text == null || l == null || imageView == null)
            return;
        // A now of exactly zero is treated like tingPai 1 and shows result, so a missing price
        // never appears as "0.00".
        if (tingPai == 1 || compareTo(now, 0.00f) == 0) {
            text.setText(result);
            text.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorTextGrey));
            return;
        }

        text.setText(String.format("%.2f", now));
        int r = StockUtil.compareTo(date, 0.00f);
        switch (r) {
            default:
            case -1:
                text.setTextColor(SkinCompatResources.getInstance().getColor(R.color.stockDown));
                l.setBackground(SkinCompatResources.getInstance().getDrawable(R.drawable.icon_bg_down));
                imageView.setImageDrawable(SkinCompatResources.getInstance().getDrawable(R.drawable.icon_status_down));
                break;
            case 0:
                text.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorTextGrey));

                break;
            case 1:
                text.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorPrimaryRed));
                l.setBackground(SkinCompatResources.getInstance().getDrawable(R.drawable.icon_bg_top));
                imageView.setImageDrawable(SkinCompatResources.getInstance().getDrawable(R.drawable.icon_status_top));
                break;
        }
    }

    /**
     * Sets only the text colour from value's sign and leaves the text as it is.
     */
    public static void setDynamicTextColor(TextView text, float value) {
        if (text == null)
            return;
        int r = StockUtil.compareTo(value, 0.00f);
        switch (r) {
            default:
            case -1:
                text.setTextColor(SkinCompatResources.getInstance().getColor(R.color.stockDown));
                break;
            case 0:
                text.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorTextGrey));
                break;
            case 1:
                text.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorPrimaryRed));
                break;
        }
    }

    /**
     * Like setNewsZuiXinJiaText for a single TextView: zero now or tingPai 1 shows result in grey,
     * otherwise now with digits decimals coloured by date's sign.
     */
    public static void setZuiXinJiaText(TextView text, float now, float date, int tingPai, String result, int digits) {
        if (text == null)
            return;

        // now is tested against zero before formatting, so 0 prints result rather than "0.00".
        if (tingPai == 1 || compareTo(now, 0.00f) == 0) {
            text.setText(result);
            text.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorTextGrey));
        } else {
            // Example: digits 3 and now 12.5 give "12.500".
            text.setText(String.format("%." + digits + "f", now));

            int r = StockUtil.compareTo(date, 0.00f);
            switch (r) {
            default:
            case -1:
            text.setTextColor(SkinCompatResources.getInstance().getColor(R.color.stockDown));
            break;
            case 0:
                text.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorTextGrey));

                break;
            case 1:
                text.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorPrimaryRed));

                break;
            }
        }
    }

    /**
     * 设置涨跌幅
     *
     * @param t
     * @param zhangdie
     * @param zhangdie1
     */
    public static void setZhangdieText(TextView t, float zhangdie, float zhangdie1) {
        // zhangdie1 is the float flag here: exactly 1 shows "--" in grey through ResUtil; any
        // other value prints zhangdie with two decimals coloured by its sign.
        if (t == null)
            return;

        // A float equality test; the flag is expected to arrive as an exact whole number such as
        // 1.0f.
        if (zhangdie1 == 1) {
            t.setText("--");
            t.setTextColor(ResUtil.getColor(R.color.colorTextGrey));
        } else {
            t.setText(String.format(Locale.CHINA, "%.2f", zhangdie));
            int r = compareTo(zhangdie, 0.00f);
            switch (r) {
                default:
                case -1:
                    t.setTextColor(SkinCompatResources.getInstance().getColor(R.color.stockDown));
                    break;
                case 0:
                    t.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorTextGrey));
                    break;
                case 1:
                    t.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorPrimaryRed));
                    break;
            }
        }
    }

    /**
     * 设置图片，涨红跌绿
     *
     * @param t
     * @param zhangdie
     */
    public static void setZhangdieImg(ImageView t, float zhangdie) {
        // Chooses ic_die for negative and ic_zhang for positive; zero sets the view to GONE. The
        // ImageView is not null-checked.
        int r = compareTo(zhangdie, 0.00f);
        switch (r) {
            default:
            case -1:
                t.setImageResource(R.drawable.ic_die);
                break;
            case 0:
                // GONE also frees the view's layout space, not just its drawing.
                t.setVisibility(View.GONE);
                break;
            case 1:
                t.setImageResource(R.drawable.ic_zhang);
                break;
        }
    }

    /**
     * 涨时显示第一个图片，跌时显示第二个图片
     *
     * @param texiao
     * @param t
     * @param zhangdie
     */
    public static void setAnylstZhangdieImg(ImageView texiao, ImageView t, float zhangdie) {
        // Shows texiao for positive and t for negative, and hides both at zero, so at most one of
        // the two views is visible after each call.
        int r = compareTo(zhangdie, 0.00f);
        switch (r) {
            default:
            case -1:
                texiao.setVisibility(View.GONE);
                t.setVisibility(View.VISIBLE);
                break;
            case 0:
                texiao.setVisibility(View.GONE);
                t.setVisibility(View.GONE);
                break;
            case 1:
                texiao.setVisibility(View.VISIBLE);
                t.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 设置图片，涨红跌绿
     *
     * @param t
     * @param zhangdie
     */
    public static void setZhangdieImg1(ImageView t, float zhangdie) {
        // Same scheme as setZhangdieImg with the ic_imitate_price drawables.
        int r = compareTo(zhangdie, 0.00f);
        switch (r) {
            default:
            case -1:
                t.setImageResource(R.drawable.ic_imitate_price_down);
                break;
            case 0:
                t.setVisibility(View.GONE);
                break;
            case 1:
                t.setImageResource(R.drawable.ic_imitate_price);
                break;
        }
    }

    /**
     * 设置图片，涨红跌绿
     *
     * @param t
     * @param zhangdie
     */
    public static void setZhangdieImg2(ImageView t, float zhangdie) {
        // Sets VISIBLE explicitly in both nonzero branches, so a view hidden by an earlier zero
        // value reappears when the sign changes.
        int r = compareTo(zhangdie, 0.00f);
        switch (r) {
            default:
            case -1:
                t.setVisibility(View.VISIBLE);
                t.setImageResource(R.drawable.ic_scatter_down);
                break;
            case 0:
                t.setVisibility(View.GONE);
                break;
            case 1:
                t.setVisibility(View.VISIBLE);
                t.setImageResource(R.drawable.ic_scatter_up);
                break;
        }
    }

    /**
     * 设置成交额，按万、亿等单位显示
     *
     * @param chengjiaoE 成交额
     */
    public static void setChengJiaoEText(TextView text, long chengjiaoE) {
        // Prints the amount scaled by coverUnit in colorTextNormal, e.g. 5550000 shows "555.0万".
        if (text == null)
            return;
        text.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorTextNormal));
        text.setText(coverUnit(chengjiaoE));
    }

    /**
     * Same unit text as setChengJiaoEText without setting a colour.
     */
    public static void setChengJiaoEText(TextView text, long chengjiaoE, int tingPai) {
        if (text == null)
            return;
        text.setText(coverUnit(chengjiaoE));
    }

    /**
     * Same output as the two-argument setChengJiaoEText.
     */
    public static void setTextUnit(TextView text, long chengjiaoE, int tingPai) {
        if (text == null)
            return;
        text.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorTextNormal));
        text.setText(coverUnit(chengjiaoE));
    }



    /**
     * Divides by DIVIDE_NUM, then rounds to a whole unit value with coverUnitNo, e.g. 1234500 /
     * 100 = 12345, shown as "1万".
     */
    public static void setChengJiaoLiangTextEx(TextView text, long chengjiaoliang) {
        if (text == null)
            return;
        text.setText(coverUnitNo(chengjiaoliang / DIVIDE_NUM));
    }
    /**
     * Prints scaled volume like setChengJiaoLiangTextEx and styles it by flag: 0 gives stockDown
     * text on bg_detail_green, every other value colorPrimaryRed on bg_detail_red. view must be
     * non-null.
     */
    public static void setChengJiaoLiangTextEx2(TextView text, View view, long chengjiaoliang,int flag) {
        if (text == null)
            return;
        text.setText(coverUnitNo(chengjiaoliang / DIVIDE_NUM));
        if (flag == 0) {
            text.setTextColor(SkinCompatResources.getInstance().getColor(R.color.stockDown));
            view.setBackgroundResource(R.drawable.bg_detail_green);

        } else {
            text.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorPrimaryRed));
            view.setBackgroundResource(R.drawable.bg_detail_red);
        }
    }
    /**
     * 设置成交量，除以100后按单位显示
     *
     * @param chengjiaoliang 成交量
     */
    public static void setChengJiaoLiangText(TextView text, long chengjiaoliang) {
        // Uses coverUnit, which keeps decimals: 1234500 / 100 = 12345 is shown as "1.23万".
        if (text == null)
            return;
        text.setText(coverUnit(chengjiaoliang / DIVIDE_NUM));
    }

    /**
     * 设置成交量，除以100后按单位显示
     *
     * @param text
     * @param chengjiaoliang
     */
    public static void setChengJiaoLiangText(TextView text, long chengjiaoliang, int flag) {
        // Same output as the two-argument version; flag does not change the result.
        if (text == null)
            return;
        text.setText(coverUnit(chengjiaoliang / DIVIDE_NUM));
    }

    /**
     * 设置涨幅的字符串以及颜色
     *
     * @param text
     * @param zhangfu
     */
    public static void setZhangfuText(TextView text, float zhangfu) {
        // No null check: a null TextView throws. Colours use textColorGreen/Gray/Red, e.g. -0.5
        // gives "-0.50%" in green.
        text.setText(String.format(Locale.CHINA, "%.2f%%", zhangfu));
        int r = compareTo(zhangfu, 0.00f);
        switch (r) {
            default:
            case -1:
                text.setTextColor(SkinCompatResources.getInstance().getColor(R.color.textColorGreen));
                break;
            case 0:
                text.setTextColor(SkinCompatResources.getInstance().getColor(R.color.textColorGray));
                break;
            case 1:
                text.setTextColor(SkinCompatResources.getInstance().getColor(R.color.textColorRed));
                break;
        }
    }

    /**
     * Writes signed num plus result and colours bgTv's background by sign; when tingpai is 1 shows
     * "-" on the gray background.
     */
    public static void setNewColorText(View bgTv, TextView text, float num, int tingpai, String result) {
        if (text == null || bgTv == null)
            return;
        if (tingpai == 1) {
            text.setText("-");
            bgTv.setBackgroundResource(R.drawable.bg_userstock_gray);
        } else {
            int r = compareTo(num, 0.00f);
            switch (r) {
                default:
                case -1:
                    text.setText(String.format("%.2f", num) + result);
                    bgTv.setBackgroundResource(R.drawable.bg_userstock_green);
                    break;
                case 0:
                    text.setText(String.format("%.2f", num) + result);
                    bgTv.setBackgroundResource(R.drawable.bg_userstock_gray);
                    break;
                case 1:
                    text.setText(String.format("+%.2f", num) + result);
                    bgTv.setBackgroundResource(R.drawable.bg_userstock_index);
                    break;
            }
        }
    }

    /**
     * 设置两位小数的文字
     *
     * @param tv
     * @param num
     * @param result
     */
    public static void setText(TextView tv, double num, int flag, String result) {
        // flag 1 shows "-" in gray; any other value prints num with two decimals and the result
        // suffix in colorTextNormal.
        if (tv == null)
            return;

        if (flag == 1) {
            tv.setText("-");
            tv.setTextColor(SkinCompatResources.getInstance().getColor(R.color.textColorGray));
        } else {
            tv.setText(String.format("%.2f", num) + result);
            tv.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorTextNormal));
        }
    }

    /**
     * Always prints num with two decimals and result; there is no dash branch in this overload.
     */
    public static void setText(TextView tv, float num, int flag, String result) {
        if (tv == null)
            return;
        tv.setText(String.format("%.2f", num) + result);
        tv.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorTextNormal));
    }

    /**
     * Parses a numeric string and appends profix.
     */
    public static void setText(TextView tv, String result, int flag, String profix) {
        if (tv == null)
            return;
        // Null, empty and the literal text "null" all fall through to the fixed "0.00%", which
        // ignores profix.
        if (result != null && !"null".equals(result) && result.length() > 0) {
            // Example: "3.456" with profix "%" shows "3.46%". Text that is not a number throws
            // NumberFormatException from parseFloat.
            tv.setText(String.format("%.2f", Float.parseFloat(result)) + profix);
        } else {
            tv.setText("0.00%");
        }

        tv.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorTextNormal));
    }

    /**
     * 设置涨幅(换手)
     *
     * @param tv
     * @param result
     */
    public static void setText(TextView tv, String result, int flag) {
        // flag 1 shows "-" in gray; otherwise the string is parsed and shown with two decimals and
        // a percent sign, with missing values shown as "0.00%".
        if (tv == null)
            return;
        if (flag == 1) {
            tv.setText("-");
            tv.setTextColor(SkinCompatResources.getInstance().getColor(R.color.textColorGray));
        } else {
            if (result != null && !"null".equals(result) && result.length() > 0) {
                tv.setText(String.format("%.2f", Float.parseFloat(result)) + "%");
            } else {
                tv.setText("0.00%");
            }

            tv.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorTextNormal));
        }
    }

    /**
     * 设置涨幅(换手)
     *
     * @param tv
     * @param result
     */
    public static void setTextValue(TextView tv, String result, int flag) {
        // Same text rules as setText(TextView, String, int) but leaves the colour alone.
        if (tv == null)
            return;

        if (flag == 1) {
            tv.setText("-");
        } else {

            if (result != null && !"null".equals(result) && result.length() > 0) {
                tv.setText(String.format("%.2f", Float.parseFloat(result)) + "%");
            } else {
                tv.setText("0.00%");
            }
        }
    }

    /**
     * Treats num as a fraction and prints it multiplied by 100 with digits decimals and a percent
     * sign, in colorPrimaryOrange.
     */
    public static void setPowerText(TextView tv, int digits, double num) {
        if (tv == null)
            return;

        // An exact zero prints "0.00%" whatever digits is, so precision differs between zero and
        // nonzero values.
        if (compareTo(num, 0.00f) == 0) {
            tv.setText("0.00%");
        } else {
            // Example: num 0.1234 with digits 2 gives 12.34, shown as "12.34%".
            tv.setText(String.format("%." + digits + "f%%", num * 100));
        }
        tv.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorPrimaryOrange));
    }

    /**
     * Same as setPowerText except the text colour is b_333333.
     */
    public static void setNewsPowerText(TextView tv, int digits, double num) {
        if (tv == null) return;
        if (compareTo(num, 0.00f) == 0) {
            tv.setText("0.00%");
        } else {
            tv.setText(String.format("%." + digits + "f%%", num * 100));
        }
        tv.setTextColor(SkinCompatResources.getInstance().getColor(R.color.b_333333));
    }

    /**
     * Same text as setPowerText, coloured textColorYellow, with an extra debug trace of the scaled
     * value.
     */
    public static void setPowerText2(TextView tv, int digits, double num) {
        if (tv == null)
            return;

        if (compareTo(num, 0.00f) == 0) {
            tv.setText("0.00%");
        } else {
            tv.setText(String.format("%." + digits + "f", num * 100) + "%");
            // Only the Trace.d call below reads number; the text has already been set.
            double number = num * 100;
            //测试小数点的后8位比较
            Trace.d("resultT", "" + number * 1.00000001);

        }
        tv.setTextColor(SkinCompatResources.getInstance().getColor(R.color.textColorYellow));
    }

    /**
     * Like setPowerText2 but without a percent sign: zero shows "0.00", and 0.1234 with digits 2
     * shows "12.34".
     */
    public static void setBDEffect(TextView tv, int digits, double num) {
        if (tv == null)
            return;

        if (compareTo(num, 0.00f) == 0) {
            tv.setText("0.00");
        } else {
            tv.setText(String.format("%." + digits + "f", num * 100));
            double number = num * 100;
            //测试小数点的后8位比较
            Trace.d("resultT", "" + number * 1.00000001);

        }
        tv.setTextColor(SkinCompatResources.getInstance().getColor(R.color.textColorYellow));
    }

    /**
     * Returns the same scaled number coverUnit displays but without a unit, e.g. 5550000 gives
     * 555.0; the caller must work out the unit separately.
     */
    public static double coverUnitEx(long chengjiaoE) {

        // The value goes through float parsing, so only about seven significant digits survive
        // before scaling.
        double r = Float.parseFloat(String.valueOf(chengjiaoE));
        int l = String.valueOf(chengjiaoE).length();
        if (chengjiaoE < 0)
            l--;
        // s is the number of divisions by 10000 that leave one to four integer digits: length 7
        // gives 7 / 4 - 0 = 1, length 8 gives 8 / 4 - 1 = 1, length 9 gives 2.
        int s = (l / 4 - (l % 4 == 0 ? 1 : 0));
        // Each pass divides by 10000; for 5550000 a single pass leaves 555.0.
        for (int i = 0; i < s; i++) {
            r = r / 10000;
        }

        return r;
    }

    /**
     * @param num 5550000 转为 555.0万
     * @return
     */
    public static String coverUnit(long num) {
        // Unit labels indexed by how many times 10000 was divided out.
        String[] unit = {"", "万", "亿", "万亿"};
        // Parsed through float, so large inputs keep only about seven significant digits before
        // division.
        double r = Float.parseFloat(String.valueOf(num));
        int l = String.valueOf(num).length();
        if (num < 0)
            l--;
        // Example: 12345678 has 8 digits, so s = 8 / 4 - 1 = 1 and the result stays under 10000;
        // 1234 has 4 digits, so s = 0 and no unit is added.
        int s = (l / 4 - (l % 4 == 0 ? 1 : 0));
        int index;
        // Clamps the label index to the unit array's range of 0 to 3.
        if (s > 3) {
            index = 3;
        } else if (s < 0) {
            index = 0;
        } else {
            index = s;
        }
        // After the loop the integer part has one to four digits, e.g. 12345 becomes 1.2345.
        for (int i = 0; i < s; i++) {
            r = r / 10000;
        }
        String result = String.valueOf(r);
        // Position of the decimal point in Double.toString, used as the count of integer
        // characters; a minus sign counts as one of them.
        int dian = result.indexOf(".");
        // Fewer integer characters get more decimals: 1.2345 gives "1.23万", 555.0 (point at index
        // 3) gives "555.0万", and 0 gives "0.00".
        if (dian < 3) {
            return String.format("%.2f", r) + unit[index];
        } else if (dian == 3) {
            return String.format("%.1f", r) + unit[index];
        } else {
            // Four integer characters drop the fraction without rounding: 1234.5678 gives "1234万".
            return result.substring(0, dian) + unit[index];
        }
    }

    /**
     * Same scaling as coverUnit but always rounds to a whole number, e.g. 12345678 becomes
     * 1234.5678 and is shown as "1235万".
     */
    public static String coverUnitNo(long num) {
        String[] unit = {"", "万", "亿", "万亿"};
        double r = Float.parseFloat(String.valueOf(num));
        int l = String.valueOf(num).length();
        if (num < 0)
            l--;
        int s = (l / 4 - (l % 4 == 0 ? 1 : 0));
        int index;
        if (s > 3) {
            index = 3;
        } else if (s < 0) {
            index = 0;
        } else {
            index = s;
        }
        for (int i = 0; i < s; i++) {
            r = r / 10000;
        }
        // "%.0f" rounds half up, so 1.5 shows as "2"; for zero it shows "0".
        return String.format("%.0f", r) + unit[index];
    }


    /**
     * 正确的比较double ，float大小
     *
     * @param a
     * @param b
     * @return
     */
    public static int compareTo(float a, float b) {
        // new BigDecimal(float) widens to double and keeps the exact binary value, so the
        // comparison has no tolerance: 0.1f and 0.1 are not equal. NaN or infinite input throws
        // NumberFormatException.
        BigDecimal b1 = new BigDecimal(a);
        BigDecimal b2 = new BigDecimal(b);
        // Returns -1, 0 or 1, which is why every switch above only needs those three cases; -0.0f
        // and 0.0f compare equal because BigDecimal sees both as zero.
        return b1.compareTo(b2);
    }

    /**
     * 正确的比较double ，float大小
     *
     * @param a
     * @param b
     * @return
     */
    public static int compareTo(double a, float b) {
        // Used by the power setters to test a double against 0f exactly; values such as 1e-12
        // still count as nonzero.
        BigDecimal b1 = new BigDecimal(a);
        BigDecimal b2 = new BigDecimal(b);
        return b1.compareTo(b2);
    }

    /**
     * 正确的比较double ，float大小
     *
     * @param a
     * @param b
     * @return
     */
    public static int compareTo(double a, double b) {
        // Exact comparison of two doubles with the same -1, 0 or 1 result and the same
        // NumberFormatException for NaN or infinite values.
        BigDecimal b1 = new BigDecimal(a);
        BigDecimal b2 = new BigDecimal(b);
        return b1.compareTo(b2);
    }

}
