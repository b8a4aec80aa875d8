/*
 * Holds a mobile, nick name and user code that are read only, plus an int type that callers may
 * change with setType.
 */
package cn.cyvoza.stockalert.bean;

public class RouseApprentInfo {
    private String mobile;
    private String nickName;
    private String userCode;
    /**
     * Starts at 0 until set.
     */
    private int type;

    public String getMobile() {
        return mobile;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUserCode() {
        return userCode;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
