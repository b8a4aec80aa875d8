/*
 * A dialog for voice input with four visual states. startSpeech shows a level icon chosen from the
 * volume, speechLoadding shows a spinning image, speechError shows the empty view, and
 * speechDefault shows the idle icon and title. Each state method switches the visibility of the
 * same six views. showLoadding sizes the window and shows the dialog. speechError also shows it if
 * needed, then dismisses it 800 ms later through the handler.
 */
package cn.cyvoza.stockalert.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;

public class CustomSpeechDialog extends Dialog {
    private ImageView iv_speech, iv_loadding, iv_default;
    private LinearLayout ll_empty;
    private TextView tv_loadding, tv_title;

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the dialog. Message 1001 is the delayed dismiss posted by speechError.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1001) {
                goneLoadding();
            }
        }
    };


    public CustomSpeechDialog(Context context) {
        super(context, R.style.HomeNewsDialog);
        setContentView(R.layout.custom_speech_dialog);
        initView();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_speech = (ImageView) findViewById(R.id.iv_speech);
        iv_loadding = (ImageView) findViewById(R.id.iv_loadding);
        iv_default = (ImageView) findViewById(R.id.iv_default);
        tv_loadding = (TextView) findViewById(R.id.tv_loadding);
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Centres the window and makes it full width with height wrapped to its content. A touch
     * outside cancels it.
     */
    public void showLoadding() {
        Window win = getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.x = -1;
        params.y = -1;
        win.setAttributes(params);
        win.setGravity(Gravity.CENTER);
        onWindowAttributesChanged(params);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        show();
    }

    /**
     * Clearing the animation stops any spin left over from speechLoadding before the level icon
     * appears.
     */
    public void startSpeech(int volume) {
        iv_default.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.VISIBLE);
        iv_speech.setVisibility(View.VISIBLE);
        iv_loadding.setVisibility(View.GONE);
        tv_loadding.setVisibility(View.GONE);
        ll_empty.setVisibility(View.GONE);
        iv_loadding.clearAnimation();
        setSpeechAnima(volume);
    }

    /**
     * Maps the volume to one of five icons in steps of six. For example, 10 falls in 7–12, which
     * gives voice2. Zero, negative values and anything above 24 all fall through to voice_full.
     */
    private void setSpeechAnima(int volume) {
        if (volume > 0 && volume <= 6) {
            iv_speech.setImageResource(R.drawable.voice1);
        } else if (volume > 6 && volume <= 12) {
            iv_speech.setImageResource(R.drawable.voice2);
        } else if (volume > 12 && volume <= 18) {
            iv_speech.setImageResource(R.drawable.voice3);
        } else if (volume > 18 && volume <= 24) {
            iv_speech.setImageResource(R.drawable.voice4);
        } else {
            iv_speech.setImageResource(R.drawable.voice_full);
        }
    }

    public void speechLoadding() {
        iv_default.setVisibility(View.GONE);
        tv_title.setVisibility(View.GONE);
        iv_speech.setVisibility(View.GONE);
        iv_loadding.setVisibility(View.VISIBLE);
        tv_loadding.setVisibility(View.VISIBLE);
        ll_empty.setVisibility(View.GONE);
        setSpeechLoadding();
    }

    /**
     * Spins about the image centre, one turn every 700 ms, repeating without end, until
     * speechDefault or startSpeech clears it.
     */
    private void setSpeechLoadding() {
        RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(700);
        animation.start();
        iv_loadding.setAnimation(animation);
    }

    /**
     * Auto-dismisses 800 ms later, whichever state the dialog is in by then.
     */
    public void speechError() {
        iv_default.setVisibility(View.GONE);
        tv_title.setVisibility(View.GONE);
        iv_speech.setVisibility(View.GONE);
        iv_loadding.setVisibility(View.GONE);
        tv_loadding.setVisibility(View.GONE);
        ll_empty.setVisibility(View.VISIBLE);
        if (!isShowing()) {
            showLoadding();
        }
        handler.sendEmptyMessageDelayed(1001, 800);
    }

    public void speechDefault() {
        iv_default.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.VISIBLE);
        iv_speech.setVisibility(View.GONE);
        iv_loadding.setVisibility(View.GONE);
        tv_loadding.setVisibility(View.GONE);
        ll_empty.setVisibility(View.GONE);
        iv_loadding.clearAnimation();
    }


    public void goneLoadding() {
        if (isShowing()) {
            dismiss();
        }
    }
}
