/*
 * Serializable holder for a date string, a float prob_predict and a sign_predict string; nothing
 * checks that the probability lies in any range.
 */
package cn.cyvoza.stockalert.bean;

import java.io.Serializable;

public class TapeLimitInfo implements Serializable{
    private String date;
    private float prob_predict;
    private String sign_predict;

   public  String getDate() {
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

    public String getSign_predict() {
        return sign_predict;
    }

    public void setSign_predict(String sign_predict) {
        this.sign_predict = sign_predict;
    }
}
