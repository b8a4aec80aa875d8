/*
 * A read-only _id, title, summary, long releaseDate and int type. Nothing in the class assigns
 * them, so each stays null or 0 unless set by reflection.
 */
package cn.cyvoza.stockalert.bean;

public class CollectListInfo {
    private String _id;
    private String title;
    private String summary;
    private long releaseDate;
    private int type;

    public String get_id() {
        return _id;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public long getReleaseDate() {
        return releaseDate;
    }

    public int getType() {
        return type;
    }
}
