/*
 * Builds and shows modal dialogs and a toolbar drop-down from layout resources, through companion
 * helpers that callers invoke without an instance. Each confirm variant inflates a layout, fills
 * its text views, wires its buttons and sets the content view before show. Where a caller listener
 * is passed, a button click runs that listener first and then dismisses the dialog. The drop-down
 * helper fills a caller-owned PopupWindow with one row per option and reports taps by position
 * through OnDropDownItemClickListener.
 */
package cn.cyvoza.stockalert.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.bean.DropDownOption

import com.cyvoza.util.ViewUtil

class DialogManager {
    companion object {
        @JvmOverloads
        fun confirm(context: Context?, title: String, content: String, positiveListener: View.OnClickListener, cancelListener: View.OnClickListener? = null) {
            val dialog = Dialog(context!!)
            val view = LayoutInflater.from(context).inflate(R.layout.view_confirm_dialog, null)
            val tvTitle = view.findViewById<View>(R.id.tvTitle) as TextView
            val tvContent = view.findViewById<View>(R.id.tvContent) as TextView
            tvTitle.text = title
            tvContent.text = content
            val tvConfirm = view.findViewById<TextView>(R.id.tvConfirm)
            tvConfirm.setOnClickListener {
                positiveListener.onClick(it)
                dialog.dismiss()
            }
            val tvCancel = view.findViewById<TextView>(R.id.tvCancel)
            tvCancel.setOnClickListener {
                cancelListener?.onClick(it)
                dialog.dismiss()
            }
            dialog.setContentView(view, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
            dialog.show()
        }

        /**
         * Message-only variant: it hides the title and the Cancel button, so the only action left
         * is Confirm, which just dismisses.
         */
        fun confirm(context: Context?, message: String) {
            val dialog = Dialog(context!!)
            val view = LayoutInflater.from(context).inflate(R.layout.view_confirm_dialog, null)
            val tvTitle = view.findViewById<View>(R.id.tvTitle) as TextView
            val tvContent = view.findViewById<View>(R.id.tvContent) as TextView
            tvTitle.visibility = View.GONE
            tvContent.text = message
            val tvConfirm = view.findViewById<View>(R.id.tvConfirm)
            tvConfirm.setOnClickListener {
                dialog.dismiss()
            }
            val tvCancel = view.findViewById<View>(R.id.tvCancel)
            tvCancel?.visibility = View.GONE
            dialog.setContentView(view, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
            dialog.show()
        }

        /**
         * Shows a view the caller built as it is, with no listeners attached here; the Dialog is
         * not returned, so the caller cannot dismiss it through this call.
         */
        fun confirm(context: Context, view: View) {
            val dialog = Dialog(context)
            dialog.setContentView(view, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
            dialog.show()
        }

        fun confirmCancelFocus(context: Context?, title: String, content: String, positiveListener: View.OnClickListener) {
            val dialog = Dialog(context!!)
            val view = LayoutInflater.from(context).inflate(R.layout.view_cancel_focus, null)
            val tvContent = view.findViewById<View>(R.id.tvContent) as TextView
            tvContent.text = content
            val tvConfirm = view.findViewById<View>(R.id.tvConfirm)
            tvConfirm.setOnClickListener {
                positiveListener.onClick(it)
                dialog.dismiss()
            }
            // Cancel only closes the dialog and notifies no one.
            val tvCancel = view.findViewById<View>(R.id.tvCancel)
            tvCancel.setOnClickListener {
                dialog.dismiss()
            }
            // The context is cast to Activity, so passing any other kind of Context throws
            // ClassCastException; the dialog width is the screen width minus what ViewUtil.dpToPx
            // returns for 60.
            val width = ViewUtil.getScreenWidth(context as Activity) - ViewUtil.dpToPx(context, 60)
            dialog.setContentView(view, LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT))
            dialog.show()
        }

        /**
         * Does nothing unless the context, the anchor and the popup are all non-null; the content
         * is rebuilt on every call, even when that call only dismisses the popup.
         */
        fun showAsDropDownList(cxt: Context?, root: View?, dialog: PopupWindow?, data: ArrayList<DropDownOption>, itemListener: OnDropDownItemClickListener?) {
            if (cxt != null && root != null && dialog != null) {
                val view: View = LayoutInflater.from(cxt).inflate(R.layout.community_toolbar_dropdown, null)
                val dropDownContainer = view.findViewById<View>(R.id.dropDownContainer) as LinearLayout
                // Clears any children the inflated container already has, so only the option rows
                // built below remain.
                dropDownContainer.removeAllViews()
                for (i in 0 until data.size) {
                    val optionView = LayoutInflater.from(cxt).inflate(R.layout.item_dropdown_toolbar, null)
                    val tvTitle = optionView.findViewById<View>(R.id.tvTitle) as TextView
                    val iconView = optionView.findViewById<View>(R.id.ivIcon) as ImageView
                    tvTitle.text = data[i].title
                    // An option whose icon is null falls back to the default share image.
                    iconView.setImageResource(data[i].icon ?: R.mipmap.community_drop_down_share)
                    // The lambda captures the loop index, so tapping the third row reports
                    // position 2.
                    optionView.setOnClickListener { itemListener?.onItemClick(i, it) }
                    dropDownContainer.addView(optionView)
                }

                // Outside touches are enabled and a background drawable is set here, so a touch
                // outside the popup closes it.
                dialog.isOutsideTouchable = true
                dialog.contentView = view
                dialog.setBackgroundDrawable(cxt.resources.getDrawable(R.color.transparent))
                // Toggles the popup: a second call while it is showing closes it
                if (dialog.isShowing) {
                    dialog.dismiss()
                } else {
                    // Anchors the popup below root, moved up by ViewUtil.dpToPx(cxt, 10) so that
                    // it overlaps the anchor.
                    dialog.showAsDropDown(root, 0, -ViewUtil.dpToPx(cxt, 10))
                }
            }
        }
    }

    /**
     * Position is the option's index in the data list passed to showAsDropDownList.
     */
    interface OnDropDownItemClickListener {
        fun onItemClick(position: Int, view: View)
    }
}
