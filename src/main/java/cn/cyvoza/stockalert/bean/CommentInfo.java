/*
 * infoId, title, summary and content are strings, commentDate is a long and type is an int, all
 * read-only. None is assigned in the class, so each stays null or 0 unless set by reflection.
 */
package cn.cyvoza.stockalert.bean;

public class CommentInfo {
    private String infoId;
    private String title;
    private String summary;
    private String content;
    private long commentDate;
    private int type;

    public String getInfoId() {
        return infoId;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getContent() {
        return content;
    }

    public long getCommentDate() {
        return commentDate;
    }

    public int getType() {
        return type;
    }
}
