package com.framework.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.cyvoza.comm.R;
import com.framework.util.TaskExecutor;

import java.util.concurrent.Future;

/**
 * Base of the app's screens: counted by ActivityManager while alive, with a toast, a progress
 * dialog, screen sizes and the execute helpers (RxBaseActivity) bound to its lifecycle. In Java, so
 * that Kotlin subclasses reach getContext() both as context and as getContext().
 */
public class BaseActivity extends RxBaseActivity {

    private ProgressDialog progress;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().add(this);
    }

    @Override
    protected void onDestroy() {
        hideProgress();
        ActivityManager.getInstance().remove(this);
        super.onDestroy();
    }

    /** The screen itself, as the callers name it: getContext() or, in Kotlin, context. */
    public BaseActivity getContext() {
        return this;
    }

    /** Runs the task on the main thread (posted). */
    public void uiThread(Runnable task) {
        TaskExecutor.getExecutor().uiThread(task, mainHandler);
    }

    /** Runs the task on the shared background pool. */
    public Future<?> async(Runnable task) {
        return TaskExecutor.getExecutor().async(task);
    }

    /** Shows a new fragment of that class, with args, in the layout's container. */
    public void addFragment(Class<? extends Fragment> fragmentClass, Bundle args) {
        Fragment fragment;
        try {
            fragment = fragmentClass.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commitAllowingStateLoss();
    }

    /** Leaves the app: finishes every screen, this one included. */
    public void exit() {
        ActivityManager.getInstance().finishAll();
    }

    public void showToast(CharSequence msg) {
        if (msg != null) Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        showToast(getText(resId));
    }

    public void Toast(String msg) {
        showToast(msg);
    }

    public void showProgress(CharSequence msg) {
        if (progress == null) {
            progress = new ProgressDialog(this);
            progress.setCancelable(false);
        }
        progress.setMessage(msg);
        if (!isFinishing()) progress.show();
    }

    public void hideProgress() {
        if (progress != null) progress.dismiss();
    }

    public int getScreenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    public int getStatusBarSize() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }
}
