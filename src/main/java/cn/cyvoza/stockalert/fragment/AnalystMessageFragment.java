/*
 * Abstract toolbar fragment that opens the analyst page when the fl_rect area is tapped and keeps
 * a reference to the view_help view. It registers a receiver for the LOCAL_ACTION broadcast on the
 * host activity in initData and unregisters it in onDestroy, so those two calls must stay paired.
 */
package cn.cyvoza.stockalert.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.NewWebActivity;

import com.framework.base.ToolbarFragment;

public abstract class AnalystMessageFragment extends ToolbarFragment {

    public AnalystMessageFragment() {
        // Required empty public constructor
    }


    View view_help;
    @Override
    public void initData(final Bundle savedInstanceState) {

        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("LOCAL_ACTION");
        // The receiver is registered on the activity rather than the fragment, so it outlives the
        // fragment's view and is released only in onDestroy.
        getActivity().registerReceiver(LocationBroadcastReceiver,intentFilter);
    }

    @Override
    public void initView(View view, final Bundle savedInstanceState) {

        view.findViewById(R.id.fl_rect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the fl_rect area opens the analyst page in NewWebActivity.
                NewWebActivity.startAnalyst(getBaseActivity());
            }
        });
        view_help = view.findViewById(R.id.view_help);


    }

    public BroadcastReceiver LocationBroadcastReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!intent.getAction().equals("LOCAL_ACTION")){
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that was never registered throws IllegalArgumentException, so
        // this step relies on initData having run first.
        getActivity().unregisterReceiver(LocationBroadcastReceiver);
    }

}
