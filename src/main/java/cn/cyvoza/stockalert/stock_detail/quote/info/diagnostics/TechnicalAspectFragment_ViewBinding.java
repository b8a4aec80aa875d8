/*
 * Connects a TechnicalAspectFragment to eleven views of its layout: six lists, two row containers
 * and three time labels. The constructor looks each one up by resource id in the given root and
 * stores it in the fragment's field. unbind nulls those fields again, at most once.
 */
package cn.cyvoza.stockalert.stock_detail.quote.info.diagnostics;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cyvoza.stockalert.R;

public class TechnicalAspectFragment_ViewBinding implements Unbinder {
	private TechnicalAspectFragment target;

	public TechnicalAspectFragment_ViewBinding(TechnicalAspectFragment target, View source) {
		this.target = target;

		// A missing id, or a view of another class, makes the lookup throw an exception naming the
		// field, so construction fails before the fragment can use a partly bound layout.
		target.macd_recycler = Utils.findRequiredViewAsType(source, R.id.macd_recycler, "field 'macd_recycler'", RecyclerView.class);
		target.kdj_recycler = Utils.findRequiredViewAsType(source, R.id.kdj_recycler, "field 'kdj_recycler'", RecyclerView.class);
		target.boll_recycler = Utils.findRequiredViewAsType(source, R.id.boll_recycler, "field 'boll_recycler'", RecyclerView.class);
		target.rsi_recycler = Utils.findRequiredViewAsType(source, R.id.rsi_recycler, "field 'rsi_recycler'", RecyclerView.class);
		target.zijin_recycler = Utils.findRequiredViewAsType(source, R.id.zijin_recycler, "field 'zijin_recycler'", RecyclerView.class);
		target.meiti_recycler = Utils.findRequiredViewAsType(source, R.id.meiti_recycler, "field 'meiti_recycler'", RecyclerView.class);
		target.ll_recycle = Utils.findRequiredViewAsType(source, R.id.ll_recycle, "field 'll_recycle'", LinearLayout.class);
		target.tv_start_time = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'tv_start_time'", TextView.class);
		target.tv_middle_time = Utils.findRequiredViewAsType(source, R.id.tv_middle_time, "field 'tv_middle_time'", TextView.class);
		target.ll_middle = Utils.findRequiredViewAsType(source, R.id.ll_middle, "field 'll_middle'", LinearLayout.class);
		target.tv_end_time = Utils.findRequiredViewAsType(source, R.id.tv_end_time, "field 'tv_end_time'", TextView.class);
	}

	@Override
	public void unbind() {
		TechnicalAspectFragment target = this.target;
		// Nulling the target before the fields means a repeated unbind throws here rather than
		// acting on a cleared binding.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// Releasing every view reference keeps the old view tree from being held by a fragment
		// that outlives its view.
		target.macd_recycler = null;
		target.kdj_recycler = null;
		target.boll_recycler = null;
		target.rsi_recycler = null;
		target.zijin_recycler = null;
		target.meiti_recycler = null;
		target.ll_recycle = null;
		target.tv_start_time = null;
		target.tv_middle_time = null;
		target.ll_middle = null;
		target.tv_end_time = null;
	}
}
