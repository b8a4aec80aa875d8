/*
 * Carries one String payload, set in the constructor and read through getData.
 */
package com.obsarex.webservice.dzh_modle;

/**
 * <p>描述：事件的数据传输类</p>
 */
public class DzhEvent {
    String data;//限定为String格式

    public DzhEvent(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
