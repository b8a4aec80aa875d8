package cn.cyvoza.stockalert.bean;

/**
 * Every field is public text, including pubAt. Any time or number must be parsed by the caller.
 * All fields stay null until filled.
 */
public class StockChangeNews {
    /**
     * _id : 5a38b20679bf0033233b74e5
     * title : 想做小红书模式赚钱？这本书帮你捷足先登
     * content : 小红书：决胜"网红"经济第一代内容电商平台，通过互联网讲透"网红"经济，是首次通过互联网渠道和平台讲透目前兴起的"网红"经济的书，是帮助品牌操作者、传统企业、电商创
     * sname :
     * datetime : 2017-12-20 17:58:14
     * datetimeFormat : 17:58
     * provider : 京东
     * url : https://m.jd.com/product/11967785.html
     * uniqueId : 5a38b11a9367640bb1366b23
     * createdAt : 2017-12-20T09:59:02.301Z
     * updatedAt : 2017-12-20T09:59:02.301Z
     * pubAt : 0
     * media : 其他
     */

    public String _id;
    public String title;
    public String content;
    public String sname;
    public String datetime;
    public String datetimeFormat;
    public String provider;
    public String url;
    public String uniqueId;
    public String createdAt;
    public String updatedAt;
    public String pubAt;
    public String media;

}
