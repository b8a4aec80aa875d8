/*
 * Looks up each view the activity declares with @BindView and assigns it to the matching field,
 * then clears those fields again on unbind. The one-argument constructor searches the window's
 * decor view, so it must run after setContentView has installed the layout, as onCreate does
 * before ButterKnife.bind. Utils.findRequiredViewAsType throws an exception naming the field when
 * an id is absent or has the wrong view type.
 */
package cn.cyvoza.stockalert.imitatepositions;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ajguan.library.EasyRefreshLayout;
import com.skateboard.zxinglib.R;

public class DelegatedWithdrawalActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind so the fields can be nulled; null afterwards marks the binding as spent.
   */
  private DelegatedWithdrawalActivity target;

  @UiThread
  public DelegatedWithdrawalActivity_ViewBinding(DelegatedWithdrawalActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DelegatedWithdrawalActivity_ViewBinding(DelegatedWithdrawalActivity target, View source) {
    this.target = target;

    target.imgBack = Utils.findRequiredViewAsType(source, cn.cyvoza.stockalert.R.id.img_back, "field 'imgBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, cn.cyvoza.stockalert.R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.easy_refresh = Utils.findRequiredViewAsType(source, cn.cyvoza.stockalert.R.id.easy_refresh, "field 'easy_refresh'", EasyRefreshLayout.class);
    target.allcheck = Utils.findRequiredViewAsType(source, cn.cyvoza.stockalert.R.id.allcheck, "field 'allcheck'", CheckBox.class);
    target.cancleOrder = Utils.findRequiredViewAsType(source, cn.cyvoza.stockalert.R.id.cancle_order, "field 'cancleOrder'", TextView.class);
    target.nodata = Utils.findRequiredViewAsType(source, cn.cyvoza.stockalert.R.id.nodata, "field 'nodata'", ImageView.class);
  }

  @Override
  public void unbind() {
    DelegatedWithdrawalActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBack = null;
    target.tvTitle = null;
    target.recyclerView = null;
    target.easy_refresh = null;
    target.allcheck = null;
    target.cancleOrder = null;
    target.nodata = null;
  }
}
