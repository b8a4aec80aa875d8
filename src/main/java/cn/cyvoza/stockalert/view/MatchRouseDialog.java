/*
 * Shows a full-width message dialog that closes itself one second after showLoadding, using a
 * handler message to schedule the close. The message text is set at construction, and a null text
 * leaves whatever the layout holds.
 */
package cn.cyvoza.stockalert.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;

public class MatchRouseDialog extends Dialog {
    public MatchRouseDialog(@NonNull Context context, String content) {
        super(context, R.style.HomeNewsDialog);
        setContentView(R.layout.match_loadding);
        TextView tv = (TextView) findViewById(R.id.tv_content);
        if(content!=null){
            tv.setText(content);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    public void showLoadding() {
        Window p = this.getWindow();
        WindowManager.LayoutParams v = p.getAttributes();
        v.x = LinearLayout.LayoutParams.MATCH_PARENT;
        v.y = LinearLayout.LayoutParams.MATCH_PARENT;
        p.setAttributes(v);
        p.setGravity(Gravity.CENTER);
        this.onWindowAttributesChanged(v);

        this.setCanceledOnTouchOutside(false);
        // The width is forced to match the parent and the height wraps the content. This is set
        // after the gravity is centered, and outside touches do not close the dialog.
        this.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.show();

        // Hides the dialog again after one second
        handler.sendEmptyMessageDelayed(1001,1000);
    }

    /**
     * Checks isShowing first, so a call after the dialog is already gone, such as the timed close
     * after a manual one, does nothing.
     */
    public void goneLoadding() {

     if(this.isShowing()){
        this.dismiss();
     }

    }

    /**
     * The handler is created without a looper argument, so it is bound to the thread that builds
     * the dialog. Only message 1001 triggers a close.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1001:
                    goneLoadding();
                    break;
            }
        }
    };

}
