/*
 * Runs on the UI thread after an image upload fails: toasts the failure and dismisses the progress
 * dialog.
 */
package cn.cyvoza.stockalert.community.fragment

import android.widget.Toast

class UploadFailureRunnable(private val task: UploadTask) : Runnable {
    override fun run() {
        Toast.makeText(task.fragment.context,
                "上传阿里云失败", Toast.LENGTH_SHORT)
                .show()
        task.fragment.run {
            pd?.dismiss()
        }
    }
}
