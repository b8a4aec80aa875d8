/*
 * Serializable pair of strings, awkApt and awkMst, reached only through plain getters and setters.
 */
package cn.cyvoza.stockalert.bean;

import java.io.Serializable;

public class AwkPrepareInfos implements Serializable {
    private String awkApt;
    private String awkMst;

    public String getAwkApt() {
        return awkApt;
    }

    public void setAwkApt(String awkApt) {
        this.awkApt = awkApt;
    }

    public String getAwkMst() {
        return awkMst;
    }

    public void setAwkMst(String awkMst) {
        this.awkMst = awkMst;
    }
}
