/*
 * Shows one screen whose container holds either a map fragment or a list fragment, starting on the
 * map. A menu tap flips isShowMap, renames the menu item after the view the next tap will open,
 * and then calls showMap or showList. Each of those creates its fragment only the first time and
 * reuses the stored instance on later swaps.
 */
package cn.cyvoza.stockalert.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.fragment.EffectZijinListFragment;
import cn.cyvoza.stockalert.fragment.EffectZijinMapFragment;
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper;

public class EffectZijinActivity extends IBaseActivity {

    public static final String TAG = EffectZijinActivity.class.getSimpleName();
    EffectZijinMapFragment mapFragment;
    EffectZijinListFragment listFragment;
    public static final void start(Context context) {
        Intent intent = new Intent(context, EffectZijinActivity.class);
        context.startActivity(intent);
    }

    QidHelper qidHelper = new QidHelper(EffectZijinActivity.TAG);

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    public int getMenuId() {
        return R.menu.bangdan_map;
    }

    int type = 0;
    /**
     * Decides which fragment onCreate puts in the container first; it starts true, so the map is
     * the first view shown.
     */
    boolean isShowMap = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_zijin);
        setTitle("媒体热度榜");
        if (isShowMap) {
            showMap();
        } else {
            showList();
        }
    }


    public void showMap() {
        isShowMap = true;
        // The fragment is kept in a field, so switching back reuses the same instance and the same
        // state instead of building a new one.
        if (mapFragment == null) {
            mapFragment = new EffectZijinMapFragment();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.container, mapFragment).commit();
    }


    public void showList() {
        isShowMap = false;
        if (listFragment == null) {
            listFragment = new EffectZijinListFragment();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.container, listFragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.action_zijin:
                // The flag is flipped before the title is set, so the title names the other view:
                // after switching to the map the item reads "列表" (list), and after switching to
                // the list it reads "地图" (map).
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
                break;
            default:
                // Any other item, including the toolbar home arrow, goes to IBaseActivity, which
                // handles home by going back.
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }
}
