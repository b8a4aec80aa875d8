/*
 * A list of strings; getItems hands back the stored list itself, or null.
 */
package cn.cyvoza.stockalert.bean;

import java.util.List;

public class RecordListBean {
    private List<String> items;

    public List<String> getItems() {
        return items;
    }
}
