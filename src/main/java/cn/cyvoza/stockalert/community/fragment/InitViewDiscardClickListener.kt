/*
 * Discard choice in the back dialog: closes the activity unsaved, or does nothing if detached.
 */
package cn.cyvoza.stockalert.community.fragment

import android.view.View

class InitViewDiscardClickListener(private val backListener: InitViewBackClickListener) : View.OnClickListener {
    override fun onClick(view: View?) {
        backListener.fragment.activity?.finish()
    }
}
