/*
 * A vertical pair of a ball image and a small amount text beneath it, centred horizontally. The
 * image starts as icon_start_rel; callers change it through getImg_ball and set the text with
 * setContent.
 */
package cn.cyvoza.stockalert.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;

/**
 * One coin ball of CustomFcView: the ball's image with the coin amount under it.
 */
public class FcItemView extends LinearLayout {
    private ImageView img_ball;
    private TextView tv_content;

    public FcItemView(Context context) {
        this(context, null);
    }

    public FcItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        img_ball = new ImageView(context);
        img_ball.setImageResource(R.drawable.icon_start_rel);
        addView(img_ball, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tv_content = new TextView(context);
        // A bare number in setTextSize is in sp, so the amount follows the user's font size
        // setting.
        tv_content.setTextSize(10);
        addView(tv_content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public ImageView getImg_ball() {
        return img_ball;
    }

    public void setContent(String content) {
        tv_content.setText(content);
    }
}
