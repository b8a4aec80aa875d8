/*
 * Switches one container between a map fragment and a list fragment, each created on first display
 * and reused afterwards. The isShowMap flag records which one is showing. A menu item toggles the
 * flag, relabels itself and replaces the container's fragment. The menu comes from getMenuId, and
 * the up arrow is enabled.
 */
package cn.cyvoza.stockalert.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.fragment.HotZijinListFragment;
import cn.cyvoza.stockalert.fragment.HotZijinMapFragment;
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper;

/**
 * @Description: 热点资金
 */
public class HotZijinActivity extends AbsActivity {

    public static final String TAG = HotZijinActivity.class.getSimpleName();
    QidHelper qidHelper = new QidHelper(TAG);
    int type = 0;

    HotZijinMapFragment mapFragment;
    HotZijinListFragment listFragment;

    public static final void start(Context ctx) {
        Intent intent = new Intent(ctx, HotZijinActivity.class);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_zijin);
        setTitle("媒体热度榜");
        // 默认显示地图
        if (isShowMap) {
            showMap();
        } else {
            showList();
        }
    }

    /**
     * Declared below onCreate but initialised with the instance, before onCreate runs.
     */
    boolean isShowMap = true;

    public void showMap() {
        isShowMap = true;
        // The same fragment instance is reused on every toggle; replace removes whatever fragment
        // currently fills the container.
        if (mapFragment == null) mapFragment = new HotZijinMapFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.container, mapFragment).commit();
    }

    public void showList() {
        isShowMap = false;
        if (listFragment == null) listFragment = new HotZijinListFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.container, listFragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_zijin) {
            // After the toggle the title names the view a tap would switch to: on the map it reads
            // list, on the list it reads map.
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
        // Items other than the toggle go to the base handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public int getMenuId() {
        return R.menu.bangdan_map;
    }

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }
}
