/*
 * Runs a sticky background service that, while alive, listens for the screen turning off and opens
 * LockScreenActivity each time. The receiver is registered in onCreate and unregistered in
 * onDestroy. start and stop are static helpers that send the explicit service intent.
 */
package cn.cyvoza.stockalert.lockscreen;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import cn.cyvoza.stockalert.activity.LockScreenActivity;

/**
 * 启动开启锁屏服务
 */
public class LockScreenService extends Service {

    /**
     * Screen-off broadcasts reach only receivers registered at run time, so this receiver is
     * registered in onCreate rather than declared in the manifest.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("TAG","  LockScreenService onReceive --- action ==" + intent.getAction());
            //接受到灭屏消息，弹出自定义锁屏界面
            if(Intent.ACTION_SCREEN_OFF.equals(intent.getAction())){
                Intent intent1 = new Intent(LockScreenService.this, LockScreenActivity.class);
                // A Service has no task of its own, so starting an activity from it needs
                // FLAG_ACTIVITY_NEW_TASK.
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent1);
            }
        }
    };

    /**
     * 开启服务
      */

    public static void start(Context context){
        Intent intent = new Intent();
        intent.setClass(context, LockScreenService.class);
        context.startService(intent);
    }

    /**
     * 停止服务
     */
    public static void stop(Context context){
        Intent intent = new Intent();
        intent.setClass(context, LockScreenService.class);
        context.stopService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("TAG","LockScreenService -- onStartCommand -- 开启锁屏服务");
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate and registers the receiver again.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        Log.e("TAG","LockScreenService --- onCreate");
        IntentFilter filter = new IntentFilter(); //激活一个intent过滤器
        filter.addAction(Intent.ACTION_SCREEN_OFF); //添加action
        registerReceiver(receiver, filter);  //注册接收广播
    }

    @Override
    public void onDestroy() {
        Log.e("TAG","LockScreenService --- onDestroy -- 关闭锁屏服务");
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
