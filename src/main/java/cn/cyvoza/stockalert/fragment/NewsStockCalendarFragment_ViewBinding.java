/*
 * Binds the fragment's content field to the CoordinatorLayout with id content. ButterKnife throws
 * if that view is missing, and unbind clears the field.
 */
package cn.cyvoza.stockalert.fragment;

import android.support.design.widget.CoordinatorLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cyvoza.stockalert.R;

public class NewsStockCalendarFragment_ViewBinding implements Unbinder {
  private NewsStockCalendarFragment target;

  public NewsStockCalendarFragment_ViewBinding(NewsStockCalendarFragment target, View source) {
    this.target = target;

    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", CoordinatorLayout.class);
  }

  @Override
  public void unbind() {
    NewsStockCalendarFragment target = this.target;
    // A second unbind call throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content = null;
  }
}
