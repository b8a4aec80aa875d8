/*
 * Holds one int number, read-only. It stays 0 unless set by reflection.
 */
package cn.cyvoza.stockalert.bean;

public class FcUpperLimitBean {
    private int number;

    public int getNumber() {
        return number;
    }
}
