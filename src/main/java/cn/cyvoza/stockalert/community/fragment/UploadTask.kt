/*
 * OSS completion callback for uploading one article image. Success and failure each post a
 * runnable to the UI thread through the fragment's activity: success records imageUrl on the image
 * at index and may publish with status, while failure toasts and dismisses the progress dialog.
 * Failure also logs the exceptions directly on the thread that delivered the callback.
 */
package cn.cyvoza.stockalert.community.fragment

import android.util.Log
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult

/**
 * index selects the entry in fragment.images, and status is carried through unchanged to publish.
 */
class UploadTask(val fragment: PublishArticleFragment, val imageUrl: String, val index: String, val status: Int) : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
    override fun onSuccess(putObjectRequest: PutObjectRequest, putObjectResult: PutObjectResult) {
        // The Toast, dialog and publish steps are posted to the UI thread. Nothing is posted once the
        // fragment is detached.
        fragment.activity?.runOnUiThread(UploadSuccessRunnable(this))
    }

    override fun onFailure(putObjectRequest: PutObjectRequest, clientExcepion: ClientException?, serviceException: ServiceException?) {
        fragment.activity?.runOnUiThread(UploadFailureRunnable(this))
        // Either exception may be null, and both can be set; each is logged only when present.
        if (clientExcepion != null) {
            // 本地异常如网络异常等
            clientExcepion.printStackTrace()
            Log.e("TAG", "clientExcepion ---" + clientExcepion.message)
        }
        if (serviceException != null) {
            // 服务异常
            Log.e("TAG", "serviceException.getErrorCode() ---" + serviceException.errorCode)
            Log.e("TAG", "serviceException.getRequestId() ----" + serviceException.requestId)
            Log.e("TAG", "serviceException.getHostId() -----" + serviceException.hostId)
            Log.e("TAG", "serviceException.getRawMessage() -----" + serviceException.rawMessage)
        }    }

}
