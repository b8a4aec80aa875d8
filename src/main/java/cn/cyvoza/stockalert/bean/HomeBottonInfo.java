/*
 * Holds the configuration for the bottom tab bar: a background image string, an isUse switch, and
 * for each of six tabs a holder with the icon strings for its selected and unselected states.
 * Every tab holder type has the same two fields, select and notSelect, but each is a separate
 * type, so code that treats them alike must handle each type by name. The holders are non-static
 * inner classes, so creating one directly needs an enclosing HomeBottonInfo instance, and
 * serializing a holder also writes the outer object it is bound to.
 */
package cn.cyvoza.stockalert.bean;

import java.io.Serializable;

public class HomeBottonInfo implements Serializable {

    /**
     * Background image for the tab area; it is stored as given, with no check for null or empty.
     */
    private String downBackgroundUrl; //底部图标的背景图片

    public String getDownBackgroundUrl() {
        return downBackgroundUrl;
    }

    public void setDownBackgroundUrl(String downBackgroundUrl) {
        this.downBackgroundUrl = downBackgroundUrl;
    }

    public int getIsUse() {
        return isUse;
    }

    public void setIsUse(int isUse) {
        this.isUse = isUse;
    }

    /**
     * Being a primitive int it defaults to 0, so an instance whose value was never set reads as
     * the 0 case; values other than 0 and 1 are not rejected here.
     */
    private int isUse;  //1 是用新的，0是用旧的

    /**
     * Each tab reference below is null until its setter is called, so readers must check it before
     * calling getSelect or getNotSelect on it.
     */
    private Home sy;  //首页的两个图标

    private Cquote zx; //行情的两个图标

    private Flash kx; //快讯的两个图标

    private Trade jy; //交易的两个图标

    private Community sq; //社区的两个图标

    private Mine my; //我的的两个图标

    public Mine getMy() {
        return my;
    }

    public void setMy(Mine my) {
        this.my = my;
    }

    public Home getSy() {
        return sy;
    }

    public void setSy(Home sy) {
        this.sy = sy;
    }

    public Cquote getZx() {
        return zx;
    }

    public void setZx(Cquote zx) {
        this.zx = zx;
    }

    public Flash getKx() {
        return kx;
    }

    public void setKx(Flash kx) {
        this.kx = kx;
    }

    public Trade getJy() {
        return jy;
    }

    public void setJy(Trade jy) {
        this.jy = jy;
    }

    public void setSq(Community sq) {
        this.sq = sq;
    }

    public Community getSq() {
        return sq;
    }

    /**
     * Holder for one tab's pair of icon strings; Cquote, Flash, Trade, Community and Mine repeat
     * this exact shape.
     */
    public class Home implements Serializable {
        private String select; //选中时图标
        private String notSelect; //未选中时图标

        public String getSelect() {
            return select;
        }

        public void setSelect(String select) {
            this.select = select;
        }

        public String getNotSelect() {
            return notSelect;
        }

        public void setNotSelect(String notSelect) {
            this.notSelect = notSelect;
        }
    }

    public class Cquote implements Serializable {
        private String select; //选中时图标
        private String notSelect; //未选中时图标

        public String getSelect() {
            return select;
        }

        public void setSelect(String select) {
            this.select = select;
        }

        public String getNotSelect() {
            return notSelect;
        }

        public void setNotSelect(String notSelect) {
            this.notSelect = notSelect;
        }
    }

    public class Flash implements Serializable {
        private String select; //选中时图标
        private String notSelect; //未选中时图标

        public String getSelect() {
            return select;
        }

        public void setSelect(String select) {
            this.select = select;
        }

        public String getNotSelect() {
            return notSelect;
        }

        public void setNotSelect(String notSelect) {
            this.notSelect = notSelect;
        }
    }

    public class Trade implements Serializable {
        private String select; //选中时图标
        private String notSelect; //未选中时图标

        public String getSelect() {
            return select;
        }

        public void setSelect(String select) {
            this.select = select;
        }

        public String getNotSelect() {
            return notSelect;
        }

        public void setNotSelect(String notSelect) {
            this.notSelect = notSelect;
        }
    }

    public class Community implements Serializable {
        private String select; //选中时图标
        private String notSelect; //未选中时图标

        public String getSelect() {
            return select;
        }

        public void setSelect(String select) {
            this.select = select;
        }

        public String getNotSelect() {
            return notSelect;
        }

        public void setNotSelect(String notSelect) {
            this.notSelect = notSelect;
        }
    }

    public class Mine implements Serializable {
        private String select; //选中时图标
        private String notSelect; //未选中时图标

        public String getSelect() {
            return select;
        }

        public void setSelect(String select) {
            this.select = select;
        }

        public String getNotSelect() {
            return notSelect;
        }

        public void setNotSelect(String notSelect) {
            this.notSelect = notSelect;
        }
    }
}
