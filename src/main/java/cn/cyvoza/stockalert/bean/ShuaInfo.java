package cn.cyvoza.stockalert.bean;

/**
 * Public fields with no accessors. All are null until filled.
 */
public class ShuaInfo {

    /**
     * _id : 5a1d0221c63f6008673eccfb
     * media : 新浪
     * title : 【阿里影业入股俄罗斯第一联盟,进军电影衍生品】快报ShuaInfo
     */

    public String _id;
    public String media;
    public String title;

}
