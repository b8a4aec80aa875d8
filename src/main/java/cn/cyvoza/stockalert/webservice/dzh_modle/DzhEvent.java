/*
 * Carries one string payload that is set in the constructor and only read afterwards.
 */
package cn.cyvoza.stockalert.webservice.dzh_modle;

public class DzhEvent {
    String data;


    public DzhEvent(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
