/*
 * Lock-screen activity that shows over the keyguard, hosts LockMineQuoteFragment and can be swiped
 * back from the bottom edge. It is registered on the event bus from onCreate to onDestroy and
 * reacts to LockScreenBean events. An event with a non-empty status rebuilds the fragment, and one
 * marked openable launches the main screen by its action string and closes the lock screen.
 * openApp uses isRunning to find this app's task and bring it to the front.
 */
package cn.cyvoza.stockalert.activity;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.FrameLayout;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.bean.eventbus.LockScreenBean;
import cn.cyvoza.stockalert.db.XmlDb;
import cn.cyvoza.stockalert.lockscreen.LockMineQuoteFragment;
import cn.cyvoza.stockalert.util.DisplayUtils;

import com.framework.util.BusProvider;
import com.cyvoza.stock.swipeback.widget.SwipeBackActivity;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class LockScreenActivity extends SwipeBackActivity{

    private String lockStatus;
    private FrameLayout fl_lock_contain;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the window appear above the lock screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        // Asks the system to dismiss a non-secure keyguard when this window shows.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        setContentView(R.layout.activity_lock_screen);
        // 从底部边缘滑动返回
        getSwipeBackLayout().setEdgeTrackingEnabled(8);
        // Making the edge zone as tall as the screen lets a swipe anywhere along the screen's
        // height count as an edge swipe.
        getSwipeBackLayout().setEdgeSize(DisplayUtils.getScreenHeight(this));
        lockStatus = XmlDb.open(this).get("lock_key", "dpzd");
        fl_lock_contain=findViewById(R.id.fl_lock_contain);
        replaceFragment();
        // Registered after the fragment is set up, so an event cannot arrive before the container
        // exists.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void changeSttue(LockScreenBean status){
        if (!TextUtils.isEmpty(status.getLockStatus())){
            // The stored status changes, but replaceFragment always creates the same fragment type
            // without arguments.
            lockStatus=status.getLockStatus();
            replaceFragment();
        }
        if (status.isOpenable()){
            Intent intent=new Intent();
            Log.e("TAG",getPackageName());
            // Opens the main screen by an implicit intent action, then finish removes the lock
            // screen from the stack.
            intent.setAction("cn.cyvoza.stockalert.activity.MainActivity");
            startActivity(intent);
            finish();
        }
    }
    public  void replaceFragment(){
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_lock_contain, LockMineQuoteFragment.Companion.newInstance(),
                        LockMineQuoteFragment.Companion.getTAG())
                .commit();
    }

    /**
     * 把本应用所在的任务移到前台
     */
    public void openApp() {
        // 已经启动的Activity信息，使用RunningTaskInfo类
        ActivityManager.RunningTaskInfo isRunning = isRunning(LockScreenActivity.this);
        if (isRunning != null) {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            Log.e("task_id", "" + isRunning.id);
            // MOVE_TASK_WITH_HOME places the home screen behind the moved task.
            am.moveTaskToFront(isRunning.id, ActivityManager.MOVE_TASK_WITH_HOME);
        }
    }

    /**
     * 查找栈顶Activity属于本应用的任务
     *
     * @param context
     */
    public ActivityManager.RunningTaskInfo isRunning(Context context) {
        // 通过系统服务获取到ActivityManager
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // 获取任务栈
        List<ActivityManager.RunningTaskInfo> appTask = am.getRunningTasks(1000);
        Log.e("任务数", "" + appTask.size());
        if (appTask != null && !appTask.isEmpty()) {
            // Scans up to 1000 running tasks and returns the first whose top activity belongs to
            // this package, or null when none matches.
            for (int i = 0; i < appTask.size(); i++) {
                // 获取到栈顶的Activity
                ComponentName topActivity = appTask.get(i).topActivity;
                // 获取到栈顶Activity的包名
                String appPackageName = topActivity.getPackageName();
                // 判断当前Activity的包名和自己应用程序的包名是否相同
                if (appPackageName.equals(context.getPackageName())) {
                    return appTask.get(i);
                }
            }
        }
        return null;
    }

}
