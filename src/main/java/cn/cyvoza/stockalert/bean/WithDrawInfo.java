/*
 * Carries only an errMsg string, null when nothing set it.
 */
package cn.cyvoza.stockalert.bean;

public class WithDrawInfo {
    private String errMsg;

    public String getErrMsg() {
        return errMsg;
    }
}
