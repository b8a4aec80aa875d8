/*
 * On back, if the fragment has content a confirm dialog offers saving a draft, with save and
 * discard listeners reaching the fragment through this one; otherwise the activity closes.
 */
package cn.cyvoza.stockalert.community.fragment

import android.view.View
import cn.cyvoza.stockalert.view.DialogManager

class InitViewBackClickListener(val fragment: PublishArticleFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        fragment.run {
            if (hasContent()) {
                DialogManager.confirm(context!!, "提示", "是否保存为草稿？",
                        InitViewSaveDraftClickListener(this@InitViewBackClickListener),
                        InitViewDiscardClickListener(this@InitViewBackClickListener))
            } else {
                activity?.finish()
            }
        }
    }
}
