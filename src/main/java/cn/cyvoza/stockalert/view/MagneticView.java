/*
 * Draws a horizontal bar split into two colored parts whose widths follow a pair of integer
 * weights. The widths come from the view width captured on the first layout. setWeight recomputes
 * them from that stored width and requests a new layout. Weights set before the first layout are
 * kept and applied when that layout happens.
 */
package cn.cyvoza.stockalert.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.cyvoza.stockalert.R;

public class MagneticView extends LinearLayout {
    private Context context;
    public MagneticView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public MagneticView(Context context) {
        this(context,null);
    }
    LinearLayout.LayoutParams lp_left ;
    LinearLayout.LayoutParams lp_right ;
    private void initView() {
        View left = new View(context);
         lp_left = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
        left.setLayoutParams(lp_left);
        left.setBackgroundResource(R.color.blue_30);
        addView(left);
        View right = new View(context);
         lp_right = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
        right.setLayoutParams(lp_right);
        right.setBackgroundResource(R.color.red_f4);
        addView(right);
    }
    boolean firstLayout = true ;
    int width;
    private int leftWeight = 1, rightWeight = 1;
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The view's width is recorded once, on the first layout, and the bars are split by the
        // current weights (half each by default). The changed widths only take effect on a later
        // pass, hence the posted relayout.
        if(firstLayout){
            firstLayout = false;
             width = getWidth();
            // Truncation can leave a pixel unused: a width of 301 with weights 1 and 1 gives parts
            // of 150 and 150.
            lp_left.width = (int)(leftWeight/(float)(leftWeight+rightWeight)*width);
            lp_right.width = (int)(rightWeight/(float)(leftWeight+rightWeight)*width);
            post(()->{
                requestLayout();
                invalidate();
            });
        }
    }

    /**
     * With a stored width of 300 and weights 2 and 1, the parts are 200 and 100. Before the first
     * layout the stored width is 0, so both parts stay at 0 until onLayout recomputes them.
     */
    public void setWeight(int lweight ,int rweight){
        leftWeight = lweight;
        rightWeight = rweight;
        lp_left.width = (int)(lweight/(float)(lweight+rweight)*width);
        lp_right.width = (int)(rweight/(float)(lweight+rweight)*width);
        requestLayout();
        invalidate();
    }
}
