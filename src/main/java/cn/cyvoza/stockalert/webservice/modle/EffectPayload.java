package cn.cyvoza.stockalert.webservice.modle;

/**
 * One day of a theme's effect: date in milliseconds, effect as a fraction (0.12 = 12%).
 */
public class EffectPayload {
    long date;
    double effect;

    public long getDate() {
        return date;
    }

    public double getEffect() {
        return effect;
    }
}
