/*
 * Holds a user's profile as a Serializable object whose fields Gson can fill, and keeps one
 * instance created at class load behind getInstance. A few helpers use a private
 * shared-preferences file that stores a user string under one key and an alarm flag under another.
 * Those stored values are separate from the object's fields, so callers must put and get them
 * explicitly. getToken falls back to the token persisted by TokenInfo, and getPicture falls back
 * to a third-party avatar from the nested QQInfo or WxInfo.
 */
package cn.cyvoza.stockalert.setting;

import android.content.Context;
import android.text.TextUtils;

import cn.cyvoza.stockalert.CyvoZa;
import cn.cyvoza.stockalert.util.StringUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.SimpleDateFormat;

public class UserInfo implements Serializable {
    public static final String NAME = "_user";
    public static final String KEY = "_username";
    public static final String KEY1 = "_alarm";
    /**
     * May be left null or empty, in which case getToken uses the persisted token.
     */
    public String token;
    private static UserInfo ourInstance = new UserInfo();
    public String _id;
    private String nickName = "";
    private String master;
    /**
     * Not kept in step with the alarm flag in preferences, which getAlarm and putAlarm read and
     * write directly.
     */
    public boolean alarmDisabled;
    public int level;
    public String mobile;
    public String invitationCode;
    public String createdAt;
    public String updatedAt;
    public String validAt;
    public boolean isNewCreated;
    /**
     * Gson fills this from either a "picture" or a "profileImg" key.
     */
    @SerializedName(value = "picture", alternate = {"profileImg",})
    private String picture;
    private String fcNumber;//交易大赛正式比赛
    private String email;
    private String master_id;//加V的用户，导师id
    private String master_pic = "";//加V用户导师头像
    private int focus_num;
    private int fans_num;
    private int wenzhang_num;
    private int zhuanttai_num;
    private int is_focus;//是否关注
    private int apprentice_num;//加V用户弟子数
    private String summary;//加V用户简介
    private int is_v;//加V用户
    private int checkRealNameStatus;//是否认证
    private AwardMsg awardMsg;//甜草有效期
    private int coin;//甜草总数
    private String openidQQ;
    private String openidWX;
    private String unionid;
    private String loginType;//登陆方式
    private QQInfo qqInfo;
    private WxInfo wxInfo;
    private String userCode;//用户编码
    private int isBindWx;//是否绑定过微信1绑定0未绑定
    private int isBindMobile;//是否绑定过手机1绑定0未绑定
    private int riseCoin;//今日获得的甜草
    private String withdrawalMoney;//可提现金额
    private String changeMoney;//可提现甜草
    /**
     * transient keeps the formatter out of the serialized form.
     */
    final transient SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

    public int getIsBindWx() {
        return isBindWx;
    }

    public void setIsBindWx(int isBindWx) {
        this.isBindWx = isBindWx;
    }

    public int getIsBindMobile() {
        return isBindMobile;
    }

    public void setIsBindMobile(int isBindMobile) {
        this.isBindMobile = isBindMobile;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public WxInfo getWxInfo() {
        return wxInfo;
    }

    public void setWxInfo(WxInfo wxInfo) {
        this.wxInfo = wxInfo;
    }

    public QQInfo getQqInfo() {
        return qqInfo;
    }

    public void setQqInfo(QQInfo qqInfo) {
        this.qqInfo = qqInfo;
    }

    /**
     * -1 means no time has been recorded yet.
     */
    long lastLiveTime = -1;

    /**
     * Zero and negative times are ignored, so updateTime(0) keeps the previous value and a
     * recorded time cannot be reset to -1 here.
     */
    public void updateTime(long time) {
        if (time > 0)
            lastLiveTime = time;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    // Falls back to the stored token when none is set on this object
    public String getToken() {
        // When the field fails StringUtils.isNotEmpty, the value comes from TokenInfo.get(), which
        // is empty if no token was ever stored.
        if (StringUtils.isNotEmpty(token)) {
            return token;
        }
        return TokenInfo.getInstance().get();
    }

    public int getRiseCoin() {
        return riseCoin;
    }

    public void setRiseCoin(int riseCoin) {
        this.riseCoin = riseCoin;
    }

    public String getOpenidQQ() {
        return openidQQ;
    }

    public void setOpenidQQ(String openidQQ) {
        this.openidQQ = openidQQ;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getOpenidWX() {
        return openidWX;
    }

    public void setOpenidWX(String openidWX) {
        this.openidWX = openidWX;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getWithdrawalMoney() {
        return withdrawalMoney;
    }

    public void setWithdrawalMoney(String withdrawalMoney) {
        this.withdrawalMoney = withdrawalMoney;
    }

    public String getChangeMoney() {
        return changeMoney;
    }

    public void setChangeMoney(String changeMoney) {
        this.changeMoney = changeMoney;
    }

    public AwardMsg getAwardMsg() {
        return awardMsg;
    }

    public void setAwardMsg(AwardMsg awardMsg) {
        this.awardMsg = awardMsg;
    }

    public int getCheckRealNameStatus() {
        return checkRealNameStatus;
    }

    public void setCheckRealNameStatus(int checkRealNameStatus) {
        this.checkRealNameStatus = checkRealNameStatus;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getMaster() {
        return master;
    }

    public void setMaster(String master) {
        this.master = master;
    }

    public String getFcNumber() {
        return fcNumber;
    }

    public void setFcNumber(String fcNumber) {
        this.fcNumber = fcNumber;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMaster_id() {
        return master_id;
    }

    public void setMaster_id(String master_id) {
        this.master_id = master_id;
    }

    public String getMaster_pic() {
        return master_pic;
    }

    public void setMaster_pic(String master_pic) {
        this.master_pic = master_pic;
    }

    public int getFocus_num() {
        return focus_num;
    }

    public void setFocus_num(int focus_num) {
        this.focus_num = focus_num;
    }

    public int getFans_num() {
        return fans_num;
    }

    public void setFans_num(int fans_num) {
        this.fans_num = fans_num;
    }

    public int getWenzhang_num() {
        return wenzhang_num;
    }

    public void setWenzhang_num(int wenzhang_num) {
        this.wenzhang_num = wenzhang_num;
    }

    public int getZhuanttai_num() {
        return zhuanttai_num;
    }

    public void setZhuanttai_num(int zhuanttai_num) {
        this.zhuanttai_num = zhuanttai_num;
    }

    public int getIs_focus() {
        return is_focus;
    }

    public void setIs_focus(int is_focus) {
        this.is_focus = is_focus;
    }

    public int getApprentice_num() {
        return apprentice_num;
    }

    public void setApprentice_num(int apprentice_num) {
        this.apprentice_num = apprentice_num;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getIs_v() {
        return is_v;
    }

    public void setIs_v(int is_v) {
        this.is_v = is_v;
    }

    /**
     * Returns the instance made at class load, while objects created elsewhere, such as by
     * deserialization, are separate from it.
     */
    public static UserInfo getInstance() {
        return ourInstance;
    }

    /**
     * Starts false, and checkVip returns whatever setValid last stored.
     */
    boolean isValid = false;

    public void setValid(boolean valid) {
        isValid = valid;
    }

    public boolean checkVip() {
        return isValid;
    }


    /**
     * Returns the stored user string, or an empty string if none was put.
     */
    public String get() {
        return CyvoZa.getInstance().getApp().getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE)
                .getString(KEY, "");
    }

    public boolean put(String user) {
        return CyvoZa.getInstance().getApp().getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY, user).commit();
    }

    /**
     * Defaults to true when nothing has been stored, and putAlarm stores its argument unchanged
     * under the same key.
     */
    public boolean getAlarm() {
        return CyvoZa.getInstance().getApp().getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY1, true);
    }

    /**
     * commit writes synchronously and returns whether the write succeeded.
     */
    public boolean putAlarm(boolean alarmDisabled) {
        return CyvoZa.getInstance().getApp().getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY1, alarmDisabled).commit();
    }

    /**
     * Uses the parameter, not the validAt field. It keeps the first 10 characters, so a
     * 24-character timestamp yields its first 10. A non-empty input shorter than 10 characters
     * throws StringIndexOutOfBoundsException.
     */
    public String getValidTime(String validAt) {
        if (TextUtils.isEmpty(validAt)) {
            return "";
        }
        return validAt.substring(0, 10);
    }


    /**
     * An explicit picture comes first. If loginType is set, only the matching provider is tried:
     * "weixin" uses WxInfo and "qq" uses QQInfo, so a "qq" login with only a WeChat avatar returns
     * empty. Without a loginType, the WeChat avatar is preferred over QQ. The result is never
     * null, because an empty string is returned when no source has a value.
     */
    public String getPicture() {
        if (!TextUtils.isEmpty(picture)) {
            return picture;
        } else if (!TextUtils.isEmpty(loginType)) {
            if (loginType.equals("weixin")) {
                if (wxInfo != null && !TextUtils.isEmpty(wxInfo.getHeadimgurl()))
                    return wxInfo.getHeadimgurl();
            }
            if (loginType.equals("qq")) {
                if (qqInfo != null && !TextUtils.isEmpty(qqInfo.getHeadimgurl()))
                    return qqInfo.getHeadimgurl();
            }
        } else if (wxInfo != null && !TextUtils.isEmpty(wxInfo.getHeadimgurl())) {
            return wxInfo.getHeadimgurl();
        } else if (qqInfo != null && !TextUtils.isEmpty(qqInfo.getHeadimgurl())) {
            return qqInfo.getHeadimgurl();
        }
        return "";
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * A non-static inner class keeps a reference to its enclosing UserInfo, so serializing it also
     * serializes that UserInfo.
     */
    public class AwardMsg implements Serializable {
        private int coin;

        public int getCoin() {
            return coin;
        }

        public void setCoin(int coin) {
            this.coin = coin;
        }
    }

    /**
     * Holds the QQ login profile, and getPicture reads only headimgurl from it.
     */
    public class QQInfo implements Serializable {
        private String nickname;
        private String headimgurl;
        private String province;
        private String gender;
        private String access_token;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public void setHeadimgurl(String headimgurl) {
            this.headimgurl = headimgurl;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getAccess_token() {
            return access_token;
        }

        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }
    }

    /**
     * Holds the WeChat login profile, with the same fields as QQInfo, and getPicture reads only
     * headimgurl from it.
     */
    public class WxInfo implements Serializable {
        private String nickname;
        private String headimgurl;
        private String province;
        private String gender;
        private String access_token;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public void setHeadimgurl(String headimgurl) {
            this.headimgurl = headimgurl;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getAccess_token() {
            return access_token;
        }

        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }
    }
}
