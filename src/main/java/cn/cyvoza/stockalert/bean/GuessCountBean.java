/*
 * Success and fail counts are ints, and the totals allGuessFc and allGuessSuccessFc are doubles.
 * The class computes no derived value, such as a success rate.
 */
package cn.cyvoza.stockalert.bean;

public class GuessCountBean {
    private int countSuccess;
    private int countFail;
    private double allGuessFc;
    private double allGuessSuccessFc;

    public int getCountSuccess() {
        return countSuccess;
    }

    public int getCountFail() {
        return countFail;
    }

    public double getAllGuessFc() {
        return allGuessFc;
    }

    public double getAllGuessSuccessFc() {
        return allGuessSuccessFc;
    }
}
