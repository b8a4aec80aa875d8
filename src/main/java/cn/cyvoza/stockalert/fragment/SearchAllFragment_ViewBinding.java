/*
 * Binds the views of a SearchAllFragment layout to the fragment's fields and sends clicks on 19 of
 * them to the fragment's single onViewClicked method, using ButterKnife's Unbinder contract. The
 * constructor finds each view in the given root by resource id and casts it to the field's type.
 * For each clickable view it also installs a debouncing listener and keeps its own reference to
 * that view. unbind reverses this: it nulls every fragment field, then uses the kept references to
 * detach each listener. A binding is built once per inflated layout and unbound once; a second
 * unbind throws.
 */
package cn.cyvoza.stockalert.fragment;

import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.view.CustomLoadding;

/**
 * Holds the fragment only between construction and unbind; the 19 View fields below let unbind
 * still reach each clickable view after the fragment's own fields have been set to null.
 */
public class SearchAllFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind. Afterwards that null marks the binding as spent, and it is what makes a
   * second unbind call fail.
   */
  private SearchAllFragment target;

  /**
   * Private copies of each clickable view, kept apart from the fragment's typed fields. Listeners
   * can then be removed in unbind whatever the fragment has since done with its own fields.
   */
  private View tvSearchNewsflashContent1View;
  private View tvSearchNewsflashContent2View;
  private View tvSearchNewsflashContent3View;
  private View tvKxMoreView;
  private View tvSearchNewsContent1View;
  private View tvSearchNewsContent2View;
  private View tvSearchNewsContent3View;
  private View tvXwMoreView;
  private View rlTz1View;
  private View rlTz2View;
  private View rlTz3View;
  private View tvTzMoreView;
  /**
   * In the user group both the ivUserGz icon and the whole rlYh row are clickable, so each of the
   * three user entries adds two fields here.
   */
  private View ivUserGz1View;
  private View rlYh1View;
  private View ivUserGz2View;
  private View rlYh2View;
  private View ivUserGz3View;
  private View rlYh3View;
  private View tvYhMoreView;

  /**
   * Must run on an already inflated source, because every lookup is required. If an id is missing
   * from source, or a view has a different class than its field expects, the ButterKnife utility
   * throws. Fields assigned before that point stay set. Each assignment is independent, so the
   * order of lookups carries no dependency.
   */
  public SearchAllFragment_ViewBinding(final SearchAllFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType does the lookup and the cast in one call; the quoted description is
    // used only in the exception message when the id is missing or the class does not match.
    target.cus_loadding = Utils.findRequiredViewAsType(source, R.id.cus_loadding, "field 'cus_loadding'", CustomLoadding.class);
    target.fl_nodata = Utils.findRequiredViewAsType(source, R.id.fl_nodata, "field 'fl_nodata'", FrameLayout.class);
    // Reused for every clickable view: the untyped View is needed once for the cast into the
    // fragment field and again to be stored privately and given a listener.
    View view;
    // The lookup and the cast are split here because the same untyped view is also kept for
    // listener removal; castView throws if the found view is not a TextView.
    view = Utils.findRequiredView(source, R.id.tv_search_newsflash_content1, "field 'tvSearchNewsflashContent1' and method 'onViewClicked'");
    target.tvSearchNewsflashContent1 = Utils.castView(view, R.id.tv_search_newsflash_content1, "field 'tvSearchNewsflashContent1'", TextView.class);
    tvSearchNewsflashContent1View = view;
    // DebouncingOnClickListener forwards to doClick and drops clicks that arrive before its posted
    // re-enable runs on the main thread, so a quick double tap yields one onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable view reports to this same method with the tapped view as p0, so the
        // fragment must tell them apart by p0. The captured target is the constructor parameter,
        // not this.target, so this listener keeps the fragment reachable until unbind removes it.
        target.onViewClicked(p0);
      }
    });
    // Second entry of the same group, bound exactly like the first; each entry needs its own
    // listener instance and its own private View field.
    view = Utils.findRequiredView(source, R.id.tv_search_newsflash_content2, "field 'tvSearchNewsflashContent2' and method 'onViewClicked'");
    target.tvSearchNewsflashContent2 = Utils.castView(view, R.id.tv_search_newsflash_content2, "field 'tvSearchNewsflashContent2'", TextView.class);
    tvSearchNewsflashContent2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Third and last content entry of this group; the group has a fixed three slots, each bound in
    // the same pattern.
    view = Utils.findRequiredView(source, R.id.tv_search_newsflash_content3, "field 'tvSearchNewsflashContent3' and method 'onViewClicked'");
    target.tvSearchNewsflashContent3 = Utils.castView(view, R.id.tv_search_newsflash_content3, "field 'tvSearchNewsflashContent3'", TextView.class);
    tvSearchNewsflashContent3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // tv_kx_more closes the kx group and goes to the same handler as the three content entries
    // above it.
    view = Utils.findRequiredView(source, R.id.tv_kx_more, "field 'tvKxMore' and method 'onViewClicked'");
    target.tvKxMore = Utils.castView(view, R.id.tv_kx_more, "field 'tvKxMore'", TextView.class);
    tvKxMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // tv_history and llSearchKx are only looked up, not made clickable, so they get no private
    // View field and unbind has no listener to clear for them.
    target.tv_history = Utils.findRequiredViewAsType(source, R.id.tv_history, "field 'tv_history'", TextView.class);
    target.llSearchKx = Utils.findRequiredViewAsType(source, R.id.ll_search_kx, "field 'llSearchKx'", LinearLayout.class);
    // The xw group repeats the kx pattern: three clickable content TextViews followed by a
    // clickable "more" TextView, all sent to onViewClicked.
    view = Utils.findRequiredView(source, R.id.tv_search_news_content1, "field 'tvSearchNewsContent1' and method 'onViewClicked'");
    target.tvSearchNewsContent1 = Utils.castView(view, R.id.tv_search_news_content1, "field 'tvSearchNewsContent1'", TextView.class);
    tvSearchNewsContent1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Same lookup, cast, store and listen sequence as the first xw entry.
    view = Utils.findRequiredView(source, R.id.tv_search_news_content2, "field 'tvSearchNewsContent2' and method 'onViewClicked'");
    target.tvSearchNewsContent2 = Utils.castView(view, R.id.tv_search_news_content2, "field 'tvSearchNewsContent2'", TextView.class);
    tvSearchNewsContent2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Third xw content entry; a missing tv_search_news_content3 in the layout makes construction
    // throw here.
    view = Utils.findRequiredView(source, R.id.tv_search_news_content3, "field 'tvSearchNewsContent3' and method 'onViewClicked'");
    target.tvSearchNewsContent3 = Utils.castView(view, R.id.tv_search_news_content3, "field 'tvSearchNewsContent3'", TextView.class);
    tvSearchNewsContent3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // "More" entry of the xw group; its private field is cleared in unbind after the three content
    // entries.
    view = Utils.findRequiredView(source, R.id.tv_xw_more, "field 'tvXwMore' and method 'onViewClicked'");
    target.tvXwMore = Utils.castView(view, R.id.tv_xw_more, "field 'tvXwMore'", TextView.class);
    tvXwMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llSearchXw = Utils.findRequiredViewAsType(source, R.id.ll_search_xw, "field 'llSearchXw'", LinearLayout.class);
    // Each tz entry binds a portrait, name, badge image, header and content with no listener. Only
    // the rl_tz row that follows receives a listener in this binding.
    target.ivTieziPortrait1 = Utils.findRequiredViewAsType(source, R.id.iv_tiezi_portrait1, "field 'ivTieziPortrait1'", ImageView.class);
    target.tvTieziName1 = Utils.findRequiredViewAsType(source, R.id.tv_tiezi_name1, "field 'tvTieziName1'", TextView.class);
    target.ivTieziIsv1 = Utils.findRequiredViewAsType(source, R.id.iv_tiezi_isv1, "field 'ivTieziIsv1'", ImageView.class);
    target.llTop1 = Utils.findRequiredViewAsType(source, R.id.ll_top1, "field 'llTop1'", RelativeLayout.class);
    target.tvSearchTiziContent1 = Utils.findRequiredViewAsType(source, R.id.tv_search_tizi_content1, "field 'tvSearchTiziContent1'", TextView.class);
    // The row's field type is RelativeLayout, so castView fails at bind time if the layout's
    // rl_tz1 element is of another class.
    view = Utils.findRequiredView(source, R.id.rl_tz1, "field 'rlTz1' and method 'onViewClicked'");
    target.rlTz1 = Utils.castView(view, R.id.rl_tz1, "field 'rlTz1'", RelativeLayout.class);
    rlTz1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivTieziPortrait2 = Utils.findRequiredViewAsType(source, R.id.iv_tiezi_portrait2, "field 'ivTieziPortrait2'", ImageView.class);
    target.tvTieziName2 = Utils.findRequiredViewAsType(source, R.id.tv_tiezi_name2, "field 'tvTieziName2'", TextView.class);
    target.ivTieziIsv2 = Utils.findRequiredViewAsType(source, R.id.iv_tiezi_isv2, "field 'ivTieziIsv2'", ImageView.class);
    target.llTop2 = Utils.findRequiredViewAsType(source, R.id.ll_top2, "field 'llTop2'", RelativeLayout.class);
    target.tvSearchTiziContent2 = Utils.findRequiredViewAsType(source, R.id.tv_search_tizi_content2, "field 'tvSearchTiziContent2'", TextView.class);
    // Second tz row, bound after its five non-clickable children; the lookups search the whole
    // source, so this order does not depend on nesting.
    view = Utils.findRequiredView(source, R.id.rl_tz2, "field 'rlTz2' and method 'onViewClicked'");
    target.rlTz2 = Utils.castView(view, R.id.rl_tz2, "field 'rlTz2'", RelativeLayout.class);
    rlTz2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivTieziPortrait3 = Utils.findRequiredViewAsType(source, R.id.iv_tiezi_portrait3, "field 'ivTieziPortrait3'", ImageView.class);
    target.tvTieziName3 = Utils.findRequiredViewAsType(source, R.id.tv_tiezi_name3, "field 'tvTieziName3'", TextView.class);
    target.ivTieziIsv3 = Utils.findRequiredViewAsType(source, R.id.iv_tiezi_isv3, "field 'ivTieziIsv3'", ImageView.class);
    target.llTop3 = Utils.findRequiredViewAsType(source, R.id.ll_top3, "field 'llTop3'", RelativeLayout.class);
    target.tvSearchTiziContent3 = Utils.findRequiredViewAsType(source, R.id.tv_search_tizi_content3, "field 'tvSearchTiziContent3'", TextView.class);
    // Third tz row; taps on it reach onViewClicked with rlTz3's view as p0.
    view = Utils.findRequiredView(source, R.id.rl_tz3, "field 'rlTz3' and method 'onViewClicked'");
    target.rlTz3 = Utils.castView(view, R.id.rl_tz3, "field 'rlTz3'", RelativeLayout.class);
    rlTz3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // "More" entry of the tz group, a TextView unlike the RelativeLayout rows above it.
    view = Utils.findRequiredView(source, R.id.tv_tz_more, "field 'tvTzMore' and method 'onViewClicked'");
    target.tvTzMore = Utils.castView(view, R.id.tv_tz_more, "field 'tvTzMore'", TextView.class);
    tvTzMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llSearchTz = Utils.findRequiredViewAsType(source, R.id.ll_search_tz, "field 'llSearchTz'", LinearLayout.class);
    // Each user entry binds a portrait, name and badge, a clickable ivUserGz icon, a header, a
    // divider and five count TextViews, then the clickable rlYh row. Icon and row have separate
    // listeners, so onViewClicked receives whichever one was tapped.
    target.ivUserPortrait1 = Utils.findRequiredViewAsType(source, R.id.iv_user_portrait1, "field 'ivUserPortrait1'", ImageView.class);
    target.tvUserName1 = Utils.findRequiredViewAsType(source, R.id.tv_user_name1, "field 'tvUserName1'", TextView.class);
    target.ivUserIsv1 = Utils.findRequiredViewAsType(source, R.id.iv_user_isv1, "field 'ivUserIsv1'", ImageView.class);
    // The icon is cast to ImageView and also stored untyped for listener removal.
    view = Utils.findRequiredView(source, R.id.iv_user_gz1, "field 'ivUserGz1' and method 'onViewClicked'");
    target.ivUserGz1 = Utils.castView(view, R.id.iv_user_gz1, "field 'ivUserGz1'", ImageView.class);
    ivUserGz1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llTop11 = Utils.findRequiredViewAsType(source, R.id.ll_top11, "field 'llTop11'", RelativeLayout.class);
    // vLine1 uses findRequiredView without a type, so any view class in the layout satisfies it
    // and the field only needs to accept a plain View.
    target.vLine1 = Utils.findRequiredView(source, R.id.v_line1, "field 'vLine1'");
    target.tvSearchGuanZhuNum1 = Utils.findRequiredViewAsType(source, R.id.tv_search_guan_zhu_num1, "field 'tvSearchGuanZhuNum1'", TextView.class);
    target.tvSearchFansNum1 = Utils.findRequiredViewAsType(source, R.id.tv_search_fans_num1, "field 'tvSearchFansNum1'", TextView.class);
    target.tvSearchTuDiNum1 = Utils.findRequiredViewAsType(source, R.id.tv_search_tu_di_num1, "field 'tvSearchTuDiNum1'", TextView.class);
    target.tvSearchZhuangTaiNum1 = Utils.findRequiredViewAsType(source, R.id.tv_search_zhuang_tai_num1, "field 'tvSearchZhuangTaiNum1'", TextView.class);
    target.tvSearchTieZiNum1 = Utils.findRequiredViewAsType(source, R.id.tv_search_tie_zi_num1, "field 'tvSearchTieZiNum1'", TextView.class);
    // The first user row is bound after all of its children, matching the tz group's pattern.
    view = Utils.findRequiredView(source, R.id.rl_yh1, "field 'rlYh1' and method 'onViewClicked'");
    target.rlYh1 = Utils.castView(view, R.id.rl_yh1, "field 'rlYh1'", RelativeLayout.class);
    rlYh1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivUserPortrait2 = Utils.findRequiredViewAsType(source, R.id.iv_user_portrait2, "field 'ivUserPortrait2'", ImageView.class);
    target.tvUserName2 = Utils.findRequiredViewAsType(source, R.id.tv_user_name2, "field 'tvUserName2'", TextView.class);
    target.ivUserIsv2 = Utils.findRequiredViewAsType(source, R.id.iv_user_isv2, "field 'ivUserIsv2'", ImageView.class);
    // Second user icon, bound the same way as ivUserGz1.
    view = Utils.findRequiredView(source, R.id.iv_user_gz2, "field 'ivUserGz2' and method 'onViewClicked'");
    target.ivUserGz2 = Utils.castView(view, R.id.iv_user_gz2, "field 'ivUserGz2'", ImageView.class);
    ivUserGz2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llTop22 = Utils.findRequiredViewAsType(source, R.id.ll_top22, "field 'llTop22'", RelativeLayout.class);
    target.vLine2 = Utils.findRequiredView(source, R.id.v_line2, "field 'vLine2'");
    // tv_title_stock is bound in the middle of the second user entry. Its place here has no
    // effect, since every lookup searches the whole source tree.
    target.tv_title_stock = Utils.findRequiredViewAsType(source, R.id.tv_title_stock, "field 'tv_title_stock'", TextView.class);
    target.tvSearchGuanZhuNum2 = Utils.findRequiredViewAsType(source, R.id.tv_search_guan_zhu_num2, "field 'tvSearchGuanZhuNum2'", TextView.class);
    target.tvSearchFansNum2 = Utils.findRequiredViewAsType(source, R.id.tv_search_fans_num2, "field 'tvSearchFansNum2'", TextView.class);
    target.tvSearchTuDiNum2 = Utils.findRequiredViewAsType(source, R.id.tv_search_tu_di_num2, "field 'tvSearchTuDiNum2'", TextView.class);
    target.tvSearchZhuangTaiNum2 = Utils.findRequiredViewAsType(source, R.id.tv_search_zhuang_tai_num2, "field 'tvSearchZhuangTaiNum2'", TextView.class);
    target.tvSearchTieZiNum2 = Utils.findRequiredViewAsType(source, R.id.tv_search_tie_zi_num2, "field 'tvSearchTieZiNum2'", TextView.class);
    // Second user row; it and ivUserGz2 are distinct click targets.
    view = Utils.findRequiredView(source, R.id.rl_yh2, "field 'rlYh2' and method 'onViewClicked'");
    target.rlYh2 = Utils.castView(view, R.id.rl_yh2, "field 'rlYh2'", RelativeLayout.class);
    rlYh2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivUserPortrait3 = Utils.findRequiredViewAsType(source, R.id.iv_user_portrait3, "field 'ivUserPortrait3'", ImageView.class);
    target.tvUserName3 = Utils.findRequiredViewAsType(source, R.id.tv_user_name3, "field 'tvUserName3'", TextView.class);
    target.ivUserIsv3 = Utils.findRequiredViewAsType(source, R.id.iv_user_isv3, "field 'ivUserIsv3'", ImageView.class);
    // Third user icon, the last of the three ivUserGz listeners.
    view = Utils.findRequiredView(source, R.id.iv_user_gz3, "field 'ivUserGz3' and method 'onViewClicked'");
    target.ivUserGz3 = Utils.castView(view, R.id.iv_user_gz3, "field 'ivUserGz3'", ImageView.class);
    ivUserGz3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llTop33 = Utils.findRequiredViewAsType(source, R.id.ll_top33, "field 'llTop33'", RelativeLayout.class);
    target.vLine3 = Utils.findRequiredView(source, R.id.v_line3, "field 'vLine3'");
    target.tvSearchGuanZhuNum3 = Utils.findRequiredViewAsType(source, R.id.tv_search_guan_zhu_num3, "field 'tvSearchGuanZhuNum3'", TextView.class);
    target.tvSearchFansNum3 = Utils.findRequiredViewAsType(source, R.id.tv_search_fans_num3, "field 'tvSearchFansNum3'", TextView.class);
    target.tvSearchTuDiNum3 = Utils.findRequiredViewAsType(source, R.id.tv_search_tu_di_num3, "field 'tvSearchTuDiNum3'", TextView.class);
    target.tvSearchZhuangTaiNum3 = Utils.findRequiredViewAsType(source, R.id.tv_search_zhuang_tai_num3, "field 'tvSearchZhuangTaiNum3'", TextView.class);
    target.tvSearchTieZiNum3 = Utils.findRequiredViewAsType(source, R.id.tv_search_tie_zi_num3, "field 'tvSearchTieZiNum3'", TextView.class);
    // layoutTieZi is a plain LinearLayout lookup placed inside the third user entry; as with
    // tv_title_stock, its position in the sequence does not matter.
    target.layoutTieZi = Utils.findRequiredViewAsType(source, R.id.layout_tie_zi, "field 'layoutTieZi'", LinearLayout.class);
    // Third user row, the last rlYh click target.
    view = Utils.findRequiredView(source, R.id.rl_yh3, "field 'rlYh3' and method 'onViewClicked'");
    target.rlYh3 = Utils.castView(view, R.id.rl_yh3, "field 'rlYh3'", RelativeLayout.class);
    rlYh3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // "More" entry of the user group and the last clickable view bound; all 19 private View fields
    // are set once this completes.
    view = Utils.findRequiredView(source, R.id.tv_yh_more, "field 'tvYhMore' and method 'onViewClicked'");
    target.tvYhMore = Utils.castView(view, R.id.tv_yh_more, "field 'tvYhMore'", TextView.class);
    tvYhMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llSearchYh = Utils.findRequiredViewAsType(source, R.id.ll_search_yh, "field 'llSearchYh'", LinearLayout.class);
    // These per-entry ll containers, three per group, are bound only as LinearLayouts with no
    // listener, separate from the clickable rows and content views.
    target.llKx1 = Utils.findRequiredViewAsType(source, R.id.ll_kx1, "field 'llKx1'", LinearLayout.class);
    target.llKx2 = Utils.findRequiredViewAsType(source, R.id.ll_kx2, "field 'llKx2'", LinearLayout.class);
    target.llKx3 = Utils.findRequiredViewAsType(source, R.id.ll_kx3, "field 'llKx3'", LinearLayout.class);
    target.llXw1 = Utils.findRequiredViewAsType(source, R.id.ll_xw1, "field 'llXw1'", LinearLayout.class);
    target.llXw2 = Utils.findRequiredViewAsType(source, R.id.ll_xw2, "field 'llXw2'", LinearLayout.class);
    target.llXw3 = Utils.findRequiredViewAsType(source, R.id.ll_xw3, "field 'llXw3'", LinearLayout.class);
    target.llTz1 = Utils.findRequiredViewAsType(source, R.id.ll_tz1, "field 'llTz1'", LinearLayout.class);
    target.llTz2 = Utils.findRequiredViewAsType(source, R.id.ll_tz2, "field 'llTz2'", LinearLayout.class);
    target.llTz3 = Utils.findRequiredViewAsType(source, R.id.ll_tz3, "field 'llTz3'", LinearLayout.class);
    target.llYh1 = Utils.findRequiredViewAsType(source, R.id.ll_yh1, "field 'llYh1'", LinearLayout.class);
    target.llYh2 = Utils.findRequiredViewAsType(source, R.id.ll_yh2, "field 'llYh2'", LinearLayout.class);
    target.llYh3 = Utils.findRequiredViewAsType(source, R.id.ll_yh3, "field 'llYh3'", LinearLayout.class);
    // The scroll view, both RecyclerViews, the stock ConstraintLayout and view_stock are plain
    // lookups; view_stock, like the vLine fields, is untyped.
    target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", NestedScrollView.class);
    target.recycle_stock = Utils.findRequiredViewAsType(source, R.id.recycle_stock, "field 'recycle_stock'", RecyclerView.class);
    target.search_stock = Utils.findRequiredViewAsType(source, R.id.search_stock, "field 'search_stock'", ConstraintLayout.class);
    target.view_stock = Utils.findRequiredView(source, R.id.view_stock, "field 'view_stock'");
    target.recycleview = Utils.findRequiredViewAsType(source, R.id.recycleview, "field 'recycleview'", RecyclerView.class);
  }

  /**
   * Releases the fragment's views and listeners. It may be called once per binding; a second call
   * throws IllegalStateException.
   */
  @Override
  public void unbind() {
    // Reads this.target into a local so the field can be cleared before any other step. The
    // double-unbind check then trips even if a later step throws.
    SearchAllFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every field the constructor assigned, in the same order, so the fragment keeps no
    // references into the old view tree. Each field the constructor sets needs a matching null
    // here, or that view stays reachable from the fragment.
    target.cus_loadding = null;
    target.fl_nodata = null;
    target.tvSearchNewsflashContent1 = null;
    target.tvSearchNewsflashContent2 = null;
    target.tvSearchNewsflashContent3 = null;
    target.tvKxMore = null;
    target.tv_history = null;
    target.llSearchKx = null;
    target.tvSearchNewsContent1 = null;
    target.tvSearchNewsContent2 = null;
    target.tvSearchNewsContent3 = null;
    target.tvXwMore = null;
    target.llSearchXw = null;
    target.ivTieziPortrait1 = null;
    target.tvTieziName1 = null;
    target.ivTieziIsv1 = null;
    target.llTop1 = null;
    target.tvSearchTiziContent1 = null;
    target.rlTz1 = null;
    target.ivTieziPortrait2 = null;
    target.tvTieziName2 = null;
    target.ivTieziIsv2 = null;
    target.llTop2 = null;
    target.tvSearchTiziContent2 = null;
    target.rlTz2 = null;
    target.ivTieziPortrait3 = null;
    target.tvTieziName3 = null;
    target.ivTieziIsv3 = null;
    target.llTop3 = null;
    target.tvSearchTiziContent3 = null;
    target.rlTz3 = null;
    target.tvTzMore = null;
    target.llSearchTz = null;
    target.ivUserPortrait1 = null;
    target.tvUserName1 = null;
    target.ivUserIsv1 = null;
    target.ivUserGz1 = null;
    target.llTop11 = null;
    target.vLine1 = null;
    target.tvSearchGuanZhuNum1 = null;
    target.tvSearchFansNum1 = null;
    target.tvSearchTuDiNum1 = null;
    target.tvSearchZhuangTaiNum1 = null;
    target.tvSearchTieZiNum1 = null;
    target.rlYh1 = null;
    target.ivUserPortrait2 = null;
    target.tvUserName2 = null;
    target.ivUserIsv2 = null;
    target.ivUserGz2 = null;
    target.llTop22 = null;
    target.vLine2 = null;
    target.tv_title_stock = null;
    target.tvSearchGuanZhuNum2 = null;
    target.tvSearchFansNum2 = null;
    target.tvSearchTuDiNum2 = null;
    target.tvSearchZhuangTaiNum2 = null;
    target.tvSearchTieZiNum2 = null;
    target.rlYh2 = null;
    target.ivUserPortrait3 = null;
    target.tvUserName3 = null;
    target.ivUserIsv3 = null;
    target.ivUserGz3 = null;
    target.llTop33 = null;
    target.vLine3 = null;
    target.tvSearchGuanZhuNum3 = null;
    target.tvSearchFansNum3 = null;
    target.tvSearchTuDiNum3 = null;
    target.tvSearchZhuangTaiNum3 = null;
    target.tvSearchTieZiNum3 = null;
    target.layoutTieZi = null;
    target.rlYh3 = null;
    target.tvYhMore = null;
    target.llSearchYh = null;
    target.llKx1 = null;
    target.llKx2 = null;
    target.llKx3 = null;
    target.llXw1 = null;
    target.llXw2 = null;
    target.llXw3 = null;
    target.llTz1 = null;
    target.llTz2 = null;
    target.llTz3 = null;
    target.llYh1 = null;
    target.llYh2 = null;
    target.llYh3 = null;
    target.scrollview = null;
    target.recycle_stock = null;
    target.search_stock = null;
    target.view_stock = null;
    target.recycleview = null;

    // Listener removal comes after the fragment fields are nulled and relies only on the private
    // copies. Without setOnClickListener(null), each view would keep its listener and, through it,
    // the captured fragment. Every private field is non-null here, because a constructed binding
    // has assigned all 19.
    tvSearchNewsflashContent1View.setOnClickListener(null);
    tvSearchNewsflashContent1View = null;
    tvSearchNewsflashContent2View.setOnClickListener(null);
    tvSearchNewsflashContent2View = null;
    tvSearchNewsflashContent3View.setOnClickListener(null);
    tvSearchNewsflashContent3View = null;
    tvKxMoreView.setOnClickListener(null);
    tvKxMoreView = null;
    tvSearchNewsContent1View.setOnClickListener(null);
    tvSearchNewsContent1View = null;
    tvSearchNewsContent2View.setOnClickListener(null);
    tvSearchNewsContent2View = null;
    tvSearchNewsContent3View.setOnClickListener(null);
    tvSearchNewsContent3View = null;
    tvXwMoreView.setOnClickListener(null);
    tvXwMoreView = null;
    rlTz1View.setOnClickListener(null);
    rlTz1View = null;
    rlTz2View.setOnClickListener(null);
    rlTz2View = null;
    rlTz3View.setOnClickListener(null);
    rlTz3View = null;
    tvTzMoreView.setOnClickListener(null);
    tvTzMoreView = null;
    ivUserGz1View.setOnClickListener(null);
    ivUserGz1View = null;
    rlYh1View.setOnClickListener(null);
    rlYh1View = null;
    ivUserGz2View.setOnClickListener(null);
    ivUserGz2View = null;
    rlYh2View.setOnClickListener(null);
    rlYh2View = null;
    ivUserGz3View.setOnClickListener(null);
    ivUserGz3View = null;
    rlYh3View.setOnClickListener(null);
    rlYh3View = null;
    // The last clickable view bound in the constructor is also the last one released, leaving
    // every private View field null.
    tvYhMoreView.setOnClickListener(null);
    tvYhMoreView = null;
  }
}
