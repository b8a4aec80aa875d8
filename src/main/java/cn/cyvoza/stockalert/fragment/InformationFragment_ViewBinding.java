/*
 * Connects InformationFragment to its inflated layout: the constructor looks up each required view
 * by id and stores it in the matching field of the fragment, with the pager under R.id.vp. unbind
 * works once; it drops the target and sets every bound field to null, and a second call throws
 * IllegalStateException.
 */
package cn.cyvoza.stockalert.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cyvoza.stockalert.R;

public class InformationFragment_ViewBinding implements Unbinder {
  private InformationFragment target;

  public InformationFragment_ViewBinding(InformationFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field if the view is missing or has
    // another type.
    target.menu_left = Utils.findRequiredViewAsType(source, R.id.menu_left, "field 'menu_left'", ImageView.class);
    target.tv_news = Utils.findRequiredViewAsType(source, R.id.tv_news, "field 'tv_news'", TextView.class);
    target.tv_newflash = Utils.findRequiredViewAsType(source, R.id.tv_newflash, "field 'tv_newflash'", TextView.class);
    target.tv_select = Utils.findRequiredViewAsType(source, R.id.tv_select, "field 'tv_select'", TextView.class);
    target.img_net_off = Utils.findRequiredViewAsType(source, R.id.img_net_off, "field 'img_net_off'", ImageView.class);
    target.search = Utils.findRequiredViewAsType(source, R.id.search, "field 'search'", ImageView.class);
    target.mPager = Utils.findRequiredViewAsType(source, R.id.vp, "field 'mPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    InformationFragment target = this.target;
    // Clearing target first makes any later unbind call fail at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menu_left = null;
    target.tv_news = null;
    target.tv_newflash = null;
    target.tv_select = null;
    target.img_net_off = null;
    target.search = null;
    target.mPager = null;
  }
}
