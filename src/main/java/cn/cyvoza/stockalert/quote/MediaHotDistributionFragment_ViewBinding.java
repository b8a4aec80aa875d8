/*
 * Connects MediaHotDistributionFragment's five label fields and five bar fields to views in an
 * inflated layout, and releases them again. The constructor assigns all ten from the source view
 * and unbind nulls them, so the expected order is one bind followed by a single unbind.
 */
package cn.cyvoza.stockalert.quote;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cyvoza.stockalert.R;

public class MediaHotDistributionFragment_ViewBinding implements Unbinder {
  private MediaHotDistributionFragment target;

  @UiThread
  public MediaHotDistributionFragment_ViewBinding(MediaHotDistributionFragment target,
      View source) {
    this.target = target;

    // Each lookup requires the id to exist with the given view type; the quoted field name only
    // labels the failure.
    target.tvDay1 = Utils.findRequiredViewAsType(source, R.id.tv_day1, "field 'tvDay1'", TextView.class);
    target.llDay1 = Utils.findRequiredViewAsType(source, R.id.ll_day1, "field 'llDay1'", LinearLayout.class);
    target.tvDay2 = Utils.findRequiredViewAsType(source, R.id.tv_day2, "field 'tvDay2'", TextView.class);
    target.llDay2 = Utils.findRequiredViewAsType(source, R.id.ll_day2, "field 'llDay2'", LinearLayout.class);
    target.tvDay3 = Utils.findRequiredViewAsType(source, R.id.tv_day3, "field 'tvDay3'", TextView.class);
    target.llDay3 = Utils.findRequiredViewAsType(source, R.id.ll_day3, "field 'llDay3'", LinearLayout.class);
    target.tvDay4 = Utils.findRequiredViewAsType(source, R.id.tv_day4, "field 'tvDay4'", TextView.class);
    target.llDay4 = Utils.findRequiredViewAsType(source, R.id.ll_day4, "field 'llDay4'", LinearLayout.class);
    target.tvDay5 = Utils.findRequiredViewAsType(source, R.id.tv_day5, "field 'tvDay5'", TextView.class);
    target.llDay5 = Utils.findRequiredViewAsType(source, R.id.ll_day5, "field 'llDay5'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MediaHotDistributionFragment target = this.target;
    // Clearing target before nulling the fields is what makes a second unbind call throw here
    // instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDay1 = null;
    target.llDay1 = null;
    target.tvDay2 = null;
    target.llDay2 = null;
    target.tvDay3 = null;
    target.llDay3 = null;
    target.tvDay4 = null;
    target.llDay4 = null;
    target.tvDay5 = null;
    target.llDay5 = null;
  }
}
