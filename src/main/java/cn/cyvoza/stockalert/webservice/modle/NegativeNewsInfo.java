/*
 * Plain data holder for one news record: every field is public and mutable, mostly strings plus
 * one boolean that defaults to false, and the class supports Java serialization.
 */
package cn.cyvoza.stockalert.webservice.modle;

import java.io.Serializable;

public class NegativeNewsInfo implements Serializable {
    public String releaseDate;
    public String content;
    public String updatedAt;
    public String url;
    public String title;
    public String scode;
    public String datetime;
    public String datetimeFormat;
    public String createdAt;
    public String mediaName;
    public String _id;
    public boolean showFlag;
    public String sname;
    public String categoryId;
    public String __v;
}
