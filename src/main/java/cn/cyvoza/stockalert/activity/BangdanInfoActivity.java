/*
 * Shows one text item fetched by id through bdDiaoyan, with the stock name, its code and the code
 * in parentheses highlighted in the yellow text colour. A menu action opens the stock screen for
 * the name and obj passed in.
 */
package cn.cyvoza.stockalert.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.MenuItem;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.stock_detail.StockActivity;

import com.cyvoza.util.Trace;
import com.cyvoza.util.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.regex.Pattern;

public class BangdanInfoActivity extends CustomSwipeBackActivity {

    /**
     * The launch needs id for the fetch, sName for the title and the highlight, and obj, which is
     * only forwarded to StockActivity from the menu.
     */
    public static void start(Context context, String id, String sName, String obj) {
        Intent intent = new Intent();
        intent.setClass(context, BangdanInfoActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("sName", sName);
        intent.putExtra("obj", obj);
        context.startActivity(intent);
    }

    private String id;
    private String sName;
    private String obj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = getIntent().getStringExtra("id");
        sName = getIntent().getStringExtra("sName");
        obj = getIntent().getStringExtra("obj");
        setContentView(R.layout.activity_bangdan_info);
        setTitle(sName);
        // swipe back from the left edge
        getSwipeBackLayout().setEdgeTrackingEnabled(1);
        TextView tv_content = (TextView) findViewById(R.id.tv_content);
        // The request runs on the io scheduler and its reply is handled on the main thread;
        // failures go to Trace.e and leave the text empty.
        SoguApi.getApiService().bdDiaoyan(id).
                observeOn(AndroidSchedulers.mainThread()).
                subscribeOn(Schedulers.io()).
                compose(bindToLifecycle())
                .subscribe((payload) -> {
                    if(payload != null && payload.isOk()){
                        // The third pattern escapes the parentheses so "(code)" is matched
                        // literally. The bare code is passed unescaped; the name is quoted so it matches literally.
                        String[] args = new String[]{sName == null ? null : Pattern.quote(sName), payload.getPayload().code, "\\("+payload.getPayload().code+"\\)"};
                        tv_content.setText(Utils.matcherSearchTitle(ContextCompat.getColor(this, R.color.textColorYellow),
                                payload.getPayload().content, args));
                    }
                }, Trace::e);
    }

    @Override
    public int getMenuId() {
        return R.menu.stock_result;
    }

    @Override
    public int getTitleId() {
        return 0;
    }



    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }

    /**
     * The quote action opens StockActivity with sName and obj; every item, including that one, is
     * still passed to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_hangqin) {
            StockActivity.Companion.start(this, sName, obj);
        }
        return super.onOptionsItemSelected(item);
    }
}
