/*
 * Holds one company's score row: stock code, name, price, rise values, total and sub scores, a
 * count and a suspension flag. Price and the two rise figures are floats, while tot and creation
 * are Strings, so those two need parsing before numeric use; the sample shows a value such as
 * "tot":"65".
 */
package cn.cyvoza.stockalert.bean;

public class SocialResBean {
    /**
     "bencandmodel":0,
     "company":"平安银行",
     "code":"000001",
     "price":"12.12",
     "zhangfu":2,
     "zhangdie":0.3,
     "tot":"65",
     "creation":2,
     "protection":3,
     "fupin":1,
     "ShiFouTingPai":1
     */
   private String code; // 股票编号
   private String name;//公司名称
   private float price;//股票价格
   /**
    * zhangfu and zhangdie are separate floats; the sample gives 2 and 0.3, and nothing here
    * derives one from the other.
    */
   private float zhangfu; //涨幅
   private float zhangdie; //涨跌
   private String tot; // 总分数
   private String creation;//创新分数
   /**
    * protection is an int count of patents per the note and defaults to 0.
    */
   private int protection;//专利数量
   private int fupin; //附频分数
   /**
    * An int flag; the sample shows 1, and an unset field reads as 0.
    */
   private int ShiFouTingPai; // 是否停牌

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getZhangfu() {
        return zhangfu;
    }

    public void setZhangfu(float zhangfu) {
        this.zhangfu = zhangfu;
    }

    public float getZhangdie() {
        return zhangdie;
    }

    public void setZhangdie(float zhangdie) {
        this.zhangdie = zhangdie;
    }

    public String getTot() {
        return tot;
    }

    public void setTot(String tot) {
        this.tot = tot;
    }

    public String getCreation() {
        return creation;
    }

    public void setCreation(String creation) {
        this.creation = creation;
    }

    public int getProtection() {
        return protection;
    }

    public void setProtection(int protection) {
        this.protection = protection;
    }

    public int getFupin() {
        return fupin;
    }

    public void setFupin(int fupin) {
        this.fupin = fupin;
    }

    public int getShiFouTingPai() {
        return ShiFouTingPai;
    }

    public void setShiFouTingPai(int shiFouTingPai) {
        ShiFouTingPai = shiFouTingPai;
    }
}
