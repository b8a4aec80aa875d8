/*
 * Binds the activity's toolbar field: the constructor looks up the toolbar view in the activity's
 * decor view, or in a given root view, and assigns it to the target. unbind clears that field and
 * the stored target.
 */
package cn.cyvoza.stockalert.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.skateboard.zxinglib.R;

/**
 * Provides unbinding from Android views for derived classes of {@link RechargeActivity}.
 */
@UiThread
public class RechargeActivity_ViewBinding implements Unbinder {
   private RechargeActivity target;

   @UiThread
   public RechargeActivity_ViewBinding(RechargeActivity target) {
      this(target, target.getWindow().getDecorView());
   }

   @UiThread
   public RechargeActivity_ViewBinding(RechargeActivity target, View source) {
      this.target = target;

      target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
   }

   @Override
   @CallSuper
   public void unbind() {
      RechargeActivity target = this.target;
      // Nulling target first means a second call to unbind throws instead of clearing twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      this.target = null;

      target.toolbar = null;
   }
}
