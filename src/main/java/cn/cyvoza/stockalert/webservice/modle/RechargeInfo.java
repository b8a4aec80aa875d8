/*
 * Five public int fields for one recharge option, each defaulting to 0.
 */
package cn.cyvoza.stockalert.webservice.modle;

public class RechargeInfo {
    public int price;
    public int originalPrice;
    public int days;
    public int bonus;
    public int id;
}
