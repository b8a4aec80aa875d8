package cn.cyvoza.stockalert.bean;

import java.io.Serializable;

/**
 * This class intro :分享数据基类
 */

public class ShareInfo implements Serializable {

    /**
     * Only _id is private with accessors. The other fields are public and written directly.
     */
    private String _id; //建议/反馈id
    public String url; //对应的h5地址
    public String title; //标题
    public String image; //分享图片显示的logo
    public String summary; //朋友圈分享时的摘要
    public String shareTitle; //分享到ｑｑ，微信时显示的文字

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
