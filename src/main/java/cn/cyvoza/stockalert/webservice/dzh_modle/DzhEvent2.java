/*
 * Same shape as DzhEvent but a separate type, so code that dispatches on class can tell the two
 * payloads apart.
 */
package cn.cyvoza.stockalert.webservice.dzh_modle;

public class DzhEvent2 {
    String data;


    public DzhEvent2(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
