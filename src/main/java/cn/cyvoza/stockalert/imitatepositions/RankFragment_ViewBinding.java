/*
 * Connects RankFragment's four widget fields to views in its layout and later releases them. The
 * constructor looks up each id under source and casts it to the field's type; unbind drops the
 * target first, then nulls each field, so a second unbind throws.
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

public class RankFragment_ViewBinding implements Unbinder {
  private RankFragment target;

  public RankFragment_ViewBinding(RankFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted field name when the id is absent or the view
    // found has another type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.easy_refresh = Utils.findRequiredViewAsType(source, R.id.easy_refresh, "field 'easy_refresh'", EasyRefreshLayout.class);
    target.profit = Utils.findRequiredViewAsType(source, R.id.profit, "field 'profit'", TextView.class);
    target.nodata = Utils.findRequiredViewAsType(source, R.id.nodata, "field 'nodata'", ImageView.class);
  }

  @Override
  public void unbind() {
    RankFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.easy_refresh = null;
    target.profit = null;
    target.nodata = null;
  }
}
