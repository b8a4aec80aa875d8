/*
 * Connects a FinanceChartFragment2 to the views in an inflated layout and later disconnects it.
 * The constructor looks up each view by its resource id under the given root and stores it in the
 * matching field of the fragment. unbind sets the same fields back to null so the fragment no
 * longer holds those views. Construction must come first, and unbind can succeed only once per
 * instance, since it clears the stored target.
 */
package cn.cyvoza.stockalert.stock_detail.quote.info.ften;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.quote.view.MyLineView;

public class FinanceChartFragment2_ViewBinding implements Unbinder {
    /**
     * Holds the fragment between binding and unbinding; it is null after unbind, which is how a
     * second unbind call is detected.
     */
    private FinanceChartFragment2 target;

    /**
     * source is the root searched for every id. Each lookup is required, so if the layout lacks
     * one of these ids or holds it as an incompatible type, ButterKnife throws here and the fields
     * assigned before that point stay set.
     */
    public FinanceChartFragment2_ViewBinding(FinanceChartFragment2 target, View source) {
        this.target = target;

        // The quoted string names the field only for the error message built when the lookup
        // fails.
        target.tv_1 = Utils.findRequiredViewAsType(source, R.id.tv_1, "field 'tv_1'", TextView.class);
        target.tv_2 = Utils.findRequiredViewAsType(source, R.id.tv_2, "field 'tv_2'", TextView.class);
        target.tv_3 = Utils.findRequiredViewAsType(source, R.id.tv_3, "field 'tv_3'", TextView.class);
        target.tv_4 = Utils.findRequiredViewAsType(source, R.id.tv_4, "field 'tv_4'", TextView.class);
        target.tv_5 = Utils.findRequiredViewAsType(source, R.id.tv_5, "field 'tv_5'", TextView.class);
        target.tv_incom5 = Utils.findRequiredViewAsType(source, R.id.tv_incom5, "field 'tv_incom5'", TextView.class);
        target.tv_incom4 = Utils.findRequiredViewAsType(source, R.id.tv_incom4, "field 'tv_incom4'", TextView.class);
        target.tv_incom3 = Utils.findRequiredViewAsType(source, R.id.tv_incom3, "field 'tv_incom3'", TextView.class);
        target.tv_incom2 = Utils.findRequiredViewAsType(source, R.id.tv_incom2, "field 'tv_incom2'", TextView.class);
        target.tv_incom1 = Utils.findRequiredViewAsType(source, R.id.tv_incom1, "field 'tv_incom1'", TextView.class);
        // The five ll_mainincome and ll_profit pairs are checked against LinearLayout before
        // assignment.
        target.ll_mainincome1 = Utils.findRequiredViewAsType(source, R.id.ll_mainincome1, "field 'll_mainincome1'", LinearLayout.class);
        target.ll_profit1 = Utils.findRequiredViewAsType(source, R.id.ll_profit1, "field 'll_profit1'", LinearLayout.class);
        target.ll_mainincome2 = Utils.findRequiredViewAsType(source, R.id.ll_mainincome2, "field 'll_mainincome2'", LinearLayout.class);
        target.ll_profit2 = Utils.findRequiredViewAsType(source, R.id.ll_profit2, "field 'll_profit2'", LinearLayout.class);
        target.ll_mainincome3 = Utils.findRequiredViewAsType(source, R.id.ll_mainincome3, "field 'll_mainincome3'", LinearLayout.class);
        target.ll_profit3 = Utils.findRequiredViewAsType(source, R.id.ll_profit3, "field 'll_profit3'", LinearLayout.class);
        target.ll_mainincome4 = Utils.findRequiredViewAsType(source, R.id.ll_mainincome4, "field 'll_mainincome4'", LinearLayout.class);
        target.ll_profit4 = Utils.findRequiredViewAsType(source, R.id.ll_profit4, "field 'll_profit4'", LinearLayout.class);
        target.ll_mainincome5 = Utils.findRequiredViewAsType(source, R.id.ll_mainincome5, "field 'll_mainincome5'", LinearLayout.class);
        target.ll_profit5 = Utils.findRequiredViewAsType(source, R.id.ll_profit5, "field 'll_profit5'", LinearLayout.class);
        // The view with this id must be a MyLineView or a subclass of it.
        target.lineview = Utils.findRequiredViewAsType(source, R.id.lineview, "field 'lineview'", MyLineView.class);
        // part1, part2 and part3 use the untyped lookup, so any View satisfies them, unlike their
        // tvPart companions, which must be TextViews.
        target.part1 = Utils.findRequiredView(source, R.id.part1, "field 'part1'");
        target.tvPart1 = Utils.findRequiredViewAsType(source, R.id.tv_part1, "field 'tvPart1'", TextView.class);
        target.part2 = Utils.findRequiredView(source, R.id.part2, "field 'part2'");
        target.tvPart2 = Utils.findRequiredViewAsType(source, R.id.tv_part2, "field 'tvPart2'", TextView.class);
        target.part3 = Utils.findRequiredView(source, R.id.part3, "field 'part3'");
        target.tvPart3 = Utils.findRequiredViewAsType(source, R.id.tv_part3, "field 'tvPart3'", TextView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    }

    @Override
    public void unbind() {
        // Copies the target into a local so its view fields can still be nulled after this.target
        // is reset.
        FinanceChartFragment2 target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are reset, so a repeated call hits the exception above.
        this.target = null;

        // Every field set in the constructor is nulled here, so the fragment stops referencing the
        // views. A field added to the constructor needs a matching line here.
        target.tv_1 = null;
        target.tv_2 = null;
        target.tv_3 = null;
        target.tv_4 = null;
        target.tv_5 = null;
        target.tv_incom5 = null;
        target.tv_incom4 = null;
        target.tv_incom3 = null;
        target.tv_incom2 = null;
        target.tv_incom1 = null;
        target.ll_mainincome1 = null;
        target.ll_profit1 = null;
        target.ll_mainincome2 = null;
        target.ll_profit2 = null;
        target.ll_mainincome3 = null;
        target.ll_profit3 = null;
        target.ll_mainincome4 = null;
        target.ll_profit4 = null;
        target.ll_mainincome5 = null;
        target.ll_profit5 = null;
        target.lineview = null;
        target.part1 = null;
        target.tvPart1 = null;
        target.part2 = null;
        target.tvPart2 = null;
        target.part3 = null;
        target.tvPart3 = null;
        target.name = null;
    }
}
