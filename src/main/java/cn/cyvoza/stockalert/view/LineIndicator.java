/*
 * Draws a position indicator: a track holding a slider on the left and a "current / total" number
 * block on the right. On the first layout the track takes the width the number block leaves.
 * setSum writes the total and, once laid out, sizes the slider to an equal share of the track.
 * setNum then shows the 1-based position and shifts the slider by that many shares, so setSum
 * needs to come first.
 */
package cn.cyvoza.stockalert.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;

public class LineIndicator extends LinearLayout {

    FrameLayout layoutLeft;

    LinearLayout layoutRight;

    TextView tv_num;

    TextView tv_sum;

    View viewDrag;

    private Context context;

    public LineIndicator(Context context) {
        this(context, null);
    }

    public LineIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * Children are added in display order: the track with its slider, then the current number, a
     * slash and the total. Text size 6 is in sp, the default unit of TextView.
     */
    public void init() {

        setOrientation(HORIZONTAL);

        setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(0, dp2px(2));
        layoutLeft = new FrameLayout(context);
        layoutLeft.setLayoutParams(layoutParams1);
        addView(layoutLeft);

        layoutLeft.setBackground(context.getResources().getDrawable(R.drawable.rect_line_indicator_gray));


        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(0, dp2px(2));
        viewDrag = new View(context);
        viewDrag.setLayoutParams(layoutParams);
        layoutLeft.addView(viewDrag);

        viewDrag.setBackground(context.getResources().getDrawable(R.drawable.rect_line_indicator_red));


        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(dp2px(40), LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.setMargins(dp2px(5),0,0,0);
        layoutRight = new LinearLayout(context);
        layoutRight.setLayoutParams(layoutParams2);
        layoutRight.setOrientation(HORIZONTAL);
        addView(layoutRight);

        tv_num = new TextView(context);
        tv_num.setTextSize(6);
        tv_num.setTextColor(context.getResources().getColor(R.color._333333));
        layoutRight.addView(tv_num, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));


        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams3.setMargins(dp2px(2), 0, 0, 0);
        TextView textView = new TextView(context);
        textView.setTextSize(6);
        textView.setText("/");
        textView.setTextColor(context.getResources().getColor(R.color._333333));
        layoutRight.addView(textView, layoutParams3);


        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams4.setMargins(dp2px(2),0,0,0);
        tv_sum = new TextView(context);
        tv_sum.setTextSize(6);
        tv_sum.setTextColor(context.getResources().getColor(R.color._333333));
        layoutRight.addView(tv_sum, layoutParams4);
    }

    private boolean leftReseted;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        super.onLayout(changed, l, t, r, b);

        // The new track width only applies on the pass that setLayoutParams requests. The flag
        // stops that pass, and every later one, from resizing the track again.
        if (!leftReseted) {
            changeLeftWidth();
        }

    }

    private void changeLeftWidth() {

        leftReseted = true;

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layoutLeft.getLayoutParams();

        Log.e("layoutRight.getWidth()", "" + layoutRight.getWidth());

        // Removes the number block and its 5dp margin from the view width. At density 3, a 600px
        // view with a 120px block gives a 465px track.
        layoutParams.width = getWidth() - layoutRight.getWidth() - dp2px(5);

        layoutLeft.setLayoutParams(layoutParams);
    }

    /**
     * Moves the slider by its current laid-out width, so it only lands correctly after setSum's
     * posted task has sized it. A 93px slider and num 2 give a 186px margin, and the text shows 3.
     */
    public void setNum(int num) {

        tv_num.setText((num + 1) + "");

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewDrag.getLayoutParams();
        layoutParams.setMargins(num * viewDrag.getWidth(), 0, 0, 0);

        viewDrag.setLayoutParams(layoutParams);
    }

    /**
     * Posting waits for layout so that the track width is known. The task then resets to position
     * 0 and sizes the slider: a 465px track and sum 5 give a 93px slider.
     */
    public void setSum(final int sum) {

        tv_sum.setText(sum + "");

        tv_sum.post(new Runnable() {
            @Override
            public void run() {

                setNum(0);

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewDrag.getLayoutParams();

                layoutParams.width = layoutLeft.getWidth() / sum;

                viewDrag.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Scales by the screen density and truncates the result: 5dp at density 2.75 is 13.75,
     * returned as 13.
     */
    public int dp2px(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
