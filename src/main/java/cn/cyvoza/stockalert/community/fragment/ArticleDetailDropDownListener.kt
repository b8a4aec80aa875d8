/*
 * Handles the article-detail overflow menu. On a click it creates one PopupWindow on the fragment
 * if none exists yet and reuses it on later clicks. It then shows the fragment's option list as a
 * drop-down under the toolbar's right image. The text of the chosen entry selects the action:
 * report, cancel and collect first require login, and delete goes through a confirmation dialog.
 * The window is dismissed after each handled click, except when a login redirect returns early.
 */
package cn.cyvoza.stockalert.community.fragment

import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.activity.NewLoginActivity
import cn.cyvoza.stockalert.db.Store
import cn.cyvoza.stockalert.util.ToastUtil
import cn.cyvoza.stockalert.view.DialogManager
import cn.cyvoza.stockalert.view.Toolbar

internal class ArticleDetailDropDownListener(private val fragment: ArticleDetailFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (fragment.dropDownWindow == null) {
            fragment.dropDownWindow = PopupWindow(fragment.context)
        }
        // Kept in a local so that the item callback indexes the same list that was shown.
        val options = fragment.getDropDownOptions()
        DialogManager.showAsDropDownList(fragment.context, fragment.view!!.findViewById<Toolbar>(R.id.toolbar)?.ivRightImage, fragment.dropDownWindow, options, object : DialogManager.OnDropDownItemClickListener {
            override fun onItemClick(position: Int, view: View) {
                val text: String? = options[position].title
                // The visible TextView text takes priority over the option title; a row that is
                // not a TextView falls back to the title, which may be null and then matches no
                // branch.
                val data = if (view is TextView) {
                    view.text?.toString() ?: ""
                } else text

                when (data) {
                    "分享" -> {

                        fragment.share()


                    }


                    "举报"-> {

                        if (!Store.getStore().checkLogin(fragment.activity)) {
                            NewLoginActivity.start(fragment.activity)
                            // Returning here skips the dismiss at the end, so the menu stays open
                            // behind the login screen.
                            return
                        } else {


                            // A missing detail or item yields null, which is not 0, so it also
                            // takes the already-reported toast branch.
                            if (fragment.dynamicDetail?.item?.is_tip == 0) {
                                fragment.getTipOffContent()
                            } else {

                                ToastUtil.show("您已经举报过了")
                            }
                        }


                    }


                    "取消"->{

                        if (!Store.getStore().checkLogin(fragment.activity)) {
                            NewLoginActivity.start(fragment.activity)
                            return
                        } else {


                            fragment.collection(0)
                        }


                    }
                    "收藏"->{
                        if (!Store.getStore().checkLogin(fragment.activity)) {
                            NewLoginActivity.start(fragment.activity)
                            return
                        } else {


                            fragment.collection(1)
                        }

                    }

                    "删除"->{

                        DialogManager.confirm(fragment.context!!, "", "是否确认删除", View.OnClickListener {fragment.deleteDynamic() })


                    }


                }
                fragment.dropDownWindow?.dismiss()
            }
        })
    }
}
