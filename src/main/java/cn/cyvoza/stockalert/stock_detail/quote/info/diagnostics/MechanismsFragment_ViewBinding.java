/*
 * Connects a MechanismsFragment to the views of its layout. The constructor looks up each required
 * view in the given root by its resource id and stores it in the fragment's matching field. Later,
 * unbind sets those same fields back to null. The constructor must run once the layout exists, and
 * unbind can run only once for each binding.
 */
package cn.cyvoza.stockalert.stock_detail.quote.info.diagnostics;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cyvoza.stockalert.R;

public class MechanismsFragment_ViewBinding implements Unbinder {
	private MechanismsFragment target;

	public MechanismsFragment_ViewBinding(MechanismsFragment target, View source) {
		this.target = target;

		// Each lookup throws an exception naming the field when the id is absent from the source
		// view or the view is not of the requested class, so the layout must contain all fifteen
		// views.
		target.tv_des = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tv_des'", TextView.class);
		target.ll_target1 = Utils.findRequiredViewAsType(source, R.id.ll_target1, "field 'll_target1'", LinearLayout.class);
		target.ll_target2 = Utils.findRequiredViewAsType(source, R.id.ll_target2, "field 'll_target2'", LinearLayout.class);
		target.ll_target3 = Utils.findRequiredViewAsType(source, R.id.ll_target3, "field 'll_target3'", LinearLayout.class);
		target.ll_target4 = Utils.findRequiredViewAsType(source, R.id.ll_target4, "field 'll_target4'", LinearLayout.class);
		target.tv_price_5 = Utils.findRequiredViewAsType(source, R.id.tv_price_5, "field 'tv_price_5'", TextView.class);
		target.tv_price_4 = Utils.findRequiredViewAsType(source, R.id.tv_price_4, "field 'tv_price_4'", TextView.class);
		target.tv_price_3 = Utils.findRequiredViewAsType(source, R.id.tv_price_3, "field 'tv_price_3'", TextView.class);
		target.tv_price_2 = Utils.findRequiredViewAsType(source, R.id.tv_price_2, "field 'tv_price_2'", TextView.class);
		target.tv_price_1 = Utils.findRequiredViewAsType(source, R.id.tv_price_1, "field 'tv_price_1'", TextView.class);
		target.ll_text = Utils.findRequiredViewAsType(source, R.id.ll_text, "field 'll_text'", LinearLayout.class);
		target.tv_price1 = Utils.findRequiredViewAsType(source, R.id.tv_price1, "field 'tv_price1'", TextView.class);
		target.tv_price2 = Utils.findRequiredViewAsType(source, R.id.tv_price2, "field 'tv_price2'", TextView.class);
		target.tv_price3 = Utils.findRequiredViewAsType(source, R.id.tv_price3, "field 'tv_price3'", TextView.class);
		target.tv_price4 = Utils.findRequiredViewAsType(source, R.id.tv_price4, "field 'tv_price4'", TextView.class);
	}

	@Override
	public void unbind() {
		MechanismsFragment target = this.target;
		// A cleared target marks this binding as spent, so a second unbind throws instead of
		// silently doing nothing.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// Dropping every view reference lets the destroyed view tree be reclaimed while the
		// fragment instance lives on.
		target.tv_des = null;
		target.ll_target1 = null;
		target.ll_target2 = null;
		target.ll_target3 = null;
		target.ll_target4 = null;
		target.tv_price_5 = null;
		target.tv_price_4 = null;
		target.tv_price_3 = null;
		target.tv_price_2 = null;
		target.tv_price_1 = null;
		target.ll_text = null;
		target.tv_price1 = null;
		target.tv_price2 = null;
		target.tv_price3 = null;
		target.tv_price4 = null;
	}
}
