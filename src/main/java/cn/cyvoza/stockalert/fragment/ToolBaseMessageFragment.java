/*
 * Abstract base for tabbed toolbar screens that registers a receiver for the LOCAL_ACTION
 * broadcast on its host activity in initData and removes it in onDestroy. initView wires the left
 * menu button to open the login screen when no token is stored and the user screen otherwise.
 */
package cn.cyvoza.stockalert.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.LoginActivity;
import cn.cyvoza.stockalert.activity.UserActivity;
import cn.cyvoza.stockalert.setting.TokenInfo;

import com.framework.base.ToolbarTabFragment;

public abstract class ToolBaseMessageFragment extends ToolbarTabFragment {

    TextView menu_left;

    @Override
    public void initData(Bundle savedInstanceState) {
        IntentFilter f = new IntentFilter();
        f.addAction("LOCAL_ACTION");
        // Pairs with unregisterReceiver in onDestroy; if initData never ran, that call would throw
        // because this receiver was never registered.
        getActivity().registerReceiver(LocationBroadcastReceiver, f);

    }



    /**
     * Kept in a field so the same instance is both registered and unregistered.
     */
    public BroadcastReceiver LocationBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("LOCAL_ACTION")) {
            }
        }
    };

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        view.findViewById(R.id.menu_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty token counts as logged out and goes to LoginActivity; any other value
                // opens UserActivity.
                if (TokenInfo.getInstance().get().isEmpty()) {
                    LoginActivity.start(getActivity());
                } else {
                    UserActivity.start(getActivity());
                }
            }
        });

        // The same menu_left view is cached here, and the cast requires it to be a TextView.
        menu_left = (TextView) view.findViewById(R.id.menu_left);

    }



    @Override
    public void onResume() {
        super.onResume();


    }




    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(LocationBroadcastReceiver);
    }
}
