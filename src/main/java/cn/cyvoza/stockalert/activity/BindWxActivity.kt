/*
 * Shows and manages one linked login of the signed-in user: WeChat, QQ or email, picked by the
 * integer "type" extra that start puts in the intent. initView reads the stored UserInfo and the
 * type once, then sets the title, name and icon and wires the change and remove buttons. Changing
 * WeChat or QQ first logs in through WxUtil or QqUtil and sends the new identity to SoguApi.
 * Changing email opens BindEmailActivity, and onResume reloads UserInfo so the new address shows
 * on return. Removing asks for confirmation, calls unbind, clears the matching field, saves to the
 * Store and closes the screen.
 */
package cn.cyvoza.stockalert.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.bean.QqBean
import cn.cyvoza.stockalert.bean.WxBean
import cn.cyvoza.stockalert.db.Store
import cn.cyvoza.stockalert.extended.execute
import cn.cyvoza.stockalert.net.SoguApi
import cn.cyvoza.stockalert.setting.UserInfo
import cn.cyvoza.stockalert.util.CommonUtils
import cn.cyvoza.stockalert.util.DisplayUtils
import cn.cyvoza.stockalert.util.QqUtil
import cn.cyvoza.stockalert.util.ToastUtil
import cn.cyvoza.stockalert.wxapi.WxUtil

import com.cyvoza.stock.dialog.IOSDialog

import kotlinx.android.synthetic.main.activity_bindwx.*

import org.json.JSONObject

import retrofit2.HttpException

class BindWxActivity : AbsActivity() {
    /**
     * Link kind: 1 is WeChat, 2 is QQ, 3 is email. It stays 0 when the extra is missing; then no
     * title or icon is set, the change button does nothing, and the remove dialog's confirm button
     * does nothing.
     */
    private var type = 0
    lateinit var userInfo: UserInfo
    /**
     * Read from CommonUtils in initView and used only to choose between the two status bar
     * colours.
     */
    var isDay = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bindwx)
        initView()
    }

    override fun onResume() {
        super.onResume()
        // The whole UserInfo is reloaded on each resume, so an email bound in BindEmailActivity is
        // picked up when this screen returns. Only the email label is refreshed, and only for type
        // 3.
        userInfo = Store.getStore().getUserInfo(this)
        if (userInfo.email != null && type == 3) {
            user_wx_name.text = userInfo.email
        }
    }

    fun initView() {
        isDay = CommonUtils.getIsDay(this)
        userInfo = Store.getStore().getUserInfo(this)
        type = intent.getIntExtra("type", 0)
        if (isDay) {
            DisplayUtils.setStatusBarColor(this, resources.getColor(R.color.white_ff), true)
        } else {
            DisplayUtils.setStatusBarColor(this, resources.getColor(R.color._141822), false)
        }
        img_back.setOnClickListener { finish() }
        // Each branch fills the same three views from the UserInfo field that matches the kind.
        when (type) {
            1 -> {
                tv_title.text = "绑定微信"
                user_wx_name.text = userInfo.wxInfo.nickname
                user_icon.setImageDrawable(resources.getDrawable(R.drawable.wx_default_icon))
            }
            2 -> {
                tv_title.text = "QQ绑定"
                user_wx_name.text = userInfo.qqInfo.nickname
                user_icon.setImageDrawable(resources.getDrawable(R.drawable.qq_default_icon))
            }
            3 -> {
                tv_title.text = "邮箱绑定"
                user_wx_name.text = userInfo.email
                user_icon.setImageDrawable(resources.getDrawable(R.drawable.email_default_icon))
            }
        }

        chang_bind.setOnClickListener {
            when (type) {
                1 -> {
                    WxUtil.login(object : WxUtil.CallBack {
                        override fun getWxInfo(info: WxBean) {
                            toChangeWxBind(info)
                        }

                        // A failed or cancelled login leaves the binding and the screen as they
                        // were.
                        override fun fail() {

                        }
                    })
                }
                2 -> {
                    getQQInfo()
                }
                3 -> {
                    // The new email is not applied here; onResume shows it once that screen
                    // finishes.
                    startActivity(Intent(this@BindWxActivity, BindEmailActivity::class.java))
                }
            }
        }
        // Passes the type field, which removeBind checks again before calling the server.
        remove_bind.setOnClickListener { removeBind(type) }
    }
    /**
     * 更换微信绑定
     */
    private fun toChangeWxBind(wxBean: WxBean) {
        // The openid and token of the new WeChat login go to the server; userInfo is changed and
        // saved to the Store only after it answers "ok".
        SoguApi.getApiService().replaceBindWx(userInfo._id,wxBean.userId,wxBean.token).execute(this, null){
            // Any reply message other than "ok" is ignored, with no toast and no change.
            onNext {
                if(it.message == "ok"){
                    ToastUtil.show("更换成功")
                    user_wx_name.text = wxBean.nickname
                    userInfo.openidWX = wxBean.userId
                    userInfo.wxInfo = userInfo.WxInfo().apply {
                        nickname = wxBean.nickname
                        access_token = wxBean.token
                    }
                    Store.getStore().setUserInfo(baseContext,userInfo)
                }
            }

            // For an HTTP error, the error body is parsed as JSON and its "errMsg" text is shown.
            // Other errors, or a body without that key, are only logged.
            onError {
                it.printStackTrace()
                if(it is HttpException){
                    val body = it.response()?.errorBody()
                    if(body != null){
                        var errBody = body.string()
                        try{
                            ToastUtil.show(JSONObject(errBody).getString("errMsg"))
                        }catch (e: Exception){
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }
    /**
     * 获取qq用户信息
     */
    private fun getQQInfo() {
        QqUtil.login(object : QqUtil.CallBack {
            override fun getQqInfo(qqBean: QqBean) {
                // Sends the id of the currently stored user together with the new QQ openid and
                // token.
                toChangeQQBind(qqBean,userInfo._id,qqBean.openid,qqBean.accessToken)
            }

            override fun fail() {

            }
        })
    }

    /**
     * 更换qq绑定
     */
    private fun toChangeQQBind(qqbean: QqBean,userId: String,openidQQ: String,access_token: String) {
        // Works like the WeChat change: the stored QQ info is replaced and saved only after an
        // "ok" reply. The shown nickname comes from the login result's userName.
        SoguApi.getApiService().replaceBindQQ(userId,openidQQ,access_token).execute(this, null){
            onNext {
                if(it.message == "ok"){
                    ToastUtil.show("更换成功")
                    user_wx_name.text = qqbean.userName
                    val qqInfo = userInfo.QQInfo()
                    qqInfo.nickname = qqbean.userName
                    qqInfo.access_token = qqbean.accessToken
                    userInfo.openidQQ = qqbean.openid
                    userInfo.qqInfo = qqInfo
                    Store.getStore().setUserInfo(baseContext,userInfo)
                }
            }

            onError {
                it.printStackTrace()
                if(it is HttpException){
                    val body = it.response()?.errorBody()
                    if(body != null){
                        var errBody = body.string()
                        try{
                            ToastUtil.show(JSONObject(errBody).getString("errMsg"))
                        }catch (e: Exception){
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }

    /**
     * 解除绑定
     */
    private fun toRemoveBind() {
        // The link kind goes to the server as a string, e.g. type 2 is sent as "2", along with the
        // user's stored token.
        SoguApi.getApiService().unbind(userInfo._id,"$type",userInfo.token).execute(this, null){
            onNext {
                if(it.message == "ok"){
                    // The userInfo field of the matching kind is cleared and saved to the Store
                    // before the screen closes.
                    when(type){
                        1 -> {
                            ToastUtil.show("微信解绑成功")
                            userInfo.wxInfo = null
                        }
                        2 -> {
                            ToastUtil.show("QQ解绑成功")
                            userInfo.qqInfo = null
                        }
                        3 -> {
                            ToastUtil.show("邮箱解绑成功")
                            userInfo.email = null
                        }
                    }
                    Store.getStore().setUserInfo(baseContext,userInfo)
                    finish()
                }else{
                    when(type){
                        1 -> ToastUtil.show("微信解绑失败")
                        2 -> ToastUtil.show("QQ解绑失败")
                        3 -> ToastUtil.show("邮箱解绑失败")
                    }
                }
            }

            // Network or HTTP errors give the same failure toast as a non-"ok" reply, with no
            // server text.
            onError {
                when(type){
                    1 -> ToastUtil.show("微信解绑失败")
                    2 -> ToastUtil.show("QQ解绑失败")
                    3 -> ToastUtil.show("邮箱解绑失败")
                }
            }
        }
    }

    /**
     * The parameter shadows the type field. Only 1, 2 or 3 reach the server, so for any other
     * value confirming just closes the dialog.
     */
    private fun removeBind(type: Int) {
        val dialog = IOSDialog(this).builder()
        dialog.setTitle("温馨提示")
        dialog.setMsg("是否解除绑定")
        dialog.setRightButton("确定") {
            when (type) {
                1, 2, 3 -> {
                    toRemoveBind()
                }
            }
        }
        // Cancel only dismisses the dialog.
        dialog.setLeftButton("取消") {
        }.show()
    }

    companion object {
        /**
         * Entry point for this screen. Callers pass 1, 2 or 3 to pick WeChat, QQ or email.
         */
        fun start(context: Context, type: Int) {
            val intent = Intent()
            intent.setClass(context, BindWxActivity::class.java)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }
}
