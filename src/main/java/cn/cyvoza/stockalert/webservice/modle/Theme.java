/*
 * Stores a theme as an ORMLite row in theme_table with the columns iCode, eCode, name, createTime
 * and pinyinF, extending StockPayload; mediaValue is kept only in memory.
 */
package cn.cyvoza.stockalert.webservice.modle;

import com.cyvoza.bean.StockPayload;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "theme_table")
public class Theme extends StockPayload implements Serializable {
    @DatabaseField(generatedId = true)
    int id;
    @DatabaseField(columnName = "iCode")
    String iCode;
    @DatabaseField(columnName = "eCode")
    String eCode;
    @DatabaseField(columnName = "name")
    String name;
    private String mediaValue;

    public void setMediaValue(String mediaValue) {
        this.mediaValue = mediaValue;
    }

    /**
     * Returns "0" for a null or empty mediaValue, so callers can parse or show it without a null
     * check; an unset value reads as "0".
     */
    public String getMediaValue() {
        if (null == mediaValue || mediaValue.equals("")) {
            return "0";
        }
        return mediaValue;
    }

    public void setZuiXinJia(String zuiXinJia) {

    }

    @DatabaseField(columnName = "createTime")
    long createTime;
    @DatabaseField(columnName = "pinyinF")
    String pinyinF;

    /**
     * The no-arg constructor stamps createTime with the current time in milliseconds; a row loaded
     * by ORMLite then gets its stored value.
     */
    public Theme() {
        this.createTime = System.currentTimeMillis();
    }

    public Theme(String iCode, String eCode, String name) {
        this.iCode = iCode;
        this.eCode = eCode;
        this.name = name;
        this.createTime = System.currentTimeMillis();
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
