/*
 * Progress bar that swaps its progress drawable between a day and a night background according to
 * the stored isDay setting. Each draw reads the setting through XmlDb, defaulting to day, and
 * replaces the drawable only when the setting differs from the last one applied.
 */
package cn.cyvoza.stockalert.discover.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.db.XmlDb;

public class VerticalProgressBar extends ProgressBar {
    private Context context;
    /**
     * Null until the first draw, so the first onDraw always applies a drawable.
     */
    private Boolean appliedDay;
    public VerticalProgressBar(Context context) {
        this(context, null);
    }
    public VerticalProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public VerticalProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }
    @Override
    protected void onDraw(Canvas c) {

        super.onDraw(c);
        boolean isDay = XmlDb.open(context).get("isDay", true);
        if(Boolean.valueOf(isDay).equals(appliedDay)){
            return;
        }
        appliedDay = isDay;
        if(isDay){
            setProgressDrawable(ContextCompat.getDrawable(context,R.drawable.bg_progressbar));
        }else{
            setProgressDrawable(ContextCompat.getDrawable(context,R.drawable.bg_progressbar_night));
        }
    }


}
