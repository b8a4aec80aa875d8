/*
 * Wraps one string payload, given at construction and returned by getData.
 */
package cn.cyvoza.stockalert.webservice;

public class CustomEvent {
    String data;

    public CustomEvent(String data){
        this.data=data;
    }

    public String getData(){
        return data;
    }
}
