/*
 * Links FundamentalsFragment to its layout: the constructor finds radar_chart as a RadarChart and
 * stores it in the fragment's mChart, and unbind clears it again.
 */
package cn.cyvoza.stockalert.stock_detail.quote.info.diagnostics;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cyvoza.stockalert.R;

import com.github.mikephil.charting.charts.RadarChart;

public class FundamentalsFragment_ViewBinding implements Unbinder {
  private FundamentalsFragment target;

  public FundamentalsFragment_ViewBinding(FundamentalsFragment target, View source) {
    this.target = target;

    target.mChart = Utils.findRequiredViewAsType(source, R.id.radar_chart, "field 'mChart'", RadarChart.class);
  }

  @Override
  public void unbind() {
    FundamentalsFragment target = this.target;
    // target is nulled on the first call, so each binding can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mChart = null;
  }
}
