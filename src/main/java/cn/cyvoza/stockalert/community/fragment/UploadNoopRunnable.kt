/*
 * A shared Runnable whose run method does nothing.
 */
package cn.cyvoza.stockalert.community.fragment

object UploadNoopRunnable : Runnable {
    override fun run() {

    }
}
