/*
 * A read-only notice with _id, title, content, notice_url and a long unix. Nothing in the class
 * assigns them, so each stays null or 0 unless set by reflection.
 */
package cn.cyvoza.stockalert.bean;

public class NoticeBean {
    private String _id;
    private String title;
    private String content;
    private String notice_url;
    private long unix;

    public String get_id() {
        return _id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getNotice_url() {
        return notice_url;
    }

    public long getUnix() {
        return unix;
    }
}
