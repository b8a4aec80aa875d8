/*
 * Formats stock codes and market figures into display strings and writes them into Android views.
 * Each sign-dependent method routes through compareTo, which compares exactly via BigDecimal and
 * yields -1, 0 or 1. That result picks a green, gray or red color resource, a background drawable,
 * or a status code returned to the caller. Many setters take tingpai and, when it equals 1, show a
 * placeholder in gray and skip the rest. Large counts go through the coverUnit family, which
 * divides by 10000 per four-digit group and appends a unit suffix, while the list helpers join
 * codes with commas.
 */
package com.cyvoza.util

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.cyvoza.stockalert.App
import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.extended.setVisible

import com.cyvoza.bean.EffectBean
import com.cyvoza.bean.EffectVal
import com.cyvoza.bean.Stock
import com.cyvoza.bean.StockBean
import com.cyvoza.bean.ThemeBean

import java.math.BigDecimal
import java.util.Locale

import skin.support.content.res.SkinCompatResources

/**
 * Stateless holder of functions; nothing is cached between calls. Colors come either from
 * ContextCompat with the App instance or from SkinCompatResources, depending on the method.
 */
object StockUtil {

    /**
     * Drops the first two characters, e.g. "SH600000" gives "600000". A code shorter than two
     * characters makes substring throw, which is caught and turns into "".
     */
    fun formatCode(code: String?): String {
        if (code == null) return ""
        try {
            return code.substring(2)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * A null or empty list returns "" before building, so lastIndexOf below always finds the
     * trailing comma. ["a","b"] builds "a,b," and is cut to "a,b".
     */
    fun formatCodes(codes: List<String>?): String {
        if (codes == null || codes.isEmpty()) {
            return ""
        }
        val sb = StringBuilder()
        for (code in codes) {
            sb.append(code + ",")
        }
        val last = sb.lastIndexOf(',')
        return sb.substring(0, last)
    }

    /**
     * The same join as formatCodes, keyed on eCode. An empty list leaves sb as "", so lastIndexOf
     * gives -1 and substring(0, -1) throws; the catch turns that into "".
     */
    fun formatThemeBeans(list: List<ThemeBean>): String {
        var sb: String = ""
        for (bean in list) {
            sb += (bean.eCode + ",")
        }
        try {
            val last = sb.lastIndexOf(',')
            return sb.substring(0, last)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Same join and empty-list behavior as formatThemeBeans, for StockBean.eCode.
     */
    fun formatStockBeans(list: List<StockBean>): String {
        var sb: String = ""
        for (bean in list) {
            sb += (bean.eCode + ",")
        }
        try {
            val last = sb.lastIndexOf(',')
            return sb.substring(0, last)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Joins the result of Utils.codeByEffect for each bean's stock, not the stock itself; an empty
     * list falls through to "" through the caught exception.
     */
    fun formatEffectBeans(list: List<EffectBean>): String {
        var sb: String = ""
        for (bean in list) {
            sb += (Utils.codeByEffect(bean.stock) + ",")
        }
        try {
            val last = sb.lastIndexOf(',')
            return sb.substring(0, last)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Like formatEffectBeans, but feeds each value's eCode through Utils.codeByEffect.
     */
    fun formatEffectVals(list: List<EffectVal>): String {
        var sb: String = ""
        for (bean in list) {
            sb += (Utils.codeByEffect(bean.eCode) + ",")
        }
        try {
            val last = sb.lastIndexOf(',')
            return sb.substring(0, last)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    // format(code,"","")
    fun formatCode(code: String, vararg format: String): String {
        // format[0] is the prefix and format[1] the suffix around the code minus its first two
        // characters. Passing fewer than two strings throws an index exception, caught here, so
        // the result is "".
        try {
            return format[0] + code.substring(2) + format[1]
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Colors and prints the percentage difference of chengjiaojia relative to zuoshou. Example:
     * 10.5 against 10 gives 5.0, red text "5.00%". zuoshou must be non-zero: otherwise the
     * quotient is infinite or NaN, and BigDecimal in compareTo throws NumberFormatException.
     * Unlike the next overload, no "+" is added for gains.
     */
    fun setZhangfuText(tv: TextView?, chengjiaojia: Float, zuoshou: Float) {
        if (tv == null) return
        var cmpData = ((chengjiaojia - zuoshou) * 100) / zuoshou
        when (compareTo(cmpData, 0f)) {
            -1 -> tv.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.textColorGreen))
            0 -> tv.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.textColorGray))
            1 -> tv.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.textColorRed))
        }

        var text = String.format("%.2f", cmpData)
        tv.text = "$text%"
    }

    /**
     * When tingpai is 1 the suspended label replaces the number. Otherwise zhangfu is printed with
     * two decimals; positive values get a "+" prefix, e.g. 1.234 gives red "+1.23%".
     */
    fun setZhangfuText(tv: TextView?, zhangfu: Float, tingpai: Int) {
        if (tv == null) return
        if (tingpai == 1) {
            tv.text = "停牌"
            tv.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.textColorGray))
            return
        }
        var cmpData = zhangfu
        var prefix = ""
        when (compareTo(cmpData, 0f)) {
            -1 -> tv.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.textColorGreen))
            0 -> tv.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.textColorGray))
            1 -> {
                tv.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.textColorRed))
                prefix = "+"
            }
        }

        var text = String.format("%.2f", cmpData)
        tv.text = "$prefix$text%"
    }

    /**
     * Delegates to coverUnit, so 12345 shows as "1.23万".
     */
    fun setChengJiaoEText(tv: TextView?, chengjiaoe: Long) {
        if (tv == null) return
        tv.setText(StockUtil.coverUnit(chengjiaoe))
    }

    /**
     * When tingpai is 1 the text is "-" in gray and the number is not formatted.
     */
    fun setChengJiaoEText(tv: TextView?, chengjiaoe: Long, tingpai: Int) {
        if (tv == null) return
        if (tingpai == 1) {
            //停牌
            tv.text = "-"
            tv.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.textColorGray))
            return
        }
        tv.setText(StockUtil.coverUnit(chengjiaoe))
    }

    /**
     * The count is divided by 100 before unit scaling, using integer division, so any remainder
     * below 100 is dropped.
     */
    fun setChengJiaoLiangText(tv: TextView?, chengjiaoliang: Long) {
        if (tv == null) return
        tv.setText(StockUtil.coverUnit(chengjiaoliang / 100))
    }

    /**
     * Same scaling as setChengJiaoLiangText, but coverUnitNo rounds to a whole number, e.g.
     * 1234567 / 100 = 12345 gives "1万".
     */
    fun setChengJiaoLiangTextEx(tv: TextView?, chengjiaoliang: Long) {
        if (tv == null) return
        tv.setText(StockUtil.coverUnitNo(chengjiaoliang / 100))
    }

    fun setChengJiaoLiangText(tv: TextView?, chengjiaoliang: Long, tingpai: Int) {
        if (tv == null) return
        if (tingpai == 1) {
            //停牌
            tv.text = "-"
            tv.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.textColorGray))
            return
        }
        tv.setText(StockUtil.coverUnit(chengjiaoliang / 100))
    }

    /**
     * For a negative value, the sign is carried by the green color and the text shows the
     * magnitude: -300 displays as green "300".
     */
    fun setColorText(tv: TextView?, value: Long, tingpai: Int){
        if (tv == null) return
        if (tingpai == 1) {
            //停牌
            tv.text = "-"
            tv.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.textColorGray))
            return
        }

        var cmpData = value.toFloat()
        when (compareTo(cmpData, 0f)) {
            -1 -> {
                tv.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.textColorGreen))
                tv.setText("${-value}")
            }
            0 -> {
                tv.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.textColorGray))
                tv.text = "$value"
            }
            1 -> {
                tv.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.textColorRed))
                tv.setText("$value")
            }
        }
    }

    /**
     * The color comes from comparing value against zuoshou rather than against zero. The text is
     * always value with two decimals followed by format, whichever branch runs.
     */
    fun setColorText(tv: TextView?, value: Float, zuoshou: Float, tingpai: Int, format: String) {
        if (tv == null) return
        if (tingpai == 1) {
            //停牌
            tv.text = "-"
            tv.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.textColorGray))
            return
        }
        var cmpData = value
        var cmpZuoshou = zuoshou
        var text = String.format("%.2f", value)
        when (compareTo(cmpData, cmpZuoshou)) {
            -1 -> {
                tv.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.textColorGreen))
                tv.text = "${text}${format}"
            }
            0 -> {
                tv.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.textColorGray))
                tv.text = "${text}${format}"
            }
            1 -> {
                tv.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.textColorRed))
                tv.setText("${text}${format}")
            }
        }
    }

    /**
     * Always gray; only the tingpai check changes the output.
     */
    fun setText(tv: TextView?, value: Double, tingpai: Int, format: String){
        if (tv == null) return
        if (tingpai == 1) {
            //停牌
            tv.text = "-"
            tv.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.textColorGray))
            return
        }
        var text = String.format("%.2f", value)
        tv.text = "${text}${format}"
        tv.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.textColorGray))
    }

    /**
     * An empty, null or literal "null" value shows "0.00%", ignoring format and leaving the
     * current text color unchanged.
     */
    fun setText(tv: TextView?, value: String?, tingpai: Int, format: String){
        if (tv == null) return
        if (tingpai == 1) {
            //停牌
            tv.text = "-"
            tv.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.textColorGray))
            return
        }
        if (value != null && "null" != value && value.length > 0){
            tv.text = "${value}${format}"
            tv.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.textColorGray))
        }else {
            tv.text = "0.00%"
        }
    }

    /**
     * BigDecimal compareTo returns exactly -1, 0 or 1, so the when blocks in callers cover every
     * outcome. The widening from Float to Double is exact, and -0.0 compares equal to 0, so it
     * lands in the gray branch. NaN or infinite inputs throw NumberFormatException from the
     * BigDecimal constructor.
     */
    fun compareTo(a: Float, b: Float): Int {
        return BigDecimal(a.toDouble()).compareTo(BigDecimal(b.toDouble()))
    }

    fun compareTo(a: Double, b: Float): Int {
        return BigDecimal(a).compareTo(BigDecimal(b.toDouble()))
    }

    fun compareTo(a: Double, b: Double): Int {
        return BigDecimal(a).compareTo(BigDecimal(b))
    }

    /**
     * Scales values by 10000 once per full four-digit group beyond the first. Examples: 12345
     * gives "1.23万"; 1234567 gives 123.4567, whose "." index is 3, so one decimal: "123.5万"; 5000
     * is not scaled and has a "." index of 4, giving "5000".
     */
    fun coverUnit(values: Long): String {
        try {
            val units = arrayOf("", "万", "亿", "万亿")
            var mod = 10000

            // Converts through Float, so the value carries only Float precision before scaling.
            var value: Double = values.toString().toFloat().toDouble()

            var lenActual = values.toString().length

            // Keeps the minus sign out of the digit count, so -12345 scales like 12345.
            if(values < 0) lenActual--;


            // Number of 10000 divisions and the index into units: 5 to 8 digits give 1 and 9 to 12
            // digits give 2. Exact multiples of four, such as 4 digits, give one step less, so
            // 9999 stays unscaled. With 17 or more digits the index reaches 4, units[4] throws,
            // and the catch returns the raw number.
            var lpMod = (lenActual / 4) - (if (lenActual % 4 == 0) 1 else 0)
            for (i in lpMod downTo 1) {
                value /= mod.toDouble()
            }

            var sValue = value.toString()
            // The position of "." equals the number of integer digits, which chooses the
            // precision: fewer than 3 digits get two decimals, exactly 3 get one, and more get
            // none. The longest case truncates rather than rounds.
            var lenValue = sValue.indexOf(".")
            var result = ""

            if (lenValue < 3) {
                result = String.format("%.2f", value)
                return "$result${units[lpMod]}"
            } else if (lenValue == 3) {
                result = String.format("%.1f", value)
                return "$result${units[lpMod]}"
            } else {
                result = "${sValue.substring(0, lenValue)}${units[lpMod]}"
                return "$result"
            }

        } catch (e: Exception) {
        }
        return "$values"
    }

    /**
     * Same scaling as coverUnit, but rounded to a whole number with "%.0f", e.g. 123456 gives
     * "12万". There is no try block here, so 17 or more digits throw out of range on units.
     */
    fun coverUnitNo(values: Long): String {
        val units = arrayOf("", "万", "亿", "万亿")
        var mod = 10000

        var value: Double = values.toString().toFloat().toDouble()

        var lenActual = values.toString().length

        if(values < 0) lenActual--;


        var lpMod = (lenActual / 4) - (if (lenActual % 4 == 0) 1 else 0)
        for (i in lpMod downTo 1) {
            value /= mod.toDouble()
        }

        var result = String.format("%.0f", value)
        return "$result${units[lpMod]}"

    }

    /**
     * Returns the scaled magnitude alone, e.g. 123456789 gives about 1.2346. Callers wanting the
     * matching unit must apply the same digit-count rule themselves.
     */
    fun coverUnitEx(values: Long): Double {
        var mod = 10000

        var value: Double = values.toString().toFloat().toDouble()

        var lenActual = values.toString().length

        if(values < 0) lenActual--;


        var lpMod = (lenActual / 4) - (if (lenActual % 4 == 0) 1 else 0)
        for (i in lpMod downTo 1) {
            value /= mod.toDouble()
        }

        return value

    }

    /**
     * 是否是A股、创业板
     */
    fun isStock(code: String): Boolean {
        // A prefix match in array order. A code shorter than the current prefix makes substring
        // throw; the catch ends the whole loop and the method returns false, even if a later,
        // shorter prefix would have matched.
        val codes = arrayOf("SH60", "SH9", "SZ000", "SZ200", "SZ002", "SZ003", "SZ004", "SZ001", "SZ300", "SZ30")
        try {
            for (target in codes) {
                val substring = code.substring(0, target.length)
                if (substring == target) {
                    return true
                }
            }
        } catch (e: Exception) {
        }
        return false
    }

    /**
     * 是否是板块
     */
    fun isTheme(code: String): Boolean {
        // Matches "B$" anywhere in the code, not only at a fixed position.
        if (code.indexOf("B$") != -1) {
            return true
        }
        return false
    }

    /**
     * A code shorter than two characters throws inside the try, so the view keeps its previous
     * text.
     */
    fun setCodeText(tv: TextView?, code: String?) {
        if (tv == null) return
        if (code == null) return
        try {
            tv.text = code.substring(2)
        } catch (e: Exception) {
        }
    }

    /**
     * Colors the background instead of the text. Only positive values get the "+" via the format
     * pattern, e.g. 2.5 gives "+2.50%" on red.
     */
    fun setZhangfuBgText(tv: TextView?, zhangfu: Float, tingpai: Int) {
        if (tv == null) return
        if (tingpai == 1) {
            tv.text = "停牌"
            tv.setBackgroundColor(ContextCompat.getColor(App.getInstance(), R.color.textColorGray))
            return
        }
        var cmpData = zhangfu
        var text = String.format("%.2f", cmpData)
        when (compareTo(cmpData, 0f)) {
            -1 -> {
                tv.setText("$text%")
                tv.setBackgroundColor(ContextCompat.getColor(App.getInstance(), R.color.textColorGreen))
            }
            0 -> {
                tv.setText("${text}%")
                tv.setBackgroundColor(ContextCompat.getColor(App.getInstance(), R.color.textColorGray))
            }
            1 -> {
                text = String.format("+%.2f", cmpData)
                tv.setText("${text}%")
                tv.setBackgroundColor(ContextCompat.getColor(App.getInstance(), R.color.textColorRed))
            }
        }
    }

    /**
     * length sets the number of decimals, e.g. length 3 turns 1.2345 into "1.235%" (rounded).
     * There is no "+" prefix, and the suspended label uses textColorPrimary rather than gray.
     */
    fun setZhangfuText(tv: TextView?, zhangfu: Float, tingpai: Int, length : Int) {
        if (tv == null) return
        if (tingpai == 1) {
            tv.text = "停牌"
            tv.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.textColorPrimary))
            return
        }
        var cmpData = zhangfu
        var text = String.format("%.${length}f", cmpData)
        when (compareTo(cmpData, 0f)) {
            -1 -> {
                tv.setText("$text%")
                tv.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.textColorGreen))
            }
            0 -> {
                tv.setText("${text}%")
                tv.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.textColorGray))
            }
            1 -> {
                tv.setText("${text}%")
                tv.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.textColorRed))
            }
        }
    }

    /**
     * The text shows zuixinjia but the color follows the sign of compare. A suspended row or a
     * price of exactly 0 shows the caller's format string in gray instead of a number.
     */
    fun setZuiXinJiaText(tv: TextView?, zuixinjia: Float, compare: Float, tingpai: Int, format: String) {
        if (tv == null) return
        if (tingpai == 1) {
            //停牌
            tv.text = format
            tv.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.textColorGray))
            return
        }
        if (compareTo(zuixinjia, 0f) == 0) {
            tv.text = format
            tv.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.textColorGray))
            return
        }
        var text = String.format("%.2f", zuixinjia)
        tv.text = text
        when (compareTo(compare, 0f)) {
            -1 -> tv.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.textColorGreen))
            0 -> tv.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.textColorGray))
            1 -> tv.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.textColorRed))
        }
    }

    /**
     * Identical to the previous overload except that length sets the decimal count of the price.
     */
    fun setZuiXinJiaText(tv: TextView?, zuixinjia: Float, compare: Float, tingpai: Int, format: String, length: Int) {
        if (tv == null) return
        if (tingpai == 1) {
            //停牌
            tv.text = format
            tv.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.textColorGray))
            return
        }
        if (compareTo(zuixinjia, 0f) == 0) {
            tv.text = format
            tv.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.textColorGray))
            return
        }
        var text = String.format("%.${length}f", zuixinjia)
        tv.text = text
        when (compareTo(compare, 0f)) {
            -1 -> tv.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.textColorGreen))
            0 -> tv.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.textColorGray))
            1 -> tv.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.textColorRed))
        }
    }

    /**
     * Same coloring as setZhangfuText, but with a caller-given suffix; positives are formatted
     * with "+", e.g. 0.5 and "%" give "+0.50%".
     */
    fun setColorText(tv: TextView?, value: Float, tingpai: Int, format: String){
        if (tv == null) return
        if (tingpai == 1) {
            //停牌
            tv.text = "-"
            tv.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.textColorGray))
            return
        }
        when (compareTo(value, 0f)) {
            -1 -> {
                val data = String.format("%.2f", value)
                tv.text = "$data${format}"
                tv.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.textColorGreen))
            }
            0 -> {
                val data = String.format("%.2f", value)
                tv.text = "$data${format}"
                tv.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.textColorGray))
            }
            1 -> {
                val data = String.format("+%.2f", value)
                tv.text = "$data${format}"
                tv.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.textColorRed))
            }
        }
    }

    /**
     * Neutral variant: always gray, with two decimals plus format.
     */
    fun setText(tv: TextView?, value: Float, tingpai: Int, format: String){
        if (tv == null) return
        if (tingpai == 1) {
            //停牌
            tv.text = "-"
            tv.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.textColorGray))
            return
        }

        val data = String.format("%.2f", value)
        tv.text = "$data${format}"
        tv.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.textColorGray))

    }

    /**
     * The type is the text after the last "." of getiCode, and only "stk" qualifies. A null iCode
     * counts as a stock; with no "." present, lastIndexOf + 1 is 0, so the whole iCode is
     * compared.
     */
    fun isStock(stock: Stock): Boolean {
        try {
            if (stock.getiCode() == null) {
                return true
            }
            val typeStr = stock.getiCode().subSequence(stock.getiCode().lastIndexOf(".") + 1, stock.getiCode().length)
            return typeStr.equals("stk")
        } catch (e: Exception) {
        }
        return false
    }

    /**
     * The sign of zhangfu picks one of three background drawables. On a rise the price text is
     * prefixed with "+", e.g. "+3125.40".
     */
    fun setQuoteIndexPrice(bg: View, tv_price: TextView, zuixinjia: Float, zhangfu: Float) {
        when (compareTo(zhangfu, 0f)) {
            -1 -> {
                val data = String.format("%.2f", zuixinjia)
                tv_price.text = "$data"
                bg.setBackgroundResource(R.drawable.bg_userstock_green)
            }
            0 -> {
                val data = String.format("%.2f", zuixinjia)
                tv_price.text = "$data"
                bg.setBackgroundResource(R.drawable.bg_userstock_gray)
            }
            1 -> {
                val data = String.format("+%.2f", zuixinjia)
                tv_price.text = "$data"
                bg.setBackgroundResource(R.drawable.bg_userstock_index)
            }
        }
    }

    /**
     * Same text as setQuoteIndexPrice, including the "+" on a rise, but without touching any
     * background or color.
     */
    fun setUserIndexPrice(tv_price: TextView, zuixinjia: Float, zhangfu: Float) {
        when (compareTo(zhangfu, 0f)) {
            -1 -> {
                val data = String.format("%.2f", zuixinjia)
                tv_price.text = "$data"
            }
            0 -> {
                val data = String.format("%.2f", zuixinjia)
                tv_price.text = "$data"
            }
            1 -> {
                val data = String.format("+%.2f", zuixinjia)
                tv_price.text = "$data"
            }
        }
    }

    /**
     * Colors come from the active skin through SkinCompatResources rather than from the App
     * context. Locale.CHINA fixes "." as the decimal separator, and "%%" emits a literal percent
     * sign, so -1.5 gives "-1.50%".
     */
    fun setQuoteIndexZhangfu(tv_zhangfu: TextView, zhangfu: Float, tingpai: Int) {
        if (tingpai == 1) {
            tv_zhangfu.text = "停牌"
            tv_zhangfu.setTextColor(SkinCompatResources.getInstance().getColor(R.color.textColorGray))
            return
        }

        when (compareTo(zhangfu, 0f)) {
            -1 -> tv_zhangfu.setTextColor(SkinCompatResources.getInstance().getColor(R.color.stockDown))
            0 -> tv_zhangfu.setTextColor(SkinCompatResources.getInstance().getColor(R.color.textColorGray))
            1 -> tv_zhangfu.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorPrimaryRed))
        }
        tv_zhangfu.text = String.format(Locale.CHINA, "%.2f%%", zhangfu)
    }

    /**
     * The arrow image is shown only for a nonzero change and is hidden when the change is flat or
     * tingpai is 1.
     */
    fun setUserIndexZhangfu(iv_zhangfu: ImageView, tv_zhangfu: TextView, zhangfu: Float, tingpai: Int) {
        if (tingpai == 1) {
            tv_zhangfu.text = "停牌"
            tv_zhangfu.setTextColor(SkinCompatResources.getInstance().getColor(R.color.textColorGray))
            iv_zhangfu.setVisible(false)
            return
        }

        when (compareTo(zhangfu, 0f)) {
            -1 -> {
                tv_zhangfu.setTextColor(SkinCompatResources.getInstance().getColor(R.color.stockDown))
                iv_zhangfu.setVisible(true)
                iv_zhangfu.setImageResource(R.drawable.ic_stock_down)
            }
            0 -> {
                tv_zhangfu.setTextColor(SkinCompatResources.getInstance().getColor(R.color.textColorGray))
                iv_zhangfu.setVisible(false)
            }
            1 -> {
                tv_zhangfu.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorPrimaryRed))
                iv_zhangfu.setVisible(true)
                iv_zhangfu.setImageResource(R.drawable.ic_stock_up)
            }
        }
        tv_zhangfu.text = String.format(Locale.CHINA, "%.2f%%", zhangfu)
    }

    /**
     * Price and change share one view, separated by two spaces, e.g. "3125.40  -0.35%", all in the
     * color chosen by the sign of zhangfu.
     */
    fun setFundIndex(tv: TextView, zuixinjia: Float, zhangfu: Float) {
        when (compareTo(zhangfu, 0f)) {
            -1 -> tv.setTextColor(SkinCompatResources.getInstance().getColor(R.color.stockDown))
            0 -> tv.setTextColor(SkinCompatResources.getInstance().getColor(R.color.textColorGray))
            1 -> tv.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorPrimaryRed))
        }
        val data = String.format("%.2f", zuixinjia)
        val zf = String.format(Locale.CHINA, "%.2f%%", zhangfu)
        tv.text = "$data  $zf"
    }

    /**
     * -1: 绿色；1：红色；0：普通色
     */
    fun getFundPriceColorStatus(zhangfu: Float): Int {
        return compareTo(zhangfu, 0f)
    }

    /**
     * -1: 绿色；1：红色；0：普通色
     */
    fun getFundZhangfuColorStatus(zhangfu: Float, tingpai: Int): Int {
        if (tingpai == 1) {
            return 0
        } else {
            return compareTo(zhangfu, 0f)
        }
    }

    fun getFundSpeedColor(fenzhongZhangfu: Float): Int {
        return compareTo(fenzhongZhangfu, 0f)
    }

    /**
     * Uses plain comparisons instead of BigDecimal, so NaN falls through to 0 rather than
     * throwing.
     */
    fun getFundZijinColor(zijin: Double): Int {
        if (zijin > 0) {
            return 1
        } else if (zijin < 0) {
            return -1
        }
        return 0
    }
}
