/*
 * Shows a message in a small untitled dialog placed just below a given view. newInstance keeps the
 * anchor view on the fragment and the message in its arguments. onCreateDialog builds a padded
 * TextView that closes the dialog when tapped, lets a tap outside close it too, and moves the
 * window to the anchor's position on screen.
 */
package cn.cyvoza.stockalert.view;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.cyvoza.stockalert.util.DisplayUtils;

/**
 * A note shown just under the view it explains; a tap anywhere closes it.
 */
public class AlertDialogFragment extends DialogFragment {
    private static final String MESSAGE = "message";
    /**
     * Kept only in memory, unlike the message; when it is null the window keeps its default
     * placement.
     */
    private View anchor;

    public static AlertDialogFragment newInstance(View anchor, String message) {
        AlertDialogFragment fragment = new AlertDialogFragment();
        fragment.anchor = anchor;
        Bundle args = new Bundle();
        args.putString(MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView text = new TextView(getActivity());
        int pad = DisplayUtils.dip2px(getActivity(), 12f);
        text.setPadding(pad, pad, pad, pad);
        // Empty text when the fragment has no arguments, as when it is created without
        // newInstance.
        text.setText(getArguments() != null ? getArguments().getString(MESSAGE) : "");
        text.setOnClickListener(v -> dismiss());
        dialog.setContentView(text);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null && anchor != null) {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            WindowManager.LayoutParams params = window.getAttributes();
            // TOP|START makes x and y offsets from the top-left corner instead of from the centre.
            params.gravity = Gravity.TOP | Gravity.START;
            params.x = location[0];
            // The status bar height is subtracted from the anchor's screen bottom; e.g. anchor at
            // y 300, height 40 and status bar 60 give y 280.
            params.y = location[1] + anchor.getHeight() - DisplayUtils.getStatusHeight(getActivity());
            window.setAttributes(params);
            window.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        }
        return dialog;
    }
}
