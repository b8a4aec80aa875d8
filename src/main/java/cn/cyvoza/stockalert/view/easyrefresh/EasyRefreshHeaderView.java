/*
 * Pull-to-refresh header for the ajguan refresh layout. It swaps between an arrow and a spinning
 * progress view and updates its prompt text as the library reports pull position and refresh
 * state. The constructor loads three rotation animations, inflates the header layout into itself
 * and calls reset. onPositionChange turns the arrow when the pull crosses the refresh threshold,
 * and refreshing starts the endless spin. Callers can change the threshold prompt with setFlag,
 * the last-refresh text with setRefreshTime and the colors with setShowModel_1.
 */
package cn.cyvoza.stockalert.view.easyrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;

import com.ajguan.library.IRefreshHeader;
import com.ajguan.library.State;

public class EasyRefreshHeaderView extends FrameLayout implements IRefreshHeader {

    private TextView textView;
    private RelativeLayout layout_root;
    private View arrowIcon, loadingIcon;
    private TextView lastUpdatedTextView;
    private String mLastTime;

    private Animation rotate_up, rotate_down, rotate_infinite;
    private Context context;

    /**
     * Prompt shown when the pull moves past the refresh threshold. The constructor gives it a
     * default, and setFlag can replace it.
     */
    private String flag;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public EasyRefreshHeaderView(Context context) {
        this(context, null);
    }

    public EasyRefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        rotate_up = AnimationUtils.loadAnimation(context, R.anim.rotate_up);
        rotate_down = AnimationUtils.loadAnimation(context, R.anim.rotate_down);
        rotate_infinite = AnimationUtils.loadAnimation(context, R.anim.rotate_infinite);

        // Inflating into this view must come before the findViewById calls, or every view field
        // would be null.
        inflate(context, R.layout.head, this);

        textView = (TextView) findViewById(R.id.head_tipsTextView);
        arrowIcon = findViewById(R.id.head_arrow_layout);
        loadingIcon = findViewById(R.id.head_progressBar);
        lastUpdatedTextView = (TextView) findViewById(R.id.head_lastUpdatedTextView);
        layout_root = findViewById(R.id.layout_root);
        this.flag = "释放立即刷新";
        // Called last, once all views are found, to put the header into its idle look.
        reset();
    }

    @Override
    public void reset() {
        textView.setText("下拉刷新");
        arrowIcon.setVisibility(View.VISIBLE);
        arrowIcon.clearAnimation();
        loadingIcon.setVisibility(View.INVISIBLE);
        loadingIcon.clearAnimation();
    }

    @Override
    public void refreshing() {
        arrowIcon.setVisibility(View.INVISIBLE);
        loadingIcon.setVisibility(View.VISIBLE);
        textView.setText("快涨--超短线神器");
        arrowIcon.clearAnimation();
        // The endless rotation keeps running until reset clears it.
        loadingIcon.startAnimation(rotate_infinite);
        // The time line appears only after setRefreshTime has stored a value, and here it shows
        // that stored time as is, without the label.
        if (lastUpdatedTextView != null && mLastTime != null) {
            lastUpdatedTextView.setText(mLastTime);
            lastUpdatedTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void complete() {

    }

    @Override
    public void onPositionChange(float currentPos, float lastPos, float refreshPos, boolean isRefreshing, State state) {
        // The pull moved from at or past the threshold back below it. Only when isRefreshing is
        // true and state is PULL does the text return to the pull prompt and the arrow turn back.
        if (currentPos < refreshPos && lastPos >= refreshPos) {
            Log.i("", ">>>>up");
            if (isRefreshing && state == State.PULL) {
                textView.setText("下拉刷新");
                arrowIcon.clearAnimation();
                arrowIcon.startAnimation(rotate_down);
            }
        } else if (currentPos > refreshPos && lastPos <= refreshPos) {
            Log.i("", ">>>>down");
            if (isRefreshing && state == State.PULL) {
                textView.setText(flag);
                arrowIcon.clearAnimation();
                arrowIcon.startAnimation(rotate_up);
            }
        }
    }

    @Override
    public void pull() {

    }

    public void setRefreshTime(String time) {
        mLastTime = time;
        if (lastUpdatedTextView != null) {
            lastUpdatedTextView.setText("最后刷新时间: " + time);
            lastUpdatedTextView.setVisibility(View.VISIBLE);
        }
    }

    public void setShowModel_1() {
        // Color 0 is fully transparent, so whatever lies behind the header shows through.
        layout_root.setBackgroundColor(0);
        textView.setTextColor(context.getResources().getColor(R.color.white_));
        lastUpdatedTextView.setTextColor(context.getResources().getColor(R.color.white_));
    }

    /**
     * color_item is a color resource id, resolved through the context's resources.
     */
    public void setShowModel_1(int color_item) {
        layout_root.setBackgroundColor(0);
        textView.setTextColor(context.getResources().getColor(color_item));
        lastUpdatedTextView.setTextColor(context.getResources().getColor(color_item));
    }

}
