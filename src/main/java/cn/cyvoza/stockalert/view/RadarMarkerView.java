/*
 * A marker popup for a radar chart: when a point is highlighted, it shows the point's value as a
 * percentage and a title for the axis the point lies on. The chart library calls refreshContent
 * with the selected Entry, then uses the offsets to place the view centred horizontally just above
 * the point.
 */
package cn.cyvoza.stockalert.view;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.util.DisplayUtils;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import java.text.DecimalFormat;

/**
 * 雷达图
 */

public class RadarMarkerView extends MarkerView{

    private TextView tvContent;
    private TextView tv_title;
    private DecimalFormat format = new DecimalFormat("#.##");
    private Context context;

    public RadarMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        this.context = context;
        tvContent = (TextView) findViewById(R.id.tvContent);
        tv_title = (TextView) findViewById(com.skateboard.zxinglib.R.id.tv_title);
        // Both texts use the OpenSans-Light font from assets, loaded anew for each marker
        // instance.
        tvContent.setTypeface(Typeface.createFromAsset(context.getAssets(), "OpenSans-Light.ttf"));
        tv_title.setTypeface(Typeface.createFromAsset(context.getAssets(), "OpenSans-Light.ttf"));
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The value is scaled so that 80 reads as 100: 40 gives "50 %" and 30 gives "37.5 %"; the
        // #.## pattern keeps at most two decimals.
        tvContent.setText(format.format(e.getVal()/ 80 * 100)+ " %");
        int xIndex = e.getXIndex();
        // Axis indexes 0 to 5 map to six titles; any other index leaves the title empty.
        String titleStr = "";
        if (xIndex == 0){
            titleStr = "公司品质";
        } else if (xIndex == 1){
            titleStr = "公司规模";
        }else if (xIndex == 2){
            titleStr = "增长速度";
        }else if (xIndex == 3){
            titleStr = "资产安全";
        }else if (xIndex == 4){
            titleStr = "公司负债";
        }else if (xIndex == 5){
            titleStr = "公司利润";
        }
        tv_title.setText(titleStr);
    }

    @Override
    public int getXOffset(float xpos){
        return -(getWidth() / 2);
    }

    @Override
    public int getYOffset(float ypos) {
        // this will cause the marker-view to be above the selected value
        return -getHeight() - DisplayUtils.dip2px(context,5);
    }


}
