/*
 * Carries one isDay flag, which stays true unless the constructor argument changes it.
 */
package cn.cyvoza.stockalert.bean.eventbus;

/**
 * 夜间模式
 */
public class NightBean {
    boolean isDay=true;

    public NightBean() {
    }

    public NightBean(boolean isDay) {
        this.isDay = isDay;
    }
}
