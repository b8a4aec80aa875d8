/*
 * Carries one string payload, set at construction and read through getData.
 */
package cn.cyvoza.stockalert.webservice.modle;

public class HSWsEvent {
    public HSWsEvent(String data){
        this.data=data;
    }

    public String getData() {
        return data;
    }

    String data;
}
