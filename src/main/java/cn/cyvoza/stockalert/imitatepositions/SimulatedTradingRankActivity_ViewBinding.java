/*
 * Fills SimulatedTradingRankActivity's tabs, pager, back button and title fields from its view
 * tree, and clears them again in unbind. The one-argument constructor searches the window's decor
 * view, so the content view must be set before binding. unbind nulls the target reference first,
 * so calling it twice throws IllegalStateException.
 */
package cn.cyvoza.stockalert.imitatepositions;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cyvoza.stockalert.R;

public class SimulatedTradingRankActivity_ViewBinding implements Unbinder {
  private SimulatedTradingRankActivity target;

  public SimulatedTradingRankActivity_ViewBinding(SimulatedTradingRankActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SimulatedTradingRankActivity_ViewBinding(SimulatedTradingRankActivity target,
      View source) {
    this.target = target;

    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
    // The pager field is bound from the id viewpager, so the layout must use that id rather than
    // one matching the field name.
    target.mPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mPager'", ViewPager.class);
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    SimulatedTradingRankActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabs = null;
    target.mPager = null;
    target.imgBack = null;
    target.tvTitle = null;
  }
}
