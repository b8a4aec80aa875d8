/*
 * Generic Result that carries a typed payload and turns a failed result's message into a
 * PayloadError.
 */
package com.cyvoza.bean;

import cn.cyvoza.stockalert.webservice.modle.Result;

import java.io.Serializable;

public class Payload<T> extends Result implements Serializable {
    int code;
    T payload;
    private PayloadError error = null;

    public Payload() {
    }

    public Payload(String message) {
        super(message);
    }

    public T getPayload() {
        return payload;
    }

    public void setPayload(T payload) {
        this.payload = payload;
    }

    /**
     * Returns the cached error if set; otherwise, when isOk() is false, the message must match a
     * PayloadError constant name exactly, e.g. "notFound". A null or unmatched message prints the
     * trace and leaves error null, so a later call tries again.
     */
    public PayloadError getError() {
        if (error != null) {
            return error;
        } else if (!isOk()) {
            String message = getMessage();
            try {
                error = PayloadError.valueOf(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return error;
    }
}
