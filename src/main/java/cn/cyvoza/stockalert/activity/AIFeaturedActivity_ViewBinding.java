/*
 * Fills the two TextView fields of AIFeaturedActivity with the views found by id under a source
 * view, and empties them again on unbind. The one-argument constructor uses the activity's window
 * decor view as that source, so the layout must already be set when binding runs.
 */
package cn.cyvoza.stockalert.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cyvoza.stockalert.R;

public class AIFeaturedActivity_ViewBinding implements Unbinder {
  private AIFeaturedActivity target;

  public AIFeaturedActivity_ViewBinding(AIFeaturedActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AIFeaturedActivity_ViewBinding(AIFeaturedActivity target, View source) {
    this.target = target;

    target.mediaHot = Utils.findRequiredViewAsType(source, R.id.media_hot, "field 'mediaHot'", TextView.class);
    target.zhangfu = Utils.findRequiredViewAsType(source, R.id.zhangfu, "field 'zhangfu'", TextView.class);
  }

  @Override
  public void unbind() {
    AIFeaturedActivity target = this.target;
    // target is nulled on the first unbind, so a second call fails here instead of clearing fields
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mediaHot = null;
    target.zhangfu = null;
  }
}
