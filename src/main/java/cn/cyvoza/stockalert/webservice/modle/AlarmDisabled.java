/*
 * Wraps one boolean that is fixed at construction and read through isAlarmDisabled; no setter is
 * shown.
 */
package cn.cyvoza.stockalert.webservice.modle;

public class AlarmDisabled {
    public AlarmDisabled(boolean alarmDisabled) {
        this.alarmDisabled = alarmDisabled;
    }

    public boolean isAlarmDisabled() {
        return alarmDisabled;
    }

    boolean alarmDisabled;
}
