/*
 * Result subclass carrying a list of PowerData rows, each holding two doubles, a string rid and a
 * long date. PowerData is static, so rows can exist without a Power instance, and ThemePayload,
 * TopNews and TopNewsDetail each hold one directly.
 */
package cn.cyvoza.stockalert.webservice.modle;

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

    public static class PowerData implements Serializable {

        /**
         * The numeric fields default to 0 and rid to null when no value is given.
         */
        double effect;
        double effectSum;
        String rid;
        long date;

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
