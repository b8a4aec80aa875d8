/*
 * Runs 300 ms circular reveal animations centred on a view's middle, painting the view with a
 * colour resource when the animation starts. Show grows the circle from endRadius to the view's
 * diagonal, then makes the view visible and calls onRevealShow. Hide shrinks the circle from the
 * view's width to endRadius, then calls onRevealHide and makes the view invisible.
 */
package cn.cyvoza.stockalert.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AccelerateDecelerateInterpolator;

public class GuiUtils {

    public static void animateRevealShow(final Context context, final View view, int endRadius, final int colorRes, final OnRevealAnimationListener listener){
        // The centre comes from the layout bounds: left 100 and right 300 give cx 200.
        int cx = (view.getLeft() + view.getRight()) / 2;
        int cy = (view.getTop() + view.getBottom()) / 2;
        // The final radius is the full diagonal: a 300 × 400 view gives 500.
        float finalRadius = (float) Math.hypot(view.getWidth(), view.getHeight());
        Animator animator = ViewAnimationUtils.createCircularReveal(view, cx, cy, endRadius, finalRadius);
        animator.setDuration(300);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                view.setBackgroundColor(ContextCompat.getColor(context, colorRes));
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The listener must not be null, or the end callback throws NullPointerException.
                view.setVisibility(View.VISIBLE);
                listener.onRevealShow();
            }
        });

        animator.start();
    }

    public static void animateRevealHide(final Context context, final View view, int endRadius, final int colorRes, final OnRevealAnimationListener listener){
        int cx = (view.getLeft() + view.getRight()) / 2;
        int cy = (view.getTop() + view.getBottom()) / 2;
        // Starts from the view's width rather than its diagonal. A 300 × 400 view starts at radius
        // 300.
        int initialRadius = view.getWidth();
        Animator animator = ViewAnimationUtils.createCircularReveal(view, cx, cy, initialRadius, endRadius);
        animator.setDuration(300);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                view.setBackgroundColor(ContextCompat.getColor(context, colorRes));
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The listener runs before the view becomes invisible.
                listener.onRevealHide();
                view.setVisibility(View.INVISIBLE);
            }
        });

        animator.start();
    }


    public interface OnRevealAnimationListener{
        public void onRevealHide();
        public void onRevealShow();
    }
}
