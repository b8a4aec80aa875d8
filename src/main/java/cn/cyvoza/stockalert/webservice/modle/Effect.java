/*
 * Result subtype holding EffectPayload entries. It can also derive an axis maximum from the
 * largest absolute effect.
 */
package cn.cyvoza.stockalert.webservice.modle;

import java.math.BigDecimal;
import java.util.List;

public class Effect extends Result {
    public List<EffectPayload> getPayload() {
        return payload;
    }

    public void setPayload(List<EffectPayload> payload) {
        this.payload = payload;
    }

    List<EffectPayload> payload;

    /**
     * Takes the largest absolute effect, multiplies it by 100 and rounds up to the next step of 10
     * from v. Example: a largest |effect| of 0.234 becomes 23.4 and returns 30. A null or empty
     * payload returns 0, and anything above 100 after scaling returns 100.
     */
    public float getMax() {
        float[] v = {0, 10, 20, 30, 40, 50, 60, 70, 80, 90, 100};
        if (payload == null)
            return 0;
        if (payload.size() == 0)
            return 0;

        double m = 0;
        for (int i = 0; i < getPayload().size(); i++) {
          double number= Math.abs(payload.get(i).getEffect());
            if (m < number) {
                m = number;
            }
        }
        m = m * 100;
        for (int i = 0; i < v.length - 1; i++) {
            if (m > v[i] && m < v[i + 1]) {
                return v[i + 1];
            }
        }
        return 100;

    }

    /**
     * Widens each float to its exact binary value in BigDecimal and compares those. The sign of
     * the result follows BigDecimal.compareTo.
     */
    public int compareTo(float f1, float f2) {
        BigDecimal value1 = new BigDecimal(f1);
        BigDecimal value2 = new BigDecimal(f2);
        return value1.compareTo(value2);
    }
}
