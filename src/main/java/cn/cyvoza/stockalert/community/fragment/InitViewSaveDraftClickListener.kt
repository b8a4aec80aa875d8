/*
 * Save-draft choice: publishes with status 2 if all images are uploaded, else uploads them with
 * status 2 so upload completion can publish with it.
 */
package cn.cyvoza.stockalert.community.fragment

import android.view.View

class InitViewSaveDraftClickListener(private val backListener: InitViewBackClickListener) : View.OnClickListener {
    override fun onClick(view: View?) {
        backListener.fragment.run {
            if (hasUploadAllImage()) {
                publish( 2)
            } else {
                uploadImage( 2)
            }
        }
    }
}
