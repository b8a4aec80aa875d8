/*
 * Fills BindEmailActivity's five view fields from a source view and clears them again in unbind.
 */
package cn.cyvoza.stockalert.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.skateboard.zxinglib.R;

public class BindEmailActivity_ViewBinding implements Unbinder {
  private BindEmailActivity target;

  public BindEmailActivity_ViewBinding(BindEmailActivity target) {
    // Without an explicit source, the window's decor view is searched, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  public BindEmailActivity_ViewBinding(BindEmailActivity target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing or the view has the wrong type, and the quoted field
    // name appears in the error message.
    target.toolbar_title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbar_title'", TextView.class);
    target.etEmail = Utils.findRequiredViewAsType(source, cn.cyvoza.stockalert.R.id.et_email, "field 'etEmail'", EditText.class);
    target.bt_get_code = Utils.findRequiredViewAsType(source, cn.cyvoza.stockalert.R.id.bt_get_code, "field 'bt_get_code'", TextView.class);
    target.etCode = Utils.findRequiredViewAsType(source, cn.cyvoza.stockalert.R.id.et_code, "field 'etCode'", EditText.class);
    target.commit = Utils.findRequiredViewAsType(source, cn.cyvoza.stockalert.R.id.commit, "field 'commit'", TextView.class);
  }

  @Override
  public void unbind() {
    BindEmailActivity target = this.target;
    // A second unbind throws, because target is set to null before the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar_title = null;
    target.etEmail = null;
    target.bt_get_code = null;
    target.etCode = null;
    target.commit = null;
  }
}
