/*
 * Connects QuoteListFragment's list view and tab bar to the inflated layout in the constructor and
 * nulls them in unbind, which may run only once per binding.
 */
package cn.cyvoza.stockalert.quote;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cyvoza.stockalert.R;

public class QuoteListFragment_ViewBinding implements Unbinder {
  private QuoteListFragment target;

  @UiThread
  public QuoteListFragment_ViewBinding(QuoteListFragment target, View source) {
    this.target = target;

    target.recycler_rank = Utils.findRequiredViewAsType(source, R.id.recycler_rank, "field 'recycler_rank'", RecyclerView.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuoteListFragment target = this.target;
    // A cleared target means unbind already ran, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycler_rank = null;
    target.tabs = null;
  }
}
