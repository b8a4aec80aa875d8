/*
 * A list of Data entries, each holding one name. getData returns the list itself, which may be
 * null.
 */
package cn.cyvoza.stockalert.bean;

import java.util.List;

/**
 * 敏感词
 */
public class BlackListBean {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String name;

        public String getName() {
            return name;
        }
    }
}
