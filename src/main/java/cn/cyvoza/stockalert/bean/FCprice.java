/*
 * Holds one price as a string, read-only. Nothing in the class parses it.
 */
package cn.cyvoza.stockalert.bean;

public class FCprice {
    private String price;

    public String getPrice() {
        return price;
    }
}
