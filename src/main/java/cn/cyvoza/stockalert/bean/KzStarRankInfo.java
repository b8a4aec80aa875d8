package cn.cyvoza.stockalert.bean;

public class KzStarRankInfo {
    private String _id;

    public String get_id() {
        return _id;
    }
}
