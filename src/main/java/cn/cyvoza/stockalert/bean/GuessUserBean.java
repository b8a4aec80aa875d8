/*
 * Holds four int counts, guessUp, guessDown, realUp and realDown, each defaulting to 0.
 */
package cn.cyvoza.stockalert.bean;

public class GuessUserBean {
    /**
     * No totals or ratios are computed here, so any ratio built from these must handle all four
     * being 0.
     */
    private int guessDown;
    private int guessUp;
    private int realUp;
    private int realDown;

    public int getGuessDown() {
        return guessDown;
    }

    public void setGuessDown(int guessDown) {
        this.guessDown = guessDown;
    }

    public int getGuessUp() {
        return guessUp;
    }

    public void setGuessUp(int guessUp) {
        this.guessUp = guessUp;
    }

    public int getRealUp() {
        return realUp;
    }

    public void setRealUp(int realUp) {
        this.realUp = realUp;
    }

    public int getRealDown() {
        return realDown;
    }

    public void setRealDown(int realDown) {
        this.realDown = realDown;
    }
}
