/*
 * A write-only request body: every field has only a setter, so the caller fills it before posting
 * and nothing here reads it back. Unset String fields stay null.
 */
package cn.cyvoza.stockalert.webservice.modle;

/**
 * A user's feedback with the device it was sent from, posted as the request body.
 */
public class Feedback {
    String content;
    String userId;
    String mobile;
    String name;
    String deviceToken;
    String phoneType;
    String operationSystem;
    String clientType;
    /**
     * The only non-String field; left unset it is 0, not null.
     */
    int versionCode;

    public void setContent(String content) {
        this.content = content;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    public void setOperationSystem(String operationSystem) {
        this.operationSystem = operationSystem;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
