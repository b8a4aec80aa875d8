/*
 * Pairs an eCode string with a double effect through public fields.
 */
package cn.cyvoza.stockalert.bean;

public class EffectBean {
    public String eCode;
    public double effect;
}
