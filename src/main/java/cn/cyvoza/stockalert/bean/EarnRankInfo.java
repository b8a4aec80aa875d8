/*
 * One row with nickName, an int discipleNum, totalAmount as text, and picture. All are read-only,
 * and nothing in the class assigns them.
 */
package cn.cyvoza.stockalert.bean;

public class EarnRankInfo {
    private String nickName;
    private int discipleNum;
    private String totalAmount;
    private String picture;

    public String getNickName() {
        return nickName;
    }

    public int getDiscipleNum() {
        return discipleNum;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getPicture() {
        return picture;
    }
}
