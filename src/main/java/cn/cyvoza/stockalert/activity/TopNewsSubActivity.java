/*
 * Shows one detail of a TopNews item passed in the intent, chosen by the int type: 1 shows an
 * EffectTopFragment built from the item's id, title and media value, 2 a list of its stocks and 3
 * a list of its themes. start packs the type and the item, and onCreate sets the matching title
 * and adds that single fragment.
 */
package cn.cyvoza.stockalert.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.fragment.StockListFragment;
import cn.cyvoza.stockalert.fragment.ThemeListFragment;
import cn.cyvoza.stockalert.webservice.modle.TopNews;

import com.obsarex.uikit.fragment.EffectTopFragment;

import java.util.ArrayList;

public class TopNewsSubActivity extends AbsActivity {

    private int type = 1;
    private TopNews topNews;

    public static void start(Context context, int type, TopNews topNews) {
        Intent intent = new Intent(context, TopNewsSubActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("data", topNews);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 1; any type other than 1, 2 or 3 sets no title here and adds no fragment.
        type = getIntent().getIntExtra("type", 1);
        topNews = (TopNews) getIntent().getSerializableExtra("data");
        setContentView(R.layout.activity_top_news_sub);
        FragmentManager fm = getSupportFragmentManager();
        if (type == 1) {
            setTitle("媒体热度");
            EffectTopFragment fragment = EffectTopFragment.newInstance(topNews.getId(), topNews.getTitle(), topNews.getMediaValue());
            // The fragment is added only on a fresh start, because on recreation the fragment
            // manager restores the one already added, and adding again would stack a second copy.
            if (savedInstanceState == null) fm.beginTransaction()
                    .add(R.id.scroll, fragment)
                    .commit();
        } else if (type == 2) {
            setTitle("相关个股");

            // The stocks are copied into a new ArrayList before being handed to the fragment
            // factory; the themes below are handled the same way.
            StockListFragment fragment = StockListFragment.newInstance(new ArrayList<>(topNews.getStocks()), 0);
            if (savedInstanceState == null) fm.beginTransaction()
                    .add(R.id.frame, fragment)
                    .commit();
        } else if (type == 3) {
            setTitle("相关题材");

            ThemeListFragment fragment = ThemeListFragment.newInstance(new ArrayList<>(topNews.getThemes()));
            if (savedInstanceState == null) fm.beginTransaction()
                    .add(R.id.frame, fragment)
                    .commit();
        }


    }

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    public int getTitleId() {
        return R.string.title_stock_change;
    }
}
