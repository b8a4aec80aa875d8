/*
 * Binds the fragment's gv_quote field to the GridViewCompat with id gv_quote in the given view,
 * and sets that field back to null on unbind.
 */
package cn.cyvoza.stockalert.quote;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cyvoza.stockalert.R;

import com.framework.view.GridViewCompat;

public class QuoteMinFragment_ViewBinding implements Unbinder {
  private QuoteMinFragment target;

  public QuoteMinFragment_ViewBinding(QuoteMinFragment target, View source) {
    this.target = target;

    target.gv_quote = Utils.findRequiredViewAsType(source, R.id.gv_quote, "field 'gv_quote'", GridViewCompat.class);
  }

  @Override
  public void unbind() {
    QuoteMinFragment target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gv_quote = null;
  }
}
