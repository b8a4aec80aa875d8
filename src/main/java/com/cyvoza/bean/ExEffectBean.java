/*
 * One point pairing a time string with effect and temperature values.
 */
package com.cyvoza.bean;

public class ExEffectBean {

    public String time;

    public double effect;

    public double temperature;

}
