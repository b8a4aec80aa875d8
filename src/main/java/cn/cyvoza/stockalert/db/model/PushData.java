package cn.cyvoza.stockalert.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A pushed message kept for the message lists: messageType 11 price, 21 strategy (policyType 1-7),
 * 31 announcement. uid is the server's message id and userName the mobile of the user it was
 * fetched for; time is in seconds.
 */
@DatabaseTable(tableName = "push_data")
public class PushData {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String uid;
    @DatabaseField
    private String userName;
    @DatabaseField
    private int messageType;
    @DatabaseField
    private int policyType;
    @DatabaseField
    private String name;
    @DatabaseField
    private String sCode;
    @DatabaseField
    private float price;
    @DatabaseField
    private String content;
    @DatabaseField
    private long time;
    @DatabaseField
    private boolean isRead;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getMessageType() {
        return messageType;
    }

    public int getPolicyType() {
        return policyType;
    }

    public String getName() {
        return name;
    }

    public String getsCode() {
        return sCode;
    }

    public float getPrice() {
        return price;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }
}
