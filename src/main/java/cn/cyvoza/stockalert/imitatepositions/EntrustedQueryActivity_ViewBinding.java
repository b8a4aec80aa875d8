/*
 * Assigns the activity's image, tab bar, pager and title fields from the layout, and nulls them on
 * unbind. The one-argument constructor searches the window's decor view, so the layout must
 * already be set. A missing id or wrong view type makes findRequiredViewAsType throw with the
 * field's name in the message. A second unbind throws IllegalStateException.
 */
package cn.cyvoza.stockalert.imitatepositions;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cyvoza.stockalert.R;

public class EntrustedQueryActivity_ViewBinding implements Unbinder {
  private EntrustedQueryActivity target;

  @UiThread
  public EntrustedQueryActivity_ViewBinding(EntrustedQueryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EntrustedQueryActivity_ViewBinding(EntrustedQueryActivity target, View source) {
    this.target = target;

    target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
    target.mPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mPager'", ViewPager.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    EntrustedQueryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBack = null;
    target.tabs = null;
    target.mPager = null;
    target.tvTitle = null;
  }
}
