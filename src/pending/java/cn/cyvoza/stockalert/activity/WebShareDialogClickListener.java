/*
 * Forwards a view click to WebShareActivity.onShareDialogClick together with four strings fixed at
 * construction, so each listener instance carries its own share arguments.
 */
package cn.cyvoza.stockalert.activity;

import android.view.View;

public final class WebShareDialogClickListener implements View.OnClickListener {
    private final WebShareActivity activity;

    private final String first;

    private final String second;

    private final String third;

    private final String fourth;

    public WebShareDialogClickListener(WebShareActivity activity, String first, String second, String third, String fourth) {
        this.activity = activity;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public final void onClick(View view) {
        // The four stored strings are passed in constructor order, followed by the clicked view.
        this.activity.onShareDialogClick(this.first, this.second, this.third, this.fourth, view);
    }
}
