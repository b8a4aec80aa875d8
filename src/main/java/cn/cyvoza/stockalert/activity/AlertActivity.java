/*
 * Dialog-styled activity that posts a new-stock notification and shows the same text from the
 * "data" extra with an OK button. make() packs "type" and "data" into an intent with
 * FLAG_ACTIVITY_NEW_TASK, so it can be started from a non-activity context. Tapping the
 * notification opens NewStockActivity. OK closes the dialog and, only for type 1, also opens
 * NewStockActivity. Type 0 or any other value just closes. onResume and onPause report visibility
 * to StatUtil.
 */
package cn.cyvoza.stockalert.activity;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;

import com.framework.util.StatUtil;

/**
 * 描述：警告弹窗（Activity样式）
 */
public class AlertActivity extends Activity {

    public static Intent make(Context context, int type, String data) {
        Intent intent = new Intent(context, AlertActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("data", data);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String data = getIntent().getStringExtra("data");
        setContentView(R.layout.activity_alert);
        // A missing "type" extra reads as 0, so OK then only closes. It is final because the click
        // listener below reads it.
        final int type = getIntent().getIntExtra("type", 0);
        NotificationManager mgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Intent i1 = new Intent(this, NewStockActivity.class);
        Notification n = new NotificationCompat.Builder(this)
                .setContentIntent(PendingIntent.getActivity(this, 0, i1, Intent.FLAG_ACTIVITY_NEW_TASK))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("新股提醒")
                .setContentText(data)
                .setDefaults(Notification.DEFAULT_ALL)
                .build();
        // The fixed notification id 0 makes each new alert replace the previous notification
        // instead of adding another.
        mgr.notify(0, n);

        TextView textView = (TextView) findViewById(R.id.msg);
        textView.setTextColor(0xFFA2A2A2);
        textView.setText(data);
        TextView ok = (TextView) findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish only schedules the close, so startActivity below still runs from this
                // activity.
                finish();
                switch (type) {
                    case 0:
                        break;

                    case 1:
                        startActivity(new Intent(AlertActivity.this, NewStockActivity.class));
                        break;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatUtil.startOnResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatUtil.endOnPause(this);
    }
}
