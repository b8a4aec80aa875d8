/*
 * A stock entry that adds codes, a name, a top flag, an effect value and IPO details to the quote
 * fields from StockPayload. Identity is the iCode, eCode and name triple used by equals and
 * hashCode. Ordering compares the ipoPurchaseDate strings, which sorts by time only when all of
 * them share the same fixed-width format. getDate and setDate convert between that string and a
 * Date through one shared formatter set to GMT.
 */
package com.cyvoza.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class Stock extends StockPayload implements Serializable, Comparable<Stock> {
    /**
     * Static, so it is shared by all instances and not serialized; SimpleDateFormat keeps mutable
     * state, so concurrent calls need outside locking.
     */
    static SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    long createTime;
    int id;
    /**
     * Empty defaults let equals and hashCode work on objects made by the no-argument constructor,
     * as long as no null is set later.
     */
    String iCode = "";
    String eCode = "";
    String name = "";
    /**
     * Gson reads and writes this field under the key topFlag.
     */
    @SerializedName("topFlag")
    public boolean stick = false;
    double effect;
    String ipoCode;

    public int index;

    public boolean isWeekend() {
        return isWeekend;
    }

    public void setIsWeekend(boolean isWeekend) {
        this.isWeekend = isWeekend;
    }

    boolean isWeekend = false;

    public double getEffect() {
        return effect;
    }

    public void setEffect(double effect) {
        this.effect = effect;
    }

    /**
     * Parses only the first 19 characters, the yyyy-MM-dd'T'HH:mm:ss part, as GMT, so any suffix
     * is ignored. A parse failure returns null, but a null or shorter string throws, because
     * substring runs outside the try.
     */
    public Date getDate() {
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        String s = getIpoPurchaseDate().substring(0, 19);
        try {
            return df.parse(s);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Writes the date without milliseconds or a zone, so getDate reads back the same second.
     */
    public void setDate(Date d) {
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        setIpoPurchaseDate(df.format(d));
    }

    String ipoPurchaseDate;

    float ipoPrice;


    public Stock() {
        createTime = System.currentTimeMillis();
    }


    public Stock(String eCode, String name) {
        this.eCode = eCode;
        this.name = name;

        createTime = System.currentTimeMillis();
    }

    public Stock(String iCode, String eCode, String name) {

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

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getIpoCode() {
        return ipoCode;
    }

    public void setIpoCode(String ipoCode) {
        this.ipoCode = ipoCode;
    }

    public float getIpoPrice() {
        return ipoPrice;
    }

    public void setIpoPrice(float ipoPrice) {
        this.ipoPrice = ipoPrice;
    }

    public String getIpoPurchaseDate() {
        return ipoPurchaseDate;
    }

    public void setIpoPurchaseDate(String ipoPurchaseDate) {
        this.ipoPurchaseDate = ipoPurchaseDate;
    }

    @Override
    public int compareTo(Stock o) {
        return getIpoPurchaseDate().compareTo(o.getIpoPurchaseDate());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Stock stock = (Stock) o;

        if (!iCode.equals(stock.iCode)) return false;
        if (!eCode.equals(stock.eCode)) return false;
        return name.equals(stock.name);

    }

    @Override
    public int hashCode() {
        int result = iCode.hashCode();
        result = 31 * result + eCode.hashCode();
        result = 31 * result + name.hashCode();
        return result;
    }
}
