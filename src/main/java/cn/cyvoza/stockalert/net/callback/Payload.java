/*
 * Wraps one server response: Gson fills the numeric code and the typed payload, and getError turns
 * a failed response's message into a PayloadError constant.
 */
package cn.cyvoza.stockalert.net.callback;

import cn.cyvoza.stockalert.net.exception.PayloadError;
import cn.cyvoza.stockalert.webservice.modle.Result;

import com.google.gson.annotations.SerializedName;

/**
 * 基础返回
 */
public class Payload<T> extends Result{
    public Payload() {
    }

    public Payload(String json) {
        super(json);
    }

    /**
     * Gson fills this from "code" or "status"; the payload field below accepts "payload" or "data"
     * the same way.
     */
    @SerializedName(value = "code",alternate = "status")
    int code;

    @SerializedName(value = "payload",alternate = "data")
    T payload;

    public T getPayload() {
        return payload;
    }

    public void setPayload(T payload) {
        this.payload = payload;
    }
    /**
     * Cached after the first match; a message naming no constant leaves it null, so later calls
     * retry the lookup.
     */
    private PayloadError error = null;
    public PayloadError getError(){
        if(error != null) return error;
        if(!isOk()){
            String m = getMessage();
            try{
                error = PayloadError.valueOf(m);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return error;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }


}
