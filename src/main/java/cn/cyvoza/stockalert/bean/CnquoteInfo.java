/*
 * Serializable summary of one quote line: name and title strings, zhangFu and zuiXinJia floats, an
 * int type and an int shiFouTingPai, an obj string, and a longTou entry of
 * StkData.Data.RepDataStkData.LingZhangGu. All access goes through plain getters and setters.
 */
package cn.cyvoza.stockalert.bean;

import cn.cyvoza.stockalert.webservice.dzh_modle.StkData;

import java.io.Serializable;

public class CnquoteInfo implements Serializable    {

    private String name;
    private String title;
    private float zhangFu;
    private float zuiXinJia;
    /**
     * Java serialization of this object throws NotSerializableException if longTou is non-null and
     * its class is not Serializable.
     */
    private StkData.Data.RepDataStkData.LingZhangGu longTou;
    /**
     * type and shiFouTingPai are primitive ints and read 0 until set.
     */
    private int type;
    private String obj;
    private int shiFouTingPai;


    public String getObj() {
        return obj;
    }

    public void setObj(String obj) {
        this.obj = obj;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public StkData.Data.RepDataStkData.LingZhangGu getLongTou() {
        return longTou;
    }

    public void setLongTou(StkData.Data.RepDataStkData.LingZhangGu longTou) {
        this.longTou = longTou;
    }

    public float getZhangFu() {
        return zhangFu;
    }

    public void setZhangFu(float zhangFu) {
        this.zhangFu = zhangFu;
    }

    public float getZuiXinJia() {
        return zuiXinJia;
    }

    public void setZuiXinJia(float zuiXinJia) {
        this.zuiXinJia = zuiXinJia;
    }

    public int getShiFouTingPai() {
        return shiFouTingPai;
    }

    public void setShiFouTingPai(int shiFouTingPai) {
        this.shiFouTingPai = shiFouTingPai;
    }
}
