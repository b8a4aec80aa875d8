/*
 * Turns amounts and prices into display text. wanFormat and yuanFormat scale a double into 万 or 亿
 * with two half-up decimals, then color a TextView green when negative and white otherwise.
 * saveNum rounds to a set number of places, and two span builders add strikethrough or bold
 * colored styling. Amounts pass through new BigDecimal(double), which throws NumberFormatException
 * for NaN or infinity.
 */
package com.obsarex.uikit.util;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.obsarex.uikit.R;

import java.math.BigDecimal;

public class FormatUtils {

	  public static void wanFormat(double sum,String dw,TextView tv){
	        BigDecimal resultSum=new BigDecimal(sum);

	        String result;

	        // A null, literal "null" or 万元 dw means sum is already in 万, so 25000 becomes 2.50亿
	        // and 9500 stays 9500.00万. compareTo==1 means strictly greater, so exactly 10000 stays
	        // 10000.00万; any other dw goes to yuanFormat.
	        if (dw == null || "万元".equals(dw) || "null".equals(dw)){
	            if(resultSum.abs().compareTo(new BigDecimal(10000))==1){
	                result=resultSum.divide(new BigDecimal(10000)).setScale(2, BigDecimal.ROUND_HALF_UP)+"亿";

	            }else{
	                result=resultSum.setScale(2, BigDecimal.ROUND_HALF_UP)+"万";
	            }

	            tv.setText(result);
	            if (sum<0){
	                tv.setTextColor(tv.getResources().getColor(R.color.textColorGreen));
	            }else {
	                tv.setTextColor(tv.getResources().getColor(R.color.white));
	            }
	        } else {
	            yuanFormat(sum,tv);
	        }
	    }

	    public static String wanFormat(double sum){
	        BigDecimal resultSum=new BigDecimal(sum);

	        String result;

	            if(resultSum.abs().compareTo(new BigDecimal(10000))==1){
	                result=resultSum.divide(new BigDecimal(10000)).setScale(2, BigDecimal.ROUND_HALF_UP)+"亿";

	            }else{
	                result=resultSum.setScale(2, BigDecimal.ROUND_HALF_UP)+"万";
	            }
	        return result;
	    }

	    public static void yuanFormat(double sum,TextView tv){
	        BigDecimal resultSum=new BigDecimal(sum);
	        BigDecimal temp=new BigDecimal(10000);

	        String result;

	        // Scales twice: 123456789 divides to 12345.6789 and again to 1.23亿, 50000 becomes
	        // 5.00万, and anything up to 10000 in size keeps 元.
	        if(resultSum.abs().compareTo(temp)==1){
	            resultSum=resultSum.divide(temp);
	            if(resultSum.abs().compareTo(temp)==1){
	                result=resultSum.divide(temp).setScale(2, BigDecimal.ROUND_HALF_UP)+"亿";

	            }else{
	                result=resultSum.setScale(2, BigDecimal.ROUND_HALF_UP)+"万";
	            }


	        }else{
	            result=resultSum.setScale(2, BigDecimal.ROUND_HALF_UP)+"元";
	        }
	        tv.setText(result);
	        if (sum<0){
	            tv.setTextColor(tv.getResources().getColor(R.color.textColorGreen));
	        }else {
	            tv.setTextColor(tv.getResources().getColor(R.color.white));
	        }
	    }

	    public static SpannableStringBuilder originalPriceStyle(String originalPrice) {
	        int start = 0;
	        int end = originalPrice.length();
	        SpannableStringBuilder spanSB = new SpannableStringBuilder(originalPrice);
	        // Inclusive flags on both ends mean text later inserted at either edge of the builder
	        // is also struck through.
	        spanSB.setSpan(new StrikethroughSpan(), start, end,
	                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
	        return spanSB;
	    }

	    //保留float型小数点后几位
	    public static float saveNum(float value, int num) {
	        // BigDecimal takes the exact binary value of the float, so a half that is not exact in
	        // binary can round down, and the rounded result goes back through float.
	        BigDecimal b1 = new BigDecimal(value);
	        float f1 = b1.setScale(num, BigDecimal.ROUND_HALF_UP).floatValue();
	        return f1;
	    }

	    //保留double型小数点后几位
	    public static float saveNum(double value, int num) {
	        // Rounds the double the same way but still returns a float, so digits beyond float
	        // precision are lost.
	        BigDecimal b1 = new BigDecimal(value);
	        float f = b1.setScale(num, BigDecimal.ROUND_HALF_UP).floatValue();
	        return f;
	    }

	    /**
	     * Bold and color cover [start, end) of context with exclusive flags, so text typed at
	     * either edge stays plain. start and end must lie within context, and color is a packed
	     * ARGB int.
	     */
	    public static SpannableStringBuilder boldHeader(String context, int start, int end,int color) {
	        SpannableStringBuilder spanSB = new SpannableStringBuilder(context);
	        spanSB.setSpan(new StyleSpan(Typeface.BOLD), start, end,
	                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	        spanSB.setSpan(
	                new ForegroundColorSpan(color), start, end,
	                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	        return spanSB;
	    }
}
