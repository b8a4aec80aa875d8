/*
 * Read-only holder of a token string and two flags. It has no setters, so its package-private
 * fields are filled from this package or by reflection.
 */
package cn.cyvoza.stockalert.webservice.modle;

public class Token {
    String token;
    boolean isNewCreated;
    boolean alarmDisabled;

    public String getToken() {
        return token;
    }

    public boolean isNewCreated() {
        return isNewCreated;
    }

    public boolean isAlarmDisabled() {
        return alarmDisabled;
    }
}
