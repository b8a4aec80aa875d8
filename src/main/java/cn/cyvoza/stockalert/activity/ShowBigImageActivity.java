/*
 * Shows one image, loaded from the URL passed as an extra, inside a container that closes the
 * screen when tapped. The tap shrinks the container to nothing in half a second and then finishes.
 * A default header drawable stands in while the image loads and when loading fails.
 */
package cn.cyvoza.stockalert.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.cyvoza.stockalert.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class ShowBigImageActivity extends AppCompatActivity {

    public static final String IMAGE_URL = "image_url";

    private String imageUrl;
    private ImageView iv_big_image;
    private LinearLayout ll_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_big_image);
        initView();
        initData();
        bindListener();
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK for a non-Activity context; unlike ShareInComeActivity.invoke,
     * it sets no transition.
     */
    public static void invoke(Context context, String imageUrl) {
        Intent intent = new Intent(context, ShowBigImageActivity.class);
        intent.putExtra(IMAGE_URL, imageUrl);
        final boolean startFromActivity = context instanceof Activity;
        if (!startFromActivity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private void initView() {
        iv_big_image = findViewById(R.id.iv_big_image);
        ll_image = findViewById(R.id.ll_image);
    }

    private void initData() {
        imageUrl = getIntent().getStringExtra(IMAGE_URL);
        RequestOptions options=new RequestOptions()
                .placeholder(R.drawable.personal_default_header)
                .error(R.drawable.personal_default_header);
        Glide.with(this).load(imageUrl).apply(options).into(iv_big_image);
    }

    private void bindListener() {
        ll_image.setOnClickListener(v -> {
            startProAnim();
        });
    }

    private void startProAnim() {
        AnimatorSet set = new AnimatorSet();
        // Both axes scale together through evenly spaced keyframes. With 500 ms and a linear
        // interpolator, the scale drops by 0.2 every 100 ms, down to 0.
        ObjectAnimator animator = ObjectAnimator.ofFloat(ll_image, "scaleX", 1.0F, 0.8F, 0.6F, 0.4F, 0.2F, 0.F);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(ll_image, "scaleY", 1.0F, 0.8F, 0.6F, 0.4F, 0.2F, 0.F);
        set.play(animator).with(animator2);
        set.setDuration(500);
        set.setInterpolator(new LinearInterpolator());
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                finish();
            }

            // Finishing on cancel as well as on end makes the screen close even if the animation
            // is interrupted.
            @Override
            public void onAnimationCancel(Animator animator) {
                finish();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        set.start();
    }
}
