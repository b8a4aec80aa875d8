/*
 * Converts between Date objects, formatted strings and millisecond stamps with SimpleDateFormat,
 * and also labels or shifts calendar days. Each method builds a fresh formatter per call. Each
 * method that parses text catches ParseException and returns an empty string, null or 0 instead of
 * throwing; dayTransform instead falls back to the current time.
 */
package cn.cyvoza.stockalert.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * 根据格式化标准将日期类型转成字符串
     * @param date
     * @param dateFormat
     * @return
     */
    public static String date2Str(Date date,String dateFormat){
        if(date==null||TextUtils.isEmpty(dateFormat)){
            return "";
        }else{
            return new SimpleDateFormat(dateFormat).format(date);
        }
    }

    /**
     * 字符串之间转换--一种格式字符串转为另一种格式字符串
     * @param dateStr
     * @param srcPat
     * @param destPat
     * @return
     */
    public static String str2Str(String dateStr,String srcPat,String destPat){
        // Only a ParseException from the date text maps to an empty string; a null or malformed
        // pattern throws instead.
        SimpleDateFormat srcSdf = new SimpleDateFormat(srcPat);
        Date srcDate=null;
        try {
            srcDate = srcSdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        SimpleDateFormat destSdf = new SimpleDateFormat(destPat);
        return destSdf.format(srcDate);
    }

    /**
     * 根据格式化标准将字符串转成日期类型
     * @param dateStr
     * @param dateFormat
     * @return
     */
    public static Date str2Date(String dateStr,String dateFormat){
        if(TextUtils.isEmpty(dateStr)||TextUtils.isEmpty(dateFormat)){
            return null;
        }else{
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
            Date date=null;
            try {
                date=sdf.parse(dateStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return date;
        }
    }

    /**
     * 字符串转时间戳
     * @param dateStr
     * @param dateFormat
     * @return
     */
    public static long str2Stamp(String dateStr,String dateFormat){
        // Returns 0 both for empty input and for a parse failure, so a result of 0 does not tell
        // failure apart from the epoch instant itself.
        if(TextUtils.isEmpty(dateStr)||TextUtils.isEmpty(dateFormat)){
            return 0;
        }else{
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
            Date date=null;
            try {
                date=sdf.parse(dateStr);
            } catch (ParseException e) {
                e.printStackTrace();
                return 0;
            }
            return date.getTime();
        }
    }

    /**
     * 时间戳转字符串
     * @param stamp
     * @param dateFormat
     * @return
     */
    public static String stamp2Str(long stamp,String dateFormat){
       SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
       return sdf.format(new Date(stamp));
    }

    /**
     * If ntime fails to parse, ydate stays at the current time and the method returns the today
     * label. Dates in the same year are compared by DAY_OF_YEAR; for example, today on day 100 and
     * ydate on day 99 give the yesterday label.
     */
    public static String dayTransform(String ntime, String srcPat, String destPat) {
        Date now = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(now);

        //时间格式
        SimpleDateFormat dateFormat = new SimpleDateFormat(srcPat, Locale.CHINA);
        //转化结果日期
        Date ydate = new Date();
        try {
            ydate = dateFormat.parse(ntime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar ycal = Calendar.getInstance();
        ycal.setTime(ydate);
        //今日
        if ((ycal.get(Calendar.YEAR) == (cal.get(Calendar.YEAR))) && ycal.get(Calendar.DAY_OF_YEAR) == (cal.get(Calendar.DAY_OF_YEAR))) {
            return "今日";
        }
        //昨日
        else if ((ycal.get(Calendar.YEAR) == cal.get(Calendar.YEAR)) && (ycal.get(Calendar.DAY_OF_YEAR) + 1) == (cal.get(Calendar.DAY_OF_YEAR))) {
            return "昨日";
        }
        //跨年的昨日
        else if (((ycal.get(Calendar.YEAR)) + 1) == cal.get(Calendar.YEAR) && cal.get(Calendar.DAY_OF_YEAR) == 1) {
            return "昨日";
        } else {
            //其他日期按目标格式输出
            SimpleDateFormat tdateformat = new SimpleDateFormat(destPat, Locale.CHINA);
            return tdateformat.format(ydate);
        }
    }

    /**
     * Subtracting num from the day field lets Calendar roll over months and years. For example,
     * day 1 of a month with num 1 gives the last day of the previous month, and a negative num
     * moves forward.
     */
    public static String getDate(long timeMillis, int num) {
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(timeMillis);
        ca.set(Calendar.DATE, ca.get(Calendar.DATE) - num);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(ca.getTimeInMillis());
    }

    /** 是不是同一天 */
    public static boolean isSameDay(Date date1,Date date2){
        if(date1==null||date2==null){
            return false;
        }else{
            Calendar c1 = Calendar.getInstance();
            c1.setTime(date1);
            Calendar c2 = Calendar.getInstance();
            c2.setTime(date2);
            // Year, month and day-of-month are read in the default time zone, and the three must
            // all match for the dates to count as the same calendar day.
            boolean sameYear = c1.get(Calendar.YEAR)==c2.get(Calendar.YEAR);
            boolean sameMonth = c1.get(Calendar.MONTH)==c2.get(Calendar.MONTH);
            boolean sameDay = c1.get(Calendar.DAY_OF_MONTH)==c2.get(Calendar.DAY_OF_MONTH);
            return sameYear&&sameMonth&&sameDay;
        }
    }

    /**
     * Turns milliseconds into zero-padded minutes and seconds, dropping any leftover milliseconds,
     * and minutes are not wrapped into hours. For example, 125000 gives ss 125, then mm 2 and ss
     * 5, so the result is "02分05秒"; 3600000 gives "60分00秒".
     */
    public static String changTime(int time){
        String msg = "";
        int ss = time / 1000;
        int mm = ss / 60;
        ss = ss % 60;
        String strMM = String.valueOf(mm);
        String strSS = String.valueOf(ss);
        if (mm < 10) {
            strMM = "0" + strMM;
        }
        if (ss < 10) {
            strSS = "0" + strSS;
        }
        msg = strMM + "分" + strSS +"秒";
        return msg;
    }

}
