/*
 * A day number and an int state, both settable. Neither setter checks its value for range.
 */
package cn.cyvoza.stockalert.bean;

public class CalendarBean {
    private int day;
    private int state;

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
