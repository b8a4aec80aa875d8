/*
 * Hosts the hot-stock list: on creation it sets its layout and title, then adds a MainHotFragment
 * with an empty Bundle through the base class, and it enables the up arrow.
 */
package cn.cyvoza.stockalert.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.crunchies.ui.MainHotFragment;
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper;

public class HotStockActivity extends AbsActivity {

    public static final String TAG = HotStockActivity.class.getSimpleName();
    QidHelper qidHelper = new QidHelper(TAG);

    /**
     * The caller's type is passed as the "type" int extra.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent();
        intent.setClass(context, HotStockActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_stock);
        setTitle("最热个股");

        addFragment(MainHotFragment.class, new Bundle());
    }

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }
}
