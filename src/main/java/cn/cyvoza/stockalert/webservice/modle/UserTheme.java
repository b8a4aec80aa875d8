/*
 * Result subclass with a ThemePayload list and no setter; the list constructor passes the message
 * ok, and the other passes only a message.
 */
package cn.cyvoza.stockalert.webservice.modle;

import java.util.List;

public class UserTheme extends Result {

    List<ThemePayload> payload;

    public List<ThemePayload> getPayload() {
        return payload;
    }

    public UserTheme(String message) {
        super(message);
    }

    public UserTheme(List<ThemePayload> payload) {
        super("ok");
        this.payload = payload;
    }
}
