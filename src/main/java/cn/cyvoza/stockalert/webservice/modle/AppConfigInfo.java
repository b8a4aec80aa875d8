/*
 * Holds two public fields, dzhDomain and hidden, with no behaviour of its own.
 */
package cn.cyvoza.stockalert.webservice.modle;

public class AppConfigInfo {

    public String dzhDomain;
    public int hidden;
}
