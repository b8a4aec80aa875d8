/*
 * Binds and clears NewWebActivity's iv_explanat field. The constructors look the view up by ID
 * under the given root, which is the window's decor view by default, and fail if it is missing or
 * not an ImageView. unbind nulls the field and throws if it is called a second time.
 */
package cn.cyvoza.stockalert.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cyvoza.stockalert.R;

public class NewWebActivity_ViewBinding implements Unbinder {
  private NewWebActivity target;

  public NewWebActivity_ViewBinding(NewWebActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NewWebActivity_ViewBinding(NewWebActivity target, View source) {
    this.target = target;

    target.iv_explanat = Utils.findRequiredViewAsType(source, R.id.iv_explanat, "field 'iv_explanat'", ImageView.class);
  }

  @Override
  public void unbind() {
    NewWebActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_explanat = null;
  }
}
