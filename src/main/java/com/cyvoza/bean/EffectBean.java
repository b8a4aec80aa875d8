/*
 * Serializable record for one effect item; imgUrl is taken from Consts each time an object is
 * built.
 */
package com.cyvoza.bean;

import com.cyvoza.Consts;

import java.io.Serializable;

public class EffectBean implements Serializable {

    public String _id;
    public String effect;
    public String stock;
    public String publishedAt;
    public String title;
    public String imgUrl = Consts.INSTANCE.getURL_EFFECT_IMG();
}
