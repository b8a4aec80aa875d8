/*
 * Counts down a resend-code TextView on the handler's thread: with sleep 3, runs show 3, 2, 1
 * while disabled, then the fourth run cancels the task and re-enables it.
 */
package cn.cyvoza.stockalert.wallet

import android.os.Handler
import android.widget.TextView

import java.util.TimerTask

class LoginTimer(private var sleep: Int, internal var handler: Handler, internal var tv: TextView) : TimerTask() {

    override fun run() {
        handler.post {
            if (sleep <= 0) {
                this@LoginTimer.cancel()
                tv.text = "重新获取验证码"
                tv.isEnabled = true
            } else {
                tv.text = sleep.toString() + "s 重新发送"
                tv.isEnabled = false
                sleep--
            }
        }
    }
}
