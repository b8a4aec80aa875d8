/*
 * Looks up the five tab TextViews of DiagnosticsFragment by id in the inflated view and assigns
 * them to its fields. unbind clears them again. The required-view lookup fails at bind time if an
 * id is missing or has another type.
 */
package cn.cyvoza.stockalert.stock_detail.quote.info.diagnostics;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cyvoza.stockalert.R;

public class DiagnosticsFragment_ViewBinding implements Unbinder {
    private DiagnosticsFragment target;

    public DiagnosticsFragment_ViewBinding(DiagnosticsFragment target, View source) {
        this.target = target;

        target.base = Utils.findRequiredViewAsType(source, R.id.base, "field 'base'", TextView.class);
        target.jg = Utils.findRequiredViewAsType(source, R.id.jg, "field 'jg'", TextView.class);
        target.js = Utils.findRequiredViewAsType(source, R.id.js, "field 'js'", TextView.class);
        target.yq = Utils.findRequiredViewAsType(source, R.id.yq, "field 'yq'", TextView.class);
        target.zj = Utils.findRequiredViewAsType(source, R.id.zj, "field 'zj'", TextView.class);
    }

    @Override
    public void unbind() {
        DiagnosticsFragment target = this.target;
        // A second unbind throws, so each binding must be released exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the target reference first makes any later unbind call detectably invalid.
        this.target = null;

        target.base = null;
        target.jg = null;
        target.js = null;
        target.yq = null;
        target.zj = null;
    }
}
