/*
 * Shows a frameless, non-cancelable success dialog that closes when its image is tapped. onCreate
 * fixes the style and cancelability. onStart sizes the window to 90% of the screen width with a
 * dim of 0.2 and a transparent background. onCreateView inflates the layout, binds the tap and
 * centers the window.
 */
package cn.cyvoza.stockalert.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.cyvoza.stockalert.R;

public class RewardSuccessDialogFragment extends DialogFragment {

    @Override public void setArguments(Bundle args) {
        super.setArguments(args);
    }

    public static RewardSuccessDialogFragment newInstance() {
        return new RewardSuccessDialogFragment();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With cancel turned off, back presses and outside taps do nothing, so tapping the image
        // is the only way to close it from this class.
        this.setCancelable(false);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.HomeAlertDialog);
    }

    @Override public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();

        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.2f;
        window.setAttributes(params);

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The width is 90% of the display, truncated, so 1080 px gives 972 px.
        window.setLayout((int) (dm.widthPixels * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.layout_open_reward_success, container, false);
        ImageView iv_success = view.findViewById(R.id.iv_success);

        iv_success.setOnClickListener(v -> dismiss());

        setDialogPosition();
        return view;
    }

    private void setDialogPosition() {

        // Only the gravity changes; the attributes are read and set back unchanged.
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams wl = window.getAttributes();

        window.setAttributes(wl);
    }

    /**
     * Converts dp to px with the activity's display metrics, truncating toward zero.
     */
    public int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getActivity().getResources().getDisplayMetrics());
    }
}
