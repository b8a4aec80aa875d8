/*
 * Result subclass holding a list of EffectPayload entries. getMax turns their largest absolute
 * effect into a rounded-up scale value.
 */
package com.cyvoza.bean;

import cn.cyvoza.stockalert.webservice.modle.EffectPayload;
import cn.cyvoza.stockalert.webservice.modle.Result;

import java.math.BigDecimal;
import java.util.List;

public class Effect extends Result {

    List<EffectPayload> payload;

    public List<EffectPayload> getPayload() {
        return payload;
    }

    public void setPayload(List<EffectPayload> payload) {
        this.payload = payload;
    }

    /**
     * Multiplies the largest absolute effect by 100 and returns the first step among 0, 10, …, 90
     * that is not below it, or 100 otherwise. For example, a max of 0.234 becomes 23.4 and returns
     * 30. A null or empty payload gives 0.
     */
    public float getMax() {
        float[] scale = {0f, 10f, 20f, 30f, 40f, 50f, 60f, 70f, 80f, 90f, 100f};
        if (payload == null)
            return 0f;
        if (payload.size() == 0)
            return 0f;
        double temp = 0;
        for (int i = 0; i < getPayload().size(); i++) {
            double abs = Math.abs(getPayload().get(i).getEffect());
            if (temp < abs)
                temp = abs;
        }
        temp *= 100;
        for (int i = 0; i < (scale.length - 1); i++) {
            if (temp <= scale[i])
                return scale[i];
        }
        return 100f;
    }

    /**
     * Compares the exact binary values of the two floats through BigDecimal and returns a
     * negative, zero or positive result.
     */
    public int compareTo(float f1, float f2) {
        BigDecimal b1 = new BigDecimal(f1);
        BigDecimal b2 = new BigDecimal(f2);
        return b1.compareTo(b2);
    }
}
