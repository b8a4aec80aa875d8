/*
 * Base activity for the app's toolbar screens. On every creation it starts the DzhClient service
 * if DisplayUtils reports it is not running, which it checks by class name. It supplies default
 * menu, title and up-arrow values for subclasses to override. It routes both the toolbar home
 * button and the back key into finishAnimation, which closes the screen with a slide.
 */
package cn.cyvoza.stockalert.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.util.DisplayUtils;
import cn.cyvoza.stockalert.webservice.DzhClient;

import com.framework.base.ToolbarActivity;

public abstract class AbsActivity extends ToolbarActivity {

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The string must stay equal to DzhClient's fully qualified name for this check to find
        // the running service.
        boolean isServiceRunning = DisplayUtils.isServiceWork(this, "cn.cyvoza.stockalert.webservice.DzhClient");
        if (!isServiceRunning) {
            DzhClient.start(this);
        }
    }

    @Override
    public int getMenuId() {
        return 0;
    }

    @Override
    public int getTitleId() {
        return 0;
    }

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow, shown only when getDisplayHomeAsUpEnabled returns
        // true.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finishAnimation(this);
    }

    public void finishAnimation(Activity activity) {
        // overridePendingTransition is called after finish so the right_in/right_out animation
        // applies to this exit.
        activity.finish();
        activity.overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }
}
