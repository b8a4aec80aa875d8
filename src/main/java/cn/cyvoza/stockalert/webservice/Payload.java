/*
 * Wraps a server response that carries a typed payload, and turns a failed response's message into
 * a PayloadError constant, which it caches after the first successful lookup.
 */
package cn.cyvoza.stockalert.webservice;

import cn.cyvoza.stockalert.webservice.modle.Result;

public class Payload<T> extends Result {
    int code;
    T payload;

    public T getPayload() {
        return payload;
    }

    public void setPayload(T payload) {
        this.payload = payload;
    }

    public Payload() {
        super();
    }

    public Payload(String msg) {
        super(msg);
    }

    /**
     * Stays null when the response is ok or its message names no constant; in that case each later
     * call repeats the lookup.
     */
    private PayloadError error = null;

    public PayloadError getError() {
        if (error != null) {
            return error;
        }
        if (!isOk()) {
            String msg = getMessage();
            try {
                error = PayloadError.valueOf(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return error;
    }
}
