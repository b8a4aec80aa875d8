/*
 * Serializable pair of an eCode and a name with a double effect value.
 */
package com.cyvoza.bean;

import java.io.Serializable;

public class EffectVal implements Serializable {

    public String eCode;
    public String name;
    public double effect;
}
