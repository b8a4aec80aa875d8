/*
 * Binds SwitchingStockSearchActivity's eight view fields to views found under a source view, and
 * releases them in unbind. Each lookup casts to the field's declared type and fails, naming the
 * field, when the id is missing or the view has another type. unbind clears the target reference
 * before nulling the fields, so a second call throws IllegalStateException.
 */
package cn.cyvoza.stockalert.imitatepositions;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.framework.view.ProgressLayout;
import com.skateboard.zxinglib.R;

/**
 * btn_left and btn_right ids resolve through the imported com.skateboard.zxinglib.R. The others
 * name cn.cyvoza.stockalert.R in full. All of them must match views in the
 * activity_switch_stock_search layout.
 */
public class SwitchingStockSearchActivity_ViewBinding implements Unbinder {
  private SwitchingStockSearchActivity target;

  public SwitchingStockSearchActivity_ViewBinding(SwitchingStockSearchActivity target) {
    // Binding an activity searches from its window's decor view, which holds the content set by
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public SwitchingStockSearchActivity_ViewBinding(SwitchingStockSearchActivity target,
      View source) {
    this.target = target;

    target.btnLeft = Utils.findRequiredViewAsType(source, R.id.btn_left, "field 'btnLeft'", RadioButton.class);
    target.btnCenter = Utils.findRequiredViewAsType(source, cn.cyvoza.stockalert.R.id.btn_center, "field 'btnCenter'", RadioButton.class);
    target.btnRight = Utils.findRequiredViewAsType(source, R.id.btn_right, "field 'btnRight'", RadioButton.class);
    target.mPager = Utils.findRequiredViewAsType(source, cn.cyvoza.stockalert.R.id.viewpager, "field 'mPager'", ViewPager.class);
    target.progressLayout = Utils.findRequiredViewAsType(source, cn.cyvoza.stockalert.R.id.progressLayout, "field 'progressLayout'", ProgressLayout.class);
    // rg is bound here from rg_title, and the activity later assigns it again from the same id.
    target.rg = Utils.findRequiredViewAsType(source, cn.cyvoza.stockalert.R.id.rg_title, "field 'rg'", RadioGroup.class);
    target.newsView = Utils.findRequiredViewAsType(source, cn.cyvoza.stockalert.R.id.news_view, "field 'newsView'", LinearLayout.class);
    target.zijinView = Utils.findRequiredViewAsType(source, cn.cyvoza.stockalert.R.id.zijin_view, "field 'zijinView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SwitchingStockSearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target before the fields makes the null check above reject any later call.
    this.target = null;

    target.btnLeft = null;
    target.btnCenter = null;
    target.btnRight = null;
    target.mPager = null;
    target.progressLayout = null;
    target.rg = null;
    target.newsView = null;
    target.zijinView = null;
  }
}
