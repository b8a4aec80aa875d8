/*
 * Holds the same news fields as TopNews, with the same accessors, but without the themes and
 * stocks lists, so a detail record carries no linked items. Fields are package-private and
 * primitive ones default to 0 or false. title, summary, imgKey, publishedAt and timestamp can be
 * read but not set through methods here.
 */
package cn.cyvoza.stockalert.webservice.modle;

import java.io.Serializable;

public class TopNewsDetail implements Serializable {
    String _id;
    String title;
    String content;
    String datetime;
    String datetimeFormat;
    String summary;
    /**
     * keyword, author, publisher, verifier, editor, status and pageInfo have no getters or setters
     * in this class.
     */
    Keyword keyword;

    String imgKey;
    String publishedAt;
    String author;
    String publisher;
    String verifier;
    String editor;
    int status;
    PageInfo pageInfo;

    Power.PowerData powerData;
    long timestamp;
    double mediaValue;
    boolean freeEffect;
    String source;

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

    /**
     * The PowerData is held by reference, so one object may be shared with a TopNews or
     * ThemePayload given the same instance.
     */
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
