/*
 * Describes one stock both as an ORMLite row in stock_table and as a Gson-mapped object, extending
 * StockPayload. Only fields marked @DatabaseField are stored: the generated id, iCode, eCode,
 * name, the three ipo fields and createTime, while all other fields live only in memory. equals
 * and hashCode compare iCode, eCode and name. compareTo sorts by ipoPurchaseDate, and getDate and
 * setDate convert that string through one shared GMT formatter.
 */
package cn.cyvoza.stockalert.webservice.modle;

import com.cyvoza.bean.StockPayload;

import cn.cyvoza.stockalert.webservice.dzh_modle.Indicator;
import cn.cyvoza.stockalert.webservice.dzh_modle.KLineBean;
import cn.cyvoza.stockalert.webservice.dzh_modle.MinBean;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

@DatabaseTable(tableName = "stock_table")
public class Stock extends StockPayload implements Serializable, Comparable<Stock> {
    /**
     * One formatter is shared by every Stock; getDate and setDate each set its zone to GMT before
     * use, so this class parses and formats in GMT.
     */
    static SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    /**
     * Assigned by ORMLite when the row is created; this is separate from _id, which is what getId
     * returns.
     */
    @DatabaseField(generatedId = true)
    int id;
    private String _id;
    /**
     * iCode, eCode and name default to empty strings so that equals and hashCode do not hit null
     * on objects made by the no-arg constructor.
     */
    @DatabaseField(columnName = "iCode")
    String iCode = "";
    @DatabaseField(columnName = "eCode")
    String eCode = "";
    @DatabaseField(columnName = "name")
    String name = "";
    @DatabaseField
    String ipoPurchaseDate;
    @DatabaseField
    String ipoCode;
    @DatabaseField
    float ipoPrice;
    private String zuiXinJia;
    private float FenZhongZhangFu5;
    private float LiangBi;
    private String ZhongWenJianCheng;
    private String ZiJinJingLiuRu;
    /**
     * Gson reads and writes this flag under the JSON key topFlag.
     */
    @SerializedName("topFlag")
    public boolean stick = false;
    private Indicator indicator;
    private MinBean minBean;
    private KLineBean klineBean;

    @DatabaseField(columnName = "createTime")
    long createTime;

    private double effect;

    private int rank;
    public int index;

    /**
     * ORMLite builds rows through this no-arg constructor, so createTime first gets the current
     * time and then takes the stored column value when a row is loaded.
     */
    public Stock() {
        this.createTime = System.currentTimeMillis();
    }

    public Stock(String eCode, String name) {
        this.eCode = eCode;
        this.name = name;
        this.createTime = System.currentTimeMillis();
    }

    public Stock(String iCode, String eCode, String name) {
        this.iCode = iCode;
        this.eCode = eCode;
        this.name = name;
        this.createTime = System.currentTimeMillis();
    }

    public String getZuixinjia() {
        return zuiXinJia;
    }

    public void setZuiXinJia(String zuiXinJia) {
        this.zuiXinJia = zuiXinJia;
    }

    public float getFenZhongZhangFu5() {
        return FenZhongZhangFu5;
    }

    public void setFenZhongZhangFu5(float fenZhongZhangFu5) {
        FenZhongZhangFu5 = fenZhongZhangFu5;
    }

    public float getLiangBi() {
        return LiangBi;
    }

    public void setLiangBi(float liangBi) {
        LiangBi = liangBi;
    }

    public String getZhongWenJianCheng() {
        return ZhongWenJianCheng;
    }

    public void setZhongWenJianCheng(String zhongWenJianCheng) {
        ZhongWenJianCheng = zhongWenJianCheng;
    }

    public String getZiJinJingLiuRu() {
        return ZiJinJingLiuRu;
    }

    public void setZiJinJingLiuRu(String ZiJinJingLiuRu) {
        this.ZiJinJingLiuRu = ZiJinJingLiuRu;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public double getEffect() {
        return effect;
    }

    public void setEffect(double effect) {
        this.effect = effect;
    }

    /**
     * Parses the first 19 characters of ipoPurchaseDate as a GMT time and drops any fraction or
     * zone suffix; for example, 2020-01-02T09:30:00.000Z gives 09:30 GMT on that day. A failed
     * parse returns null, but the substring runs before the try, so a null or shorter string
     * throws.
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
     * Writes the date back as a 19-character GMT string without milliseconds, the shape getDate
     * reads, so a setDate followed by getDate keeps the time to the second.
     */
    public void setDate(Date date) {
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        setIpoPurchaseDate(df.format(date));
    }

    /**
     * Returns _id, which is not persisted, rather than the generated id column.
     */
    public String getId() {
        return _id;
    }

    public String getiCode() {
        return iCode;
    }

    public String geteCode() {
        return eCode;
    }

    public void seteCode(String eCode) {
        this.eCode = eCode;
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

    /**
     * Compares the ipoPurchaseDate strings; in the yyyy-MM-dd'T'HH:mm:ss shape, text order matches
     * time order. A null date throws, and two unequal stocks with the same date compare as 0.
     */
    @Override
    public int compareTo(Stock o) {
        return this.getIpoPurchaseDate().compareTo(o.getIpoPurchaseDate());
    }

    /**
     * Two stocks are equal when their classes match exactly and iCode, eCode and name are all
     * equal; id, _id, createTime and the in-memory data are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        Stock stock = (Stock) o;
        if (!iCode.equals(stock.iCode))
            return false;
        if (!eCode.equals(stock.eCode))
            return false;
        return name.equals(stock.name);
    }

    /**
     * Combines the same three fields as equals with the 31 multiplier, so equal stocks always hash
     * alike.
     */
    @Override
    public int hashCode() {
        int result = iCode.hashCode();
        result = 31 * result + eCode.hashCode();
        result = 31 * result + name.hashCode();
        return result;
    }

    public MinBean getMinBean() {
        return minBean;
    }

    public void setMinBean(MinBean minBean) {
        this.minBean = minBean;
    }

    public Indicator getIndicator() {
        return indicator;
    }

    public void setIndicator(Indicator indicator) {
        this.indicator = indicator;
    }

    public KLineBean getKlineBean() {
        return klineBean;
    }

    public void setKlineBean(KLineBean klineBean) {
        this.klineBean = klineBean;
    }
}
