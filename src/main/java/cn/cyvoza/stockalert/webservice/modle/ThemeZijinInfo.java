/*
 * Two public strings, ZiJinJingE and eCode, with names kept as written.
 */
package cn.cyvoza.stockalert.webservice.modle;

public class ThemeZijinInfo {
    public String ZiJinJingE;
    public String eCode;
}
