/*
 * Connects FinanceChartFragment3 to its inflated layout for ButterKnife. The constructor looks up
 * each required view by id and assigns it straight into the fragment's package-visible fields.
 * unbind later clears those same fields. The fragment keeps the returned Unbinder from
 * ButterKnife.bind and calls it in onDestroyView, so the fields hold views only between those two
 * points.
 */
package cn.cyvoza.stockalert.stock_detail.quote.info.ften;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.quote.view.MyLineView;

public class FinanceChartFragment3_ViewBinding implements Unbinder {
    private FinanceChartFragment3 target;

    /**
     * The lookups run in the constructor, so every field is set once binding returns. A view that
     * is missing, or whose type does not match, makes the required lookup throw instead of leaving
     * the field null.
     */
    public FinanceChartFragment3_ViewBinding(FinanceChartFragment3 target, View source) {
        this.target = target;

        target.tv_1 = Utils.findRequiredViewAsType(source, R.id.tv_1, "field 'tv_1'", TextView.class);
        target.tv_2 = Utils.findRequiredViewAsType(source, R.id.tv_2, "field 'tv_2'", TextView.class);
        target.tv_3 = Utils.findRequiredViewAsType(source, R.id.tv_3, "field 'tv_3'", TextView.class);
        target.tv_4 = Utils.findRequiredViewAsType(source, R.id.tv_4, "field 'tv_4'", TextView.class);
        target.tv_5 = Utils.findRequiredViewAsType(source, R.id.tv_5, "field 'tv_5'", TextView.class);
        target.lineview = Utils.findRequiredViewAsType(source, R.id.lineview, "field 'lineview'", MyLineView.class);
        target.lineview2 = Utils.findRequiredViewAsType(source, R.id.lineview2, "field 'lineview2'", MyLineView.class);
        target.lineview3 = Utils.findRequiredViewAsType(source, R.id.lineview3, "field 'lineview3'", MyLineView.class);
        // The part views are looked up without a type, since the fragment only sets their
        // background color.
        target.part1 = Utils.findRequiredView(source, R.id.part1, "field 'part1'");
        target.tvPart1 = Utils.findRequiredViewAsType(source, R.id.tv_part1, "field 'tvPart1'", TextView.class);
        target.part2 = Utils.findRequiredView(source, R.id.part2, "field 'part2'");
        target.tvPart2 = Utils.findRequiredViewAsType(source, R.id.tv_part2, "field 'tvPart2'", TextView.class);
        target.part3 = Utils.findRequiredView(source, R.id.part3, "field 'part3'");
        target.tvPart3 = Utils.findRequiredViewAsType(source, R.id.tv_part3, "field 'tvPart3'", TextView.class);
        target.tv_incom5 = Utils.findRequiredViewAsType(source, R.id.tv_incom5, "field 'tv_incom5'", TextView.class);
        target.tv_incom4 = Utils.findRequiredViewAsType(source, R.id.tv_incom4, "field 'tv_incom4'", TextView.class);
        target.tv_incom3 = Utils.findRequiredViewAsType(source, R.id.tv_incom3, "field 'tv_incom3'", TextView.class);
        target.tv_incom2 = Utils.findRequiredViewAsType(source, R.id.tv_incom2, "field 'tv_incom2'", TextView.class);
        target.tv_incom1 = Utils.findRequiredViewAsType(source, R.id.tv_incom1, "field 'tv_incom1'", TextView.class);
    }

    @Override
    public void unbind() {
        FinanceChartFragment3 target = this.target;
        // Only the first call does work; later calls throw because the target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target first marks this binding as used before the fields are reset, so any
        // repeated call is caught by the check above.
        this.target = null;

        target.tv_1 = null;
        target.tv_2 = null;
        target.tv_3 = null;
        target.tv_4 = null;
        target.tv_5 = null;
        target.lineview = null;
        target.lineview2 = null;
        target.lineview3 = null;
        target.part1 = null;
        target.tvPart1 = null;
        target.part2 = null;
        target.tvPart2 = null;
        target.part3 = null;
        target.tvPart3 = null;
        target.tv_incom5 = null;
        target.tv_incom4 = null;
        target.tv_incom3 = null;
        target.tv_incom2 = null;
        target.tv_incom1 = null;
    }
}
