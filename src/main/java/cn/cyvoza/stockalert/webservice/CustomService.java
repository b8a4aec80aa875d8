/*
 * Enters the foreground briefly on each start, then leaves it and stops itself. Below API 26 it
 * posts an empty Notification; stopForeground(true) removes it before stopSelf ends the service.
 */
package cn.cyvoza.stockalert.webservice;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

public class CustomService extends Service {
    /**
     * Same value as DzhClient.NOTIFICATION_ID, so both services post under one notification id.
     */
    public static final int NOTIFICATION_ID = 1314;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try{
            startForeground();
        }catch (Exception e){
            e.printStackTrace();
        }
        stopForeground(true);//关闭前台进程模式
        stopSelf();//停止服务
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void startForeground() {
        if (Build.VERSION.SDK_INT < 26) {
            startForeground(NOTIFICATION_ID, new Notification());
        }
    }
}
