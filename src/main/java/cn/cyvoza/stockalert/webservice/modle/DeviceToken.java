/*
 * Wraps one device token string set at construction. The field is package-private and has no
 * accessor.
 */
package cn.cyvoza.stockalert.webservice.modle;

public class DeviceToken {
    public DeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    String deviceToken;
}
