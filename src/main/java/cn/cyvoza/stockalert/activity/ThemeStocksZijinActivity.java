/*
 * Shows capital-flow views for one stock item passed in the intent, switching between a map
 * fragment and a list fragment in one container. start packs the item and the int type, and
 * onCreate reads them back, sets the title from the item's name and shows the map first. Each
 * fragment is built once from the item and type and then reused, and the menu action flips between
 * them.
 */
package cn.cyvoza.stockalert.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.fragment.ThemeStocksZijinListFragment;
import cn.cyvoza.stockalert.fragment.ThemeStocksZijinMapFragment;
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper;
import cn.cyvoza.stockalert.webservice.dzh_modle.StkDataDetail;

public class ThemeStocksZijinActivity extends AbsActivity {

    /**
     * Holds 2 until onCreate reads the extra, and 2 is also the fallback when the extra is
     * missing.
     */
    private int type = 2;
    StkDataDetail.Data.RepDataStkData data;


    public static final String TAG = ThemeStocksZijinActivity.class.getSimpleName();
    QidHelper qidHelper = new QidHelper(TAG);

    /**
     * Nothing is started for a null item, so when launched this way onCreate always has an item to
     * read the name from.
     */
    public static final void start(Context context, StkDataDetail.Data.RepDataStkData data, int type) {
        if (data != null) {
            Intent intent = new Intent(context, ThemeStocksZijinActivity.class);
            intent.putExtra("data", data);
            intent.putExtra("type", type);

            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        data = (StkDataDetail.Data.RepDataStkData) getIntent().getSerializableExtra("data");
        type = getIntent().getIntExtra("type", 2);
        setContentView(R.layout.activity_theme_zijin);
        setTitle(data.getZhongWenJianCheng());

        // isShowMap is set to true by its field initializer, which runs before onCreate, so the
        // map is shown first.
        if (isShowMap) {
            showMap();
        } else {
            showList();
        }


    }


    ThemeStocksZijinListFragment listFragment;
    ThemeStocksZijinMapFragment mapFragment;
    boolean isShowMap = true;

    public void showMap() {
        isShowMap = true;
        if (mapFragment == null) {
            mapFragment = ThemeStocksZijinMapFragment.newInstance(data, type);
        }
        // replace swaps out whatever fragment is in the container, while the other instance stays
        // in its field for the next switch.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, mapFragment).commit();
    }

    public void showList() {
        isShowMap = false;
        if (listFragment == null) {
            listFragment = ThemeStocksZijinListFragment.newInstance(data, type);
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
            // Flips the mode and retitles the item before showing the matching fragment; returning
            // true marks the click as handled here.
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
