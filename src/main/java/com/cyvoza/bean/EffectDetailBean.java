/*
 * Serializable detail record: a title and summary with lists of theme and stock EffectVal entries.
 */
package com.cyvoza.bean;

import java.io.Serializable;
import java.util.List;

public class EffectDetailBean implements Serializable {

    public String _id;
    public String title;
    public String summary;
    public List<EffectVal> themes;
    public List<EffectVal> stocks;

}
