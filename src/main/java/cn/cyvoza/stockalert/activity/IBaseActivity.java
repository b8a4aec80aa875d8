/*
 * Base activity with defaults of no menu, no title resource and no up arrow, which subclasses
 * override. Each onCreate that calls super passes the activity to DzhClient.start, and the toolbar
 * home item is sent to the back action.
 */
package cn.cyvoza.stockalert.activity;

import android.os.Bundle;
import android.view.MenuItem;

import cn.cyvoza.stockalert.webservice.DzhClient;

import com.framework.base.ToolbarActivity;

public abstract class IBaseActivity extends ToolbarActivity {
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every subclass that calls super.onCreate reaches this line, so each screen built on this
        // base passes itself to DzhClient.start.
        DzhClient.start(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            // The up arrow behaves like the back button, and handled stays true so the framework
            // does not process the item again.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
