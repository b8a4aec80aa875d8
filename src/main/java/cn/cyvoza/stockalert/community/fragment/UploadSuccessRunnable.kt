/*
 * After one upload succeeds: deletes profileImgFile if present, stores the URL and uploaded flag
 * on images[task.index], then may publish.
 */
package cn.cyvoza.stockalert.community.fragment

class UploadSuccessRunnable(private val task: UploadTask) : Runnable {
    override fun run() {
        task.fragment.run {
            if (profileImgFile != null && profileImgFile!!.exists()) {
                profileImgFile?.delete()
            }
            images?.get(task.index)?.run {
                url = task.imageUrl
            }
            images?.get(task.index)?.run {
                uploaded = true
            }
            // Runs after the flag is set, so the upload that completes the set can trigger
            // publish.
            if (hasUploadAllImage()) {
                task.fragment.publish(task.status)
            }
        }
    }
}
