/*
 * Collects the eCode of each stock, or of each theme payload's theme, into associatedKeys.
 */
package cn.cyvoza.stockalert.webservice.modle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DelectBean {
    /**
     * Initialized before either constructor body runs, so the constructor loops can add to it
     * directly.
     */
    List<String> associatedKeys = new ArrayList<>();

    public DelectBean(Collection<Stock> stocks) {
        for (Stock stock : stocks) {
            associatedKeys.add(stock.geteCode());
        }
    }

    /**
     * The boolean argument is never read. Its only role is to give this constructor a different
     * parameter count from the Collection one.
     */
    public DelectBean(List<ThemePayload> data,boolean isTheme) {
        for (ThemePayload stock : data) {
            associatedKeys.add(stock.getTheme().geteCode());
        }
    }

    public List<String> getAssociatedKeys() {
        return associatedKeys;
    }

    public void setAssociatedKeys(List<String> associatedKeys) {
        this.associatedKeys = associatedKeys;
    }
}
