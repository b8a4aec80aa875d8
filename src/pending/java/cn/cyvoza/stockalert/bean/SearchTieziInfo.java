package cn.cyvoza.stockalert.bean;

import java.util.List;

public class SearchTieziInfo {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private UserInfo userInfo;

        public UserInfo getUserInfo() {
            return userInfo;
        }
    }
}
