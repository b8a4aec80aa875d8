// Stand-in for the MPAndroidChart 2.x fork that this app uses (com.github.mikephil.charting): a plain
// renderer written from the app's callers; it holds what the code gives it and draws it as lines and bars.
package com.github.mikephil.charting.data;

import java.io.Serializable;

/**
 * A theme tag on a minute-line point. The line chart draws the name of each tag whose drawTag is
 * set at its point, and writes the box it drew into startX/endX/startY/endY, so a touch can find it.
 */
public class StaringTag implements Serializable {
    private boolean drawTag;
    private String eCode;
    private float zuoshou;
    private String name;
    private int state;
    private float startX, endX, startY, endY;

    public boolean isDrawTag() {
        return drawTag;
    }

    public void setDrawTag(boolean drawTag) {
        this.drawTag = drawTag;
    }

    public String getECode() {
        return eCode;
    }

    public void setECode(String eCode) {
        this.eCode = eCode;
    }

    public float getZuoshou() {
        return zuoshou;
    }

    public void setZuoshou(float zuoshou) {
        this.zuoshou = zuoshou;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public float getStartX() {
        return startX;
    }

    public float getEndX() {
        return endX;
    }

    public float getStartY() {
        return startY;
    }

    public float getEndY() {
        return endY;
    }

    public void setBounds(float startX, float startY, float endX, float endY) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
    }
}
