/*
 * Groups Stock lists under three keys, lastWeek, currentWeek and nextWeek, each read and replaced
 * through a getter and setter pair. The lists are stored by reference, so changes a caller makes
 * show up here, and each list is null until set.
 */
package cn.cyvoza.stockalert.webservice.modle;

import java.io.Serializable;
import java.util.List;

public class NewStockInfo implements Serializable {
    List<Stock> lastWeek;
    List<Stock> currentWeek;
    List<Stock> nextWeek;

    public List<Stock> getLastWeek() {
        return lastWeek;
    }

    public void setLastWeek(List<Stock> lastWeek) {
        this.lastWeek = lastWeek;
    }

    public List<Stock> getCurrentWeek() {
        return currentWeek;
    }

    public void setCurrentWeek(List<Stock> currentWeek) {
        this.currentWeek = currentWeek;
    }

    public List<Stock> getNextWeek() {
        return nextWeek;
    }

    public void setNextWeek(List<Stock> nextWeek) {
        this.nextWeek = nextWeek;
    }
}
