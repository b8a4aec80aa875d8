package cn.cyvoza.stockalert.bean;

/**
 * One row of the planet ranking: the user, and the two values it can be ranked on (xl, fc).
 */
public class KzStarRankInfo {
    private String _id;
    public String nickName;
    public String picture;
    public int xl;
    public int fc;

    public String get_id() {
        return _id;
    }
}
