/*
 * A Result whose payload is a list of PowerData records, each holding an rid, an effect value, a
 * date stored as a long, and an effectSum.
 */
package com.cyvoza.bean;

import cn.cyvoza.stockalert.webservice.modle.Result;

import java.io.Serializable;
import java.util.List;

public class Power extends Result {
    List<PowerData> payload;

    public List<PowerData> getPayload() {
        return payload;
    }

    public void setPayload(List<PowerData> payload) {
        this.payload = payload;
    }

    /**
     * Static nested, so a record can be built and serialized on its own, without an enclosing
     * Power instance.
     */
    public static class PowerData implements Serializable {
        String rid;
        double effect;
        long date;
        double effectSum;

        public String getRid() {
            return rid;
        }

        public double getEffect() {
            return effect;
        }

        public void setEffect(double effect) {
            this.effect = effect;
        }

        public long getDate() {
            return date;
        }

        public void setDate(long date) {
            this.date = date;
        }

        public void setRid(String rid) {
            this.rid = rid;
        }

        public double getEffectSum() {
            return effectSum;
        }

        public void setEffectSum(double effectSum) {
            this.effectSum = effectSum;
        }
    }
}
