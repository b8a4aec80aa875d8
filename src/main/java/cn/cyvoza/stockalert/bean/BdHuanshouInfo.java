/*
 * Holds only a single public ecode string.
 */
package cn.cyvoza.stockalert.bean;

public class BdHuanshouInfo {

    public String ecode;

}
