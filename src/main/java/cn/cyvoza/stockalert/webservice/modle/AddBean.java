/*
 * Collects the eCode of each stock, or of each theme payload's theme, into a list of strings. The
 * isTheme argument is never read; it only makes the second constructor's signature different.
 */
package cn.cyvoza.stockalert.webservice.modle;

import java.util.ArrayList;
import java.util.List;

public class AddBean {
    public AddBean(List<Stock> data) {
        for (Stock stock : data) {
            eCodes.add(stock.geteCode());
        }
    }

    public AddBean(List<ThemePayload> data,boolean isTheme) {
        for (ThemePayload stock : data) {
            eCodes.add(stock.getTheme().geteCode());
        }
    }

    /**
     * Field initializers run before any constructor body, whatever their position in the source.
     * This list therefore already exists when the constructor loops add to it.
     */
    List<String> eCodes = new ArrayList<>();

    public List<String> geteCodes() {
        return eCodes;
    }

    public void seteCodes(List<String> eCodes) {
        this.eCodes = eCodes;
    }
}
