/*
 * Looks up the fragment's recycler view, refresh layout and empty-state image by id in the given
 * view and stores them in its fields. unbind nulls those fields and drops the target, so it can
 * run only once.
 */
package cn.cyvoza.stockalert.imitatepositions;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cyvoza.stockalert.R;

import com.ajguan.library.EasyRefreshLayout;

public class EntrustedQueryFragment_ViewBinding implements Unbinder {
  private EntrustedQueryFragment target;

  public EntrustedQueryFragment_ViewBinding(EntrustedQueryFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.easy_refresh = Utils.findRequiredViewAsType(source, R.id.easy_refresh, "field 'easy_refresh'", EasyRefreshLayout.class);
    target.nodata = Utils.findRequiredViewAsType(source, R.id.nodata, "field 'nodata'", ImageView.class);
  }

  @Override
  public void unbind() {
    EntrustedQueryFragment target = this.target;
    // A second unbind throws, since the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.easy_refresh = null;
    target.nodata = null;
  }
}
