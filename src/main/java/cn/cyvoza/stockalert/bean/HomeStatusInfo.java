/*
 * Holds one int status, read-only. It stays 0 unless set by reflection.
 */
package cn.cyvoza.stockalert.bean;

public class HomeStatusInfo {
    private int status;

    public int getStatus() {
        return status;
    }
}
