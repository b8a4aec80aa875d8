/*
 * An immutable event carrying one double price, fixed at construction.
 */
package cn.cyvoza.stockalert.bean.eventbus;

public class ETHBean {
    private double price;

    public ETHBean(double price) {
        this.price = price;
    }

    public double getPrice() {
        return price;
    }
}
