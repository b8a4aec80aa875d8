/*
 * Wraps a single package-private Number, totalNum, which stays null until assigned.
 */
package cn.cyvoza.stockalert.webservice.modle;

public class PageInfo {
    Number totalNum;
}
