/*
 * Turns failures from network calls into user feedback: HTTP errors lead to a session-expiry flow
 * or a toast of the server's message, connection failures get a generic toast, and other errors
 * are only printed. The Throwable overload hands exceptions to the Exception overload, which hands
 * HttpException to its own overload. Kotlin's smart cast picks the overload at each hop.
 */
package cn.cyvoza.stockalert.net.exception

import android.content.Context
import cn.cyvoza.stockalert.activity.NewLoginActivity
import cn.cyvoza.stockalert.setting.TokenInfo
import cn.cyvoza.stockalert.util.JsonUtil
import cn.cyvoza.stockalert.util.ToastUtil
import java.net.ConnectException
import java.net.UnknownHostException
import retrofit2.HttpException

class ExceptionHandler(private var context: Context?) {


    fun handlerException(e: Exception?) {
        if (e == null || context == null) {
            return
        }
        // The smart cast makes this call resolve to the HttpException overload, so it does not
        // recurse.
        if (e is HttpException) {
            this.handlerException(e)
        } else if (e is UnknownHostException) {
            e.printStackTrace()
        } else if (e is ConnectException) {
            e.printStackTrace()
            ToastUtil.show(context!!, "网络无法访问，请稍后再试")
        } else {
            e.printStackTrace()
            e.message
        }
    }


    fun handlerException(t: Throwable?) {
        if (t == null)
            return
        if (t is Exception) {
            this.handlerException(t)
        } else {
            t.printStackTrace()
        }
    }


    fun handlerException(e: HttpException) {
        // Status 499 marks an expired login: the stored token is overwritten and the login screen
        // opened before returning.
        if (e.code() == 499) {
            ToastUtil.show("用户信息已过期,请重新登录")
            TokenInfo.getInstance().put("")
            NewLoginActivity.start(context)
            return
        }
        // Status 500 is dropped without a toast or a stack trace.
        if (e.code() == 500)
            return
        if (e.response() != null) {
            val errorBody = e.response()?.errorBody()
            if (errorBody != null) {

                try {
                    // The body is read once as a string and then parsed; a read or JSON failure is
                    // only printed.
                    val string = errorBody.string()
                    val body = JsonUtil.getObject(string, ErrorBody::class.java)
                    ToastUtil.show(context!!, body.errMsg)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }

            }
        }
        e.printStackTrace()

    }


    private fun handler401Call(e: HttpException?) {
        if (e == null)
            return
        if (e.code() == 499) {
            NewLoginActivity.start(context)
            ToastUtil.show("用户未登陆")
        }
    }


    private fun handler500Call(e: HttpException) {
        if (e.code() == 500)
            ToastUtil.show(context!!, "网络错误")
    }

}
