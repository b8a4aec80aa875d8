/*
 * Watches connectivity-change broadcasts for as long as the service lives and republishes each one
 * as a NetBean telling whether NetUtil reports the network enabled. onCreate registers the inner
 * receiver and onDestroy unregisters it, and binding is not supported.
 */
package cn.cyvoza.stockalert.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.widget.Toast;

import cn.cyvoza.stockalert.util.NetUtil;

import com.framework.base.NetBean;
import com.framework.util.BusProvider;

public class NetService extends Service {

    /**
     * Kept from onCreate to onDestroy so the same registered instance can be unregistered.
     */
    NetReceiver netReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        netReceiver = new NetReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(netReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(netReceiver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    class NetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // A null context cannot show a toast or be checked, so the broadcast is ignored.
            if (context == null)
                return;

            boolean netEnable = NetUtil.isNetEnabled(context);
            // Every broadcast posts a NetBean, even when the state is unchanged, and a disabled
            // network also shows a short toast first.
            if (!netEnable) {
                Toast.makeText(context, "当前网络不可用!", Toast.LENGTH_SHORT).show();
                BusProvider.getInstance().post(new NetBean(false));
            } else {
                BusProvider.getInstance().post(new NetBean(true));
            }
        }
    }

}
