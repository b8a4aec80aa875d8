/*
 * Builds a RelativeLayout title bar in code with five vertically centred children: a left image
 * and a left text, a centred title, and a right image and a right text. Only the title shows at
 * first, and each init method fills one slot and makes it visible. The right image and the right
 * text hide each other when set, and setting the left text hides the left image.
 */
package cn.cyvoza.stockalert.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyvoza.stockalert.util.DisplayUtils;

/**
 * The community screens' title bar: a back arrow or a text on the left, the title in the middle,
 * and an image or a text on the right.
 */
public class Toolbar extends RelativeLayout {
    private final ImageView ivLeftImage;
    private final TextView tvLeftText;
    private final TextView tvTitle;
    private final ImageView ivRightImage;
    private final TextView tvRightText;

    public Toolbar(Context context) {
        this(context, null);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // pad is given in dp to DisplayUtils.dip2px and used as padding on every child but the
        // title.
        int pad = DisplayUtils.dip2px(context, 12f);
        ivLeftImage = new ImageView(context);
        tvLeftText = new TextView(context);
        tvTitle = new TextView(context);
        ivRightImage = new ImageView(context);
        tvRightText = new TextView(context);
        tvTitle.setTextSize(17);
        // Both left children sit at the same spot, as do both right ones; their visibility decides
        // which one shows.
        addChild(ivLeftImage, ALIGN_PARENT_LEFT, pad);
        addChild(tvLeftText, ALIGN_PARENT_LEFT, pad);
        addChild(tvTitle, CENTER_IN_PARENT, 0);
        addChild(ivRightImage, ALIGN_PARENT_RIGHT, pad);
        addChild(tvRightText, ALIGN_PARENT_RIGHT, pad);
        // GONE keeps a hidden slot from drawing or taking touches.
        for (View v : new View[]{ivLeftImage, tvLeftText, ivRightImage, tvRightText}) {
            v.setVisibility(GONE);
        }
    }

    private void addChild(View view, int rule, int pad) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(rule);
        // Every child is centred vertically, besides its horizontal rule.
        params.addRule(CENTER_VERTICAL);
        view.setPadding(pad, pad, pad, pad);
        // Gravity applies only to the text children; the images keep their default scaling.
        if (view instanceof TextView) ((TextView) view).setGravity(Gravity.CENTER);
        addView(view, params);
    }

    public void initTitle(String title) {
        tvTitle.setText(title);
    }

    /** A back arrow that closes the screen. */
    public void initDefaultLeft(Context context) {
        // Uses the platform's ic_menu_revert drawable, so no app resource is needed.
        ivLeftImage.setImageResource(android.R.drawable.ic_menu_revert);
        ivLeftImage.setVisibility(VISIBLE);
        ivLeftImage.setOnClickListener(v -> {
            // Uses the context passed in, not getContext(); only an Activity can be finished, so
            // for any other context the tap does nothing.
            if (context instanceof Activity) ((Activity) context).finish();
        });
    }

    public void initLeftText(String text, OnClickListener listener) {
        ivLeftImage.setVisibility(GONE);
        tvLeftText.setText(text);
        tvLeftText.setVisibility(VISIBLE);
        tvLeftText.setOnClickListener(listener);
    }

    /**
     * Sets only the image; its click listener comes from initRightClickListener, which may be
     * called before or after.
     */
    public void initRightImage(int res) {
        ivRightImage.setImageResource(res);
        ivRightImage.setVisibility(VISIBLE);
        tvRightText.setVisibility(GONE);
    }

    public void initRightClickListener(OnClickListener listener) {
        ivRightImage.setOnClickListener(listener);
    }

    public void initRightText(String text) {
        tvRightText.setText(text);
        tvRightText.setVisibility(VISIBLE);
        ivRightImage.setVisibility(GONE);
    }

    public void setOnRightTextListener(OnClickListener listener) {
        tvRightText.setOnClickListener(listener);
    }

    /**
     * Returns the right text's content even while it is hidden.
     */
    public String getRightText() {
        return tvRightText.getText().toString();
    }

    /**
     * Callers get the view itself and can change its image, visibility or listener directly.
     */
    public ImageView getIvRightImage() {
        return ivRightImage;
    }
}
