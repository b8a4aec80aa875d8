/*
 * Serializable holder for one news item about a stock, with its ids, publishing details, stock
 * code and name, body and url, all as strings.
 */
package com.cyvoza.bean;

import java.io.Serializable;

public class StockNewsBean implements Serializable {

    public String _id;
    public String pubAt;
    public String title;
    public String media;
    public String provider;
    public String scode;
    public String sname;
    public String content;
    public String url;
    public String uniqueId;
    public String createdAt;
    public String updatedAt;

}
