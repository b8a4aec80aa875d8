/*
 * Lets the user edit a list of moving-average periods. refreshItems loads the int array from Store
 * and builds one table row per period, and each row pairs a text field with a seek bar that keep
 * each other in sync. Text input is clamped to 1..250 before it reaches the bar. Pressing back
 * reads every row's text in order and saves the array, while the restore menu item saves six
 * default periods and rebuilds the rows from Store.
 */
package cn.cyvoza.stockalert.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.db.Store;

public class SettingMAActivity extends IBaseActivity {
    public static final void start(Context ctx) {
        Intent intent = new Intent(ctx, SettingMAActivity.class);
        ctx.startActivity(intent);
    }

    @Override
    public int getMenuId() {
        return R.menu.menu_restore;
    }

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }

    private TableLayout table;
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    private TextView toolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_ma);
        setTitle("MA");

        appBarLayout = (AppBarLayout) this.findViewById(R.id.app_bar_layout);
        toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        toolbarTitle = (TextView) this.findViewById(R.id.toolbar_title);

        table = (TableLayout) this.findViewById(R.id.table);

        refreshItems();
    }

    private void refreshItems() {
        LayoutInflater inflater = LayoutInflater.from(this);
        final int[] maArray = Store.getStore().ma(this);
        // Cleared first so that a second call, such as after restore, replaces the rows instead of
        // appending to them. One row is made per stored period, so the defaults give six rows.
        table.removeAllViews();
        for (int i = 0; i < maArray.length; i++) {
            View view = inflater.inflate(R.layout.item_setting_ma, null, false);
            makeItem(view, maArray, i);
            table.addView(view);
        }
    }

    private void makeItem(View view, final int[] maArray, final int i) {
        final EditText etMa = (EditText) view.findViewById(R.id.et_ma);
        final SeekBar seekMa = (SeekBar) view.findViewById(R.id.seek_ma);
        // Initial values are set before the listeners are attached, so this setup fires neither of
        // them.
        int ival = maArray[i];
        etMa.setText("" + ival);
        seekMa.setProgress(ival);

        etMa.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clamp the period to 1..250 and keep the seek bar in sync
                try {
                    int nVal = Integer.parseInt(s.toString());
                    // Example: typing 300 rewrites the text to "250", which re-enters this method
                    // with 250; that value is in range, so only the bar moves. Empty or
                    // non-numeric text makes parseInt throw, and the catch leaves the bar
                    // unchanged.
                    if (nVal <= 0) {
                        nVal = 1;
                        etMa.setText("1");
                    } else if (nVal > 250) {
                        nVal = 250;
                        etMa.setText("250");
                    }
                    seekMa.setProgress(nVal);
                } catch (Exception ignore) {
                }
            }
        });

        seekMa.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user write to the text. setProgress calls from the text
                // watcher arrive with fromUser false, so they don't rewrite the field and re-enter
                // the watcher.
                if (fromUser) {
                    etMa.setText("" + progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Rows are read in table order, which matches the order of the stored array. If any field
        // fails to parse, such as an empty one, the catch skips the whole save and the stored
        // periods stay as they were.
        try {
            int[] maArr = new int[table.getChildCount()];
            for (int i = 0; i < table.getChildCount(); i++) {
                View view = table.getChildAt(i);
                EditText etMa = (EditText) view.findViewById(R.id.et_ma);
                SeekBar bar = (SeekBar) view.findViewById(R.id.seek_ma);
                int ival = Integer.parseInt(etMa.getText().toString());
                maArr[i] = ival;
            }
            Store.getStore().ma(this, maArr);
        } catch (Exception err) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        if (item.getItemId() == R.id.action_restore) {
            // Saves the defaults first so that refreshItems, which reads from Store, rebuilds the
            // rows with them. Returning true marks the item as handled.
            Store.getStore().ma(this, new int[]{5, 10, 20, 30, 60, 90});
            refreshItems();
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }
}
