/*
 * Connects NavigationAdapter's package-private view fields to the views of one inflated page, and
 * later clears them. The constructor looks up each of the thirty-one views by its resource id
 * inside the given root and assigns it to the matching field. unbind sets the same fields to null
 * and works only once per instance. Because the adapter binds once per page, each new instance
 * overwrites the fields that the previous instance set.
 */
package cn.cyvoza.stockalert.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cyvoza.stockalert.R;

public class NavigationAdapter_ViewBinding implements Unbinder {
    /**
     * Adapter whose fields this instance fills. unbind sets it to null, which marks this binding
     * as cleared.
     */
    private NavigationAdapter target;

    /**
     * source is the root of one inflated page, and every lookup searches only within it, so all
     * these ids must exist in that page's layout.
     */
    public NavigationAdapter_ViewBinding(NavigationAdapter target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an IllegalStateException when the id is missing or the
        // view has another type. The quoted description names the field in that message.
        target.ivIcon1 = Utils.findRequiredViewAsType(source, R.id.iv_icon1, "field 'ivIcon1'", ImageView.class);
        target.tvName1 = Utils.findRequiredViewAsType(source, R.id.tv_name1, "field 'tvName1'", TextView.class);
        // Each slot takes three lookups in the same order: icon, name, then container. The
        // container is the view that NavigationAdapter gives the click listener.
        target.llItem1 = Utils.findRequiredViewAsType(source, R.id.ll_item1, "field 'llItem1'", LinearLayout.class);
        target.ivIcon2 = Utils.findRequiredViewAsType(source, R.id.iv_icon2, "field 'ivIcon2'", ImageView.class);
        target.tvName2 = Utils.findRequiredViewAsType(source, R.id.tv_name2, "field 'tvName2'", TextView.class);
        target.llItem2 = Utils.findRequiredViewAsType(source, R.id.ll_item2, "field 'llItem2'", LinearLayout.class);
        target.ivIcon3 = Utils.findRequiredViewAsType(source, R.id.iv_icon3, "field 'ivIcon3'", ImageView.class);
        target.tvName3 = Utils.findRequiredViewAsType(source, R.id.tv_name3, "field 'tvName3'", TextView.class);
        target.llItem3 = Utils.findRequiredViewAsType(source, R.id.ll_item3, "field 'llItem3'", LinearLayout.class);
        target.ivIcon4 = Utils.findRequiredViewAsType(source, R.id.iv_icon4, "field 'ivIcon4'", ImageView.class);
        target.tvName4 = Utils.findRequiredViewAsType(source, R.id.tv_name4, "field 'tvName4'", TextView.class);
        target.llItem4 = Utils.findRequiredViewAsType(source, R.id.ll_item4, "field 'llItem4'", LinearLayout.class);
        target.ivIcon5 = Utils.findRequiredViewAsType(source, R.id.iv_icon5, "field 'ivIcon5'", ImageView.class);
        target.tvName5 = Utils.findRequiredViewAsType(source, R.id.tv_name5, "field 'tvName5'", TextView.class);
        target.llItem5 = Utils.findRequiredViewAsType(source, R.id.ll_item5, "field 'llItem5'", LinearLayout.class);
        target.ivIcon6 = Utils.findRequiredViewAsType(source, R.id.iv_icon6, "field 'ivIcon6'", ImageView.class);
        target.tvName6 = Utils.findRequiredViewAsType(source, R.id.tv_name6, "field 'tvName6'", TextView.class);
        target.llItem6 = Utils.findRequiredViewAsType(source, R.id.ll_item6, "field 'llItem6'", LinearLayout.class);
        target.ivIcon7 = Utils.findRequiredViewAsType(source, R.id.iv_icon7, "field 'ivIcon7'", ImageView.class);
        target.tvName7 = Utils.findRequiredViewAsType(source, R.id.tv_name7, "field 'tvName7'", TextView.class);
        target.llItem7 = Utils.findRequiredViewAsType(source, R.id.ll_item7, "field 'llItem7'", LinearLayout.class);
        target.ivIcon8 = Utils.findRequiredViewAsType(source, R.id.iv_icon8, "field 'ivIcon8'", ImageView.class);
        target.tvName8 = Utils.findRequiredViewAsType(source, R.id.tv_name8, "field 'tvName8'", TextView.class);
        target.llItem8 = Utils.findRequiredViewAsType(source, R.id.ll_item8, "field 'llItem8'", LinearLayout.class);
        target.ivIcon9 = Utils.findRequiredViewAsType(source, R.id.iv_icon9, "field 'ivIcon9'", ImageView.class);
        target.tvName9 = Utils.findRequiredViewAsType(source, R.id.tv_name9, "field 'tvName9'", TextView.class);
        target.llItem9 = Utils.findRequiredViewAsType(source, R.id.ll_item9, "field 'llItem9'", LinearLayout.class);
        target.ivIcon10 = Utils.findRequiredViewAsType(source, R.id.iv_icon10, "field 'ivIcon10'", ImageView.class);
        target.tvName10 = Utils.findRequiredViewAsType(source, R.id.tv_name10, "field 'tvName10'", TextView.class);
        target.llItem10 = Utils.findRequiredViewAsType(source, R.id.ll_item10, "field 'llItem10'", LinearLayout.class);
        // llLine2 is the only view outside the ten numbered slots; NavigationAdapter sets it to
        // GONE when a page has fewer than five items.
        target.llLine2 = Utils.findRequiredViewAsType(source, R.id.ll_line2, "field 'llLine2'", LinearLayout.class);
    }

    /**
     * Releases the adapter's references to this page's views by clearing every field the
     * constructor set.
     */
    @Override
    public void unbind() {
        NavigationAdapter target = this.target;
        // A second call finds target already null and throws, so each binding clears its fields at
        // most once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The fields are shared by every page binding, so unbinding any one of them clears
        // whatever page the adapter currently points to.
        target.ivIcon1 = null;
        target.tvName1 = null;
        target.llItem1 = null;
        target.ivIcon2 = null;
        target.tvName2 = null;
        target.llItem2 = null;
        target.ivIcon3 = null;
        target.tvName3 = null;
        target.llItem3 = null;
        target.ivIcon4 = null;
        target.tvName4 = null;
        target.llItem4 = null;
        target.ivIcon5 = null;
        target.tvName5 = null;
        target.llItem5 = null;
        target.ivIcon6 = null;
        target.tvName6 = null;
        target.llItem6 = null;
        target.ivIcon7 = null;
        target.tvName7 = null;
        target.llItem7 = null;
        target.ivIcon8 = null;
        target.tvName8 = null;
        target.llItem8 = null;
        target.ivIcon9 = null;
        target.tvName9 = null;
        target.llItem9 = null;
        target.ivIcon10 = null;
        target.tvName10 = null;
        target.llItem10 = null;
        target.llLine2 = null;
    }
}
