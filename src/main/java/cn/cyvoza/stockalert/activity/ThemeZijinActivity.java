/*
 * Shows capital inflow or outflow themes as a map or a list. The type extra, default 2, chooses
 * which, and together with the stored isDay setting it also picks the colors: in day mode type 2
 * uses the red primary color and any other type green, while night mode uses one dark color for
 * both. That color goes on both the status bar and the toolbar, and the two fragments are created
 * once each and swapped in the container through the menu action.
 */
package cn.cyvoza.stockalert.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.db.XmlDb;
import cn.cyvoza.stockalert.fragment.ThemeZijinListFragment;
import cn.cyvoza.stockalert.fragment.ThemeZijinMapFragment;
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper;

public class ThemeZijinActivity extends AbsActivity {

    int type = 2;


    public static final String TAG = ThemeZijinActivity.class.getSimpleName();
    QidHelper qidHelper = new QidHelper(TAG);

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, ThemeZijinActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        type = getIntent().getIntExtra("type", 2);
        // Falls back to day mode when the setting was never stored.
        boolean day = XmlDb.open(getContext()).get("isDay", true);
        Window window = getWindow();
        // Translucent status is cleared and system bar backgrounds are enabled, which the window
        // needs before it draws the status bar color set below.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // setStatusBarColor exists only from Lollipop on, so older devices keep their default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (day) {
                if (type == 2) {
                    window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryRed));
                } else {
                    window.setStatusBarColor(getResources().getColor(R.color.green3));
                }
            } else {
                window.setStatusBarColor(getResources().getColor(R.color._141822));
            }
        }
        setContentView(R.layout.activity_theme_zijin);

        if (day) {
            if (type == 2) {
                getToolbar().setBackgroundResource(R.color.colorPrimaryRed);
                setTitle("资金流入");
            } else {
                getToolbar().setBackgroundResource(R.color.green3);
                setTitle("资金流出");
            }
        } else {
            // In night mode only the color is shared; the title still depends on type.
            getToolbar().setBackgroundResource(R.color._141822);
            if (type == 2) {
                setTitle("资金流入");
            } else {
                setTitle("资金流出");
            }
        }

        // isShowMap already holds true from its initializer, so the map appears first.
        if (isShowMap) {
            showMap();
        } else {
            showList();
        }


    }


    ThemeZijinListFragment listFragment;
    ThemeZijinMapFragment mapFragment;
    boolean isShowMap = true;

    public void showMap() {
        isShowMap = true;
        if (mapFragment == null) {
            mapFragment = ThemeZijinMapFragment.newInstance(type);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.container, mapFragment).commit();
    }

    public void showList() {
        isShowMap = false;
        if (listFragment == null) {
            listFragment = ThemeZijinListFragment.newInstance(type);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.container, listFragment).commit();
    }


    @Override
    public int getMenuId() {
        return R.menu.bangdan_list;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_zijin) {
            // Flips the mode, retitles the item, then shows the matching fragment; each fragment
            // is created at most once and reused afterwards.
            isShowMap = !isShowMap;
            if (isShowMap) {
                item.setTitle("列表");
            } else {
                item.setTitle("地图");
            }
            if (isShowMap) {
                showMap();
            } else {
                showList();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }
}
