/*
 * Pages a list of SixDimenBean groups in a ViewPager, each page showing three cards (layout_0,
 * layout_1, layout_2) filled from the first three entries of its group. Each card shows the change
 * value with a percent sign, colored through StockUtil.setColorText, the code name, the day count
 * out of 6 with a SixDimensionIndicator2, and opens StockActivity on tap. instantiateItem inflates
 * a fresh page and adds it to the container; destroyItem removes it, and the page view itself is
 * the key object, which is why isViewFromObject compares by identity.
 */
package cn.cyvoza.stockalert.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.crunchies.bean.SixDimenBean;
import cn.cyvoza.stockalert.stock_detail.StockActivity;
import cn.cyvoza.stockalert.util.StockUtil;
import cn.cyvoza.stockalert.view.SixDimensionIndicator2;

import java.util.List;

/**
 * 首页 - 6大维度 - VP适配器
 */

public class HomeSixDimensionVpAdapter extends PagerAdapter {

    private Context context;
    private List<List<SixDimenBean>> data;

    public HomeSixDimensionVpAdapter(Context context, List<List<SixDimenBean>> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // data must be non-null; each element is one page.
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.vp_home_six_dimension, container, false);
        // Each group must hold at least three entries, since cards read indexes 0, 1 and 2
        // directly.
        final View layout_0 = view.findViewById(R.id.layout_0);
        ((TextView) layout_0.findViewById(R.id.tv_rise)).setText(data.get(position).get(0).getZhangFu() + "%");
        ((TextView) layout_0.findViewById(R.id.tv_name)).setText(data.get(position).get(0).getCodeName());
        ((TextView) layout_0.findViewById(R.id.tv)).setText(data.get(position).get(0).getDay() + "/6");
        ((SixDimensionIndicator2) layout_0.findViewById(R.id.indicator)).showIndicator(data.get(position).get(0).getDay());
        // getZhangFu must be non-null here, as floatValue is called on it; the same holds for the
        // other two cards.
        StockUtil.setColorText((TextView) layout_0.findViewById(R.id.tv_rise), data.get(position).get(0).getZhangFu().floatValue(),0,"%");
        // The tap reads the list again with the captured page position, so it uses the contents at
        // tap time. Extras passed: name and code (as "obj"), cn and isRefresh both true, and type
        // "main_effect".
        layout_0.setOnClickListener(v -> {
            // context must be an Activity, both for the cast that follows and for the slide
            // animation, which has to be set right after startActivity.
            Intent intent = new Intent(context, StockActivity.class);
            intent.putExtra("name", data.get(position).get(0).getCodeName());
            intent.putExtra("obj", data.get(position).get(0).getCode());
            intent.putExtra("cn", true);
            intent.putExtra("isRefresh", true);
            intent.putExtra("type", "main_effect");
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
        });
        final View layout_1 = view.findViewById(R.id.layout_1);
        layout_1.setOnClickListener(v -> {
            Intent intent = new Intent(context, StockActivity.class);
            intent.putExtra("name", data.get(position).get(1).getCodeName());
            intent.putExtra("obj", data.get(position).get(1).getCode());
            intent.putExtra("cn", true);
            intent.putExtra("isRefresh", true);
            intent.putExtra("type", "main_effect");
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
        });
        ((TextView) layout_1.findViewById(R.id.tv_rise)).setText(data.get(position).get(1).getZhangFu() + "%");
        ((TextView) layout_1.findViewById(R.id.tv_name)).setText(data.get(position).get(1).getCodeName());
        ((TextView) layout_1.findViewById(R.id.tv)).setText(data.get(position).get(1).getDay() + "/6");
        StockUtil.setColorText((TextView) layout_1.findViewById(R.id.tv_rise), data.get(position).get(1).getZhangFu().floatValue(),0,"%");
        ((SixDimensionIndicator2) layout_1.findViewById(R.id.indicator)).showIndicator(data.get(position).get(1).getDay());
        final View layout_2 = view.findViewById(R.id.layout_2);
        layout_2.setOnClickListener(v -> {
            Intent intent = new Intent(context, StockActivity.class);
            intent.putExtra("name", data.get(position).get(2).getCodeName());
            intent.putExtra("obj", data.get(position).get(2).getCode());
            intent.putExtra("cn", true);
            intent.putExtra("isRefresh", true);
            intent.putExtra("type", "main_effect");
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
        });
        ((TextView) layout_2.findViewById(R.id.tv_rise)).setText(data.get(position).get(2).getZhangFu() + "%");
        ((TextView) layout_2.findViewById(R.id.tv_name)).setText(data.get(position).get(2).getCodeName());
        ((TextView) layout_2.findViewById(R.id.tv)).setText(data.get(position).get(2).getDay() + "/6");
        StockUtil.setColorText((TextView) layout_2.findViewById(R.id.tv_rise), data.get(position).get(2).getZhangFu().floatValue(),0,"%");
        ((SixDimensionIndicator2) layout_2.findViewById(R.id.indicator)).showIndicator(data.get(position).get(2).getDay());
        // The added view is returned as the page key, matching the identity check in
        // isViewFromObject.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key object is the page view itself, so it can be removed directly.
        container.removeView((View) object);
    }


}
