/*
 * Serializable analyst profile with certification details, ranking and win/loss counts, plus three
 * nested records for the best-return stock, the worst-return stock and the latest report.
 * Everything is public fields with no logic.
 */
package cn.cyvoza.stockalert.webservice.modle;

import java.io.Serializable;

public class AnalyseInfo implements Serializable {
    /**
     * Holds the simple class name, "AnalyseInfo".
     */
    public static final String TAG = AnalyseInfo.class.getSimpleName();

    public String _id;
    public String name;
    public String rpiId;
    public String sex;
    public String education;          //学历
    public String cfStatus;           //CFA证书
    public String cfBeginDate;        //CFA证书获得时间
    public String cfEndDate;          //CFA 证书失效时间
    public String certificateNum;     //证券业从业证书号
    public String updatedAt;
    public String createdAt;
    public String photo2;           //头像
    public boolean isConcern;       //true:已关注；false：未关注
    public int rank;                //排名
    public int numOfchange;
    public String positionName;     //职位
    public String institute;        //所在的公司
    public String instituteShort;        //所在的公司(缩写)
    /**
     * winRate, win, lose and total are independent fields, and nothing here computes any of them
     * from the others.
     */
    public double winRate;
    public int win;                 //赢
    public int lose;                 //输
    public int total;
    public String[] stars;
    public MaxRateStock maxRateStock;
    public MinRateStock minRateStock;
    public LatestReport latestReport;

    /**
     * The three nested records are inner classes, not static ones. Each instance is therefore
     * created through an enclosing AnalyseInfo and keeps a reference to it, so serializing a
     * nested record also writes its outer analyst.
     */
    public class MaxRateStock implements Serializable {
        public String sName;               //收益率名称
        public String sCode;               //收益率最高code
        public double maxRate;
    }

    public class MinRateStock implements Serializable {
        public String sName;
        public String sCode;
        public double minRate;
    }

    public class LatestReport implements Serializable {
        public String sName;
        public String sCode;
        public String reportDate;
        public double fTargetPriceH;
        public double fTargetPriceL;
        public double maxRate;
        public double fPriceRC;
    }

}
