/*
 * One monitored news item with title, url, source, summary, author, content and several date
 * strings. It also extends Result and is Serializable.
 */
package cn.cyvoza.stockalert.webservice.modle;

import java.io.Serializable;

public class MonitorInfo extends Result implements Serializable {

    public String _id;
    public String title;
    public String url;
    public String source;
    public String summary;
    public String releaseDate;
    public String author;
    public String content;
    public String date;
    public String datetime;
    public String context;
    public String datetimeFormat;
    public String mediaName;

}
