/*
 * A read-only detail record. It holds the text fields _id, title, summary, image, color and
 * highlight, the ints strong and type, a long releaseDate, a collect flag, a commentNum count and
 * a list of Comments.
 */
package cn.cyvoza.stockalert.bean;

import java.util.List;

public class FlashDetailCommentInfo {
    private String _id;
    private String title;
    private String summary;
    private String image;
    private String color;
    private String highlight;
    private int strong;
    private int type;
    private long releaseDate;
    private boolean collect;
    /**
     * commentNum and comments are stored separately. Nothing here keeps commentNum equal to the
     * list's size, and the list may be null while the count is above zero.
     */
    private int commentNum;
    private List<Comments> comments;

    public String get_id() {
        return _id;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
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

    public int getStrong() {
        return strong;
    }

    public int getType() {
        return type;
    }

    public long getReleaseDate() {
        return releaseDate;
    }

    public boolean isCollect() {
        return collect;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public List<Comments> getComments() {
        return comments;
    }
}
