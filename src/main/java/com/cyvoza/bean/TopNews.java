/*
 * One news item with its text, publishing and review details, a timestamp, page info, and the
 * themes and stocks linked to it, plus an optional Power.PowerData and a freeEffect flag. Fields
 * such as editor, verifier, author, status and publisher have no accessors, so only code in this
 * package can reach them.
 */
package com.cyvoza.bean;

import java.io.Serializable;
import java.util.List;

public class TopNews implements Serializable {

    String imgKey;
    String verifier;
    String editor;
    String publishedAt;
    String source;
    String content;
    String title;
    String _id;
    String author;
    int status;
    long timestamp;
    PageInfo pageInfo;
    String publisher;
    String summary;
    List<Theme> themes;
    List<Stock> stocks;
    /**
     * Reuses Power's nested record, so each news item carries the same effect, effectSum, date and
     * rid values.
     */
    Power.PowerData powerData;
    boolean freeEffect;

    public boolean isFreeEffect() {
        return freeEffect;
    }

    public void setFreeEffect(boolean freeEffect) {
        this.freeEffect = freeEffect;
    }

    /**
     * The id is stored in the field _id; getId and setId expose it under a plain name.
     */
    public String getId() {
        return _id;
    }

    public void setId(String _id) {
        this._id = _id;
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
     * getThemes and getStocks return the stored lists themselves, so a caller's changes show in
     * this object, and they are null when no list was set.
     */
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

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
