/*
 * A read-only news item with text fields, the ints strong, type, readNum and commentNum, and a
 * collect flag that can also be set.
 */
package cn.cyvoza.stockalert.bean;

public class NewsFlashInfo {
    private String _id;
    private String title;
    private String summary;
    /**
     * releaseDate is a String here, while FlashDetailCommentInfo keeps it as a long.
     * getreleaseDate returns the text unparsed.
     */
    private String releaseDate;
    private String image;
    private String color;
    private String highlight;
    private String voice;
    private String voiceAuth;
    private int strong;
    private int type;
    private int readNum;
    private int commentNum;
    private boolean collect;

    public String get_id() {
        return _id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The getters getsummary, getreleaseDate and getreadNum use a lowercase letter after get.
     * Callers must use exactly these spellings.
     */
    public String getsummary() {
        return summary;
    }

    public String getreleaseDate() {
        return releaseDate;
    }

    public String getImage() {
        return image;
    }

    public String getColor() {
        return color;
    }

    public String getHighlight() {
        return highlight;
    }

    public String getVoice() {
        return voice;
    }

    public String getVoiceAuth() {
        return voiceAuth;
    }

    public int getStrong() {
        return strong;
    }

    public int getType() {
        return type;
    }

    public int getreadNum() {
        return readNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public boolean isCollect() {
        return collect;
    }

    /**
     * setCollect is the only setter, so collect is the one field that code can change after the
     * object is filled.
     */
    public void setCollect(boolean collect) {
        this.collect = collect;
    }
}
