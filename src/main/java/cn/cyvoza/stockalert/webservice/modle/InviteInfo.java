/*
 * Invited user's record with invitation code, mobile, level, nickname, alarm flag and timestamp
 * strings.
 */
package cn.cyvoza.stockalert.webservice.modle;

public class InviteInfo {
    public String _id;
    public String invitationCode;
    public String mobile;
    public int level;
    public String nickname;
    public boolean alarmDisabled;
    public String validAt;
    public String createdAt;
    public String updatedAt;
}
