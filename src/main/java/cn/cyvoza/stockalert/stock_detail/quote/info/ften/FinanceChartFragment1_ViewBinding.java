/*
 * Connects the views of `FinanceChartFragment1` to its fields by resource id when constructed,
 * using butterknife's `Utils` lookups. `unbind` clears the same fields and may run only once per
 * binding. The set of fields assigned in the constructor and the set cleared in `unbind` must stay
 * identical.
 */
package cn.cyvoza.stockalert.stock_detail.quote.info.ften;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.quote.view.MyLineView;

public class FinanceChartFragment1_ViewBinding implements Unbinder {
  private FinanceChartFragment1 target;

  /**
   * Each lookup throws if the id is missing from `source` or the view has the wrong type; the
   * quoted field name is used in that error message.
   */
  public FinanceChartFragment1_ViewBinding(FinanceChartFragment1 target, View source) {
    this.target = target;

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
    target.lineview = Utils.findRequiredViewAsType(source, R.id.lineview, "field 'lineview'", MyLineView.class);
    target.view1 = Utils.findRequiredViewAsType(source, R.id.view1, "field 'view1'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    FinanceChartFragment1 target = this.target;
    // The target is cleared first, so any second `unbind` call hits this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field lets the fragment instance outlive its view without holding on to these
    // views.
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
    target.view1 = null;
  }
}
