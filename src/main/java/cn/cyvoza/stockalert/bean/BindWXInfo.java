/*
 * Holds one coin count, read-only. It stays 0 unless set by reflection.
 */
package cn.cyvoza.stockalert.bean;

public class BindWXInfo {
    private int coin;

    public int getCoin() {
        return coin;
    }
}
