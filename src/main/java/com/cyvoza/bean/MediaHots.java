/*
 * Read-only date, data and effect strings plus a color int; there are no setters.
 */
package com.cyvoza.bean;

public class MediaHots {
    private String date;
    private String data;
    private String effect;
    private int color;

    public String getDate() {
        return date;
    }

    public String getData() {
        return data;
    }

    public String getEffect() {
        return effect;
    }

    public int getColor() {
        return color;
    }
}
