/*
 * Carries one result record: an _id, the ints guessRes and finalGuessRes, the floats guessFc and
 * guessGetFc, and the strings guessType and timeString. Its accessors store and return values
 * unchanged.
 */
package cn.cyvoza.stockalert.bean;

public class GuessResultBean {

    private String _id;
    /**
     * guessRes and finalGuessRes are independent ints that default to 0; nothing here links them
     * or limits their range.
     */
    private int guessRes;
    private float guessFc;
    private int finalGuessRes;
    private float guessGetFc;
    private String guessType;
    /**
     * Kept as text; this class does no date or time parsing.
     */
    private String timeString;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public int getGuessRes() {
        return guessRes;
    }

    public void setGuessRes(int guessRes) {
        this.guessRes = guessRes;
    }

    public int getFinalGuessRes() {
        return finalGuessRes;
    }

    public void setFinalGuessRes(int finalGuessRes) {
        this.finalGuessRes = finalGuessRes;
    }

    public float getGuessGetFc() {
        return guessGetFc;
    }

    public void setGuessGetFc(float guessGetFc) {
        this.guessGetFc = guessGetFc;
    }

    public String getGuessType() {
        return guessType;
    }

    public void setGuessType(String guessType) {
        this.guessType = guessType;
    }

    public String getTimeString() {
        return timeString;
    }

    public void setTimeString(String timeString) {
        this.timeString = timeString;
    }

    public float getGuessFc() {
        return guessFc;
    }

    public void setGuessFc(float guessFc) {
        this.guessFc = guessFc;
    }
}
