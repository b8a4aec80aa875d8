package cn.cyvoza.stockalert.bean;

import java.util.List;

public class SearchUserInfo {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
    }
}
