/*
 * Fills OptionalFragment's five view fields from the given view by id, mapping media_hot, zhangfu,
 * add_stock, recyclerView and easy_refresh to mediaHot, zhangfu, addStock, recyclerView and
 * easyRefresh. unbind nulls them and the target.
 */
package cn.cyvoza.stockalert.imitatepositions;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cyvoza.stockalert.R;

import com.ajguan.library.EasyRefreshLayout;

public class OptionalFragment_ViewBinding implements Unbinder {
  private OptionalFragment target;

  public OptionalFragment_ViewBinding(OptionalFragment target, View source) {
    this.target = target;

    // Each lookup passes its field name in the string, so a missing or wrongly typed view is
    // reported by field.
    target.mediaHot = Utils.findRequiredViewAsType(source, R.id.media_hot, "field 'mediaHot'", TextView.class);
    target.zhangfu = Utils.findRequiredViewAsType(source, R.id.zhangfu, "field 'zhangfu'", TextView.class);
    target.addStock = Utils.findRequiredViewAsType(source, R.id.add_stock, "field 'addStock'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.easyRefresh = Utils.findRequiredViewAsType(source, R.id.easy_refresh, "field 'easyRefresh'", EasyRefreshLayout.class);
  }

  @Override
  public void unbind() {
    OptionalFragment target = this.target;
    // A second unbind throws, because the first has already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mediaHot = null;
    target.zhangfu = null;
    target.addStock = null;
    target.recyclerView = null;
    target.easyRefresh = null;
  }
}
