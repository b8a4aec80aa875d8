/*
 * Serializable point made of a long time, a long ziJin amount and an isEmpty flag, which default
 * to 0, 0 and false until set.
 */
package cn.cyvoza.stockalert.bean;

import java.io.Serializable;

public class ZijinBean implements Serializable {
    private long time;
    private long ziJin;
    private boolean isEmpty;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getZiJin() {
        return ziJin;
    }

    public void setZiJin(long ziJin) {
        this.ziJin = ziJin;
    }


    /**
     * The accessor pair is getIsEmpty and setIsEmpty, not the usual isX form for a boolean.
     */
    public boolean getIsEmpty() {
        return isEmpty;
    }

    public void setIsEmpty(boolean isEmpty) {
        this.isEmpty = isEmpty;
    }

}
