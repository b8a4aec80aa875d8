// Stand-in for the cairh account-opening SDK (not served by any registry). Account opening is an
// outside service: its screen only says that it is not available here.
package com.cairh.app.sjkh;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;

public class MainActivity extends Activity {
    /** The extras the screen takes. */
    public enum CRHParam {
        TYPE("type"), CHANNEL("channel"), IS_SHOW_CLOSE_TIP("isShowCloseTip");

        private final String name;

        CRHParam(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText(R.string.sdk_account_opening_unavailable);
        setContentView(text);
    }
}
