/*
 * Holds one news item: text, dates, publishing roles, a status code, paging info, a PowerData, and
 * the themes and stocks it links to. Fields are package-private. title, summary, imgKey,
 * publishedAt, timestamp, themes and stocks have getters but no setters here. Primitive fields
 * default to 0 or false when absent.
 */
package cn.cyvoza.stockalert.webservice.modle;

import java.io.Serializable;
import java.util.List;

public class TopNews implements Serializable {

    String _id;
    String title;
    String content;
    String datetime;
    String datetimeFormat;
    String summary;
    Keyword keyword;
    String imgKey;
    String publishedAt;
    String author;
    String publisher;
    String verifier;
    String editor;
    /**
     * author, publisher, verifier, editor, status, keyword and pageInfo have no accessors in this
     * class.
     */
    int status;
    PageInfo pageInfo;

    Power.PowerData powerData;
    long timestamp;
    double mediaValue;
    boolean freeEffect;
    String source;

    /**
     * These lists are returned as held, so callers that change them change this item, and each is
     * null when absent.
     */
    List<Theme> themes;
    List<Stock> stocks;

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getDatetimeFormat() {
        return datetimeFormat;
    }

    public void setDatetimeFormat(String datetimeFormat) {
        this.datetimeFormat = datetimeFormat;
    }

    /**
     * mediaValue is a double here, while Theme keeps its own mediaValue as a string that defaults
     * to "0".
     */
    public double getMediaValue() {
        return mediaValue;
    }

    public void setMediaValue(double mediaValue) {
        this.mediaValue = mediaValue;
    }

    public boolean isFreeEffect() {
        return freeEffect;
    }

    public void setFreeEffect(boolean freeEffect) {
        this.freeEffect = freeEffect;
    }

    public String getId() {
        return _id;
    }

    public void setId(String id) {
        this._id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSummary() {
        return summary;
    }

    public String getImgKey() {
        return imgKey;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public List<Theme> getThemes() {
        return themes;
    }

    public List<Stock> getStocks() {
        return stocks;
    }

    public Power.PowerData getPowerData() {
        return powerData;
    }

    public void setPowerData(Power.PowerData powerData) {
        this.powerData = powerData;
    }


    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
