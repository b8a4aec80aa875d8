/*
 * Groups stocks into three lists: last week, current week and next week. No field has an
 * initializer, so each getter returns null until its setter runs. The class implements
 * Serializable, so each list and its Stock elements go into the serialized form.
 */
package cn.cyvoza.stockalert.webservice.modle;

import java.io.Serializable;
import java.util.List;

public class NewStockPayload implements Serializable {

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
