/*
 * Holds one inbox message as an id string and a content string, each with a plain getter and
 * setter.
 */
package cn.cyvoza.stockalert.bean;

public class InBoxBean {
    private String _id;
    private String content;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
