/*
 * Plain holder for one record whose keys appear in the sample above: a date string, three float
 * ratios, two int flags and two long timestamps. Each is read and written through a getter and
 * setter with no checks.
 */
package cn.cyvoza.stockalert.bean;

public class DapanPredictBean {

    /**
     * date : 2018-11-28
     * prob_predict : 0.4554
     * is_accuracy : 0
     * sign_predict : 1
     * accuracy_rate : 0.6373
     * deal_update_time : 1543980002
     * A50_prob : 0.51325
     * A50_update_time : 1543980002
     */

    private String date;
    /**
     * Stored as a float, so the sample 0.4554 is held to about seven significant digits.
     */
    private float prob_predict;
    private int is_accuracy;//当日上轮判断结果是否准确（0/1）
    private int sign_predict;
    private float accuracy_rate;//最近一段时间内判断准确率
    /**
     * Timestamps are longs. The sample 1543980002 has ten digits and would still fit an int, but a
     * long leaves room for larger values such as thirteen-digit ones.
     */
    private long deal_update_time;//相关交易的更新时间戳
    private float A50_prob;
    /**
     * A50_prob and A50_update_time keep the capital A, so the names match the sample keys letter
     * for letter.
     */
    private long A50_update_time;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public float getProb_predict() {
        return prob_predict;
    }

    public void setProb_predict(float prob_predict) {
        this.prob_predict = prob_predict;
    }

    public int getIs_accuracy() {
        return is_accuracy;
    }

    public void setIs_accuracy(int is_accuracy) {
        this.is_accuracy = is_accuracy;
    }

    public int getSign_predict() {
        return sign_predict;
    }

    public void setSign_predict(int sign_predict) {
        this.sign_predict = sign_predict;
    }

    public float getAccuracy_rate() {
        return accuracy_rate;
    }

    public void setAccuracy_rate(float accuracy_rate) {
        this.accuracy_rate = accuracy_rate;
    }

    public long getDeal_update_time() {
        return deal_update_time;
    }

    public void setDeal_update_time(long deal_update_time) {
        this.deal_update_time = deal_update_time;
    }

    public float getA50_prob() {
        return A50_prob;
    }

    public void setA50_prob(float A50_prob) {
        this.A50_prob = A50_prob;
    }

    public long getA50_update_time() {
        return A50_update_time;
    }

    public void setA50_update_time(long A50_update_time) {
        this.A50_update_time = A50_update_time;
    }
}
