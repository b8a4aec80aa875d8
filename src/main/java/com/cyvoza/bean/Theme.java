/*
 * A theme entry with quote fields from StockPayload, plus an id, codes, a name and pinyinF; both
 * constructors stamp createTime with the current time. It does not override equals or hashCode, so
 * two Theme objects are equal only when they are the same instance.
 */
package com.cyvoza.bean;

import java.io.Serializable;

public class Theme extends StockPayload implements Serializable {

    long createTime;

    int id;
    String iCode;
    String eCode;
    String name;
    String pinyinF;

    public Theme() {
        createTime = System.currentTimeMillis();
    }

    public Theme(String iCode, String eCode, String name) {

        this.iCode = iCode;
        this.eCode = eCode;
        this.name = name;

        createTime = System.currentTimeMillis();
    }


    public int getId() {
        return id;
    }

    public String getiCode() {
        return iCode;
    }

    public String geteCode() {
        return eCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

}
