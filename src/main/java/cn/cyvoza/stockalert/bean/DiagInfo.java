/*
 * Mirrors a nested diagnosis document as a tree of Serializable objects. The root holds article
 * counts, an Effect block with a day span, a total and a list of MediaHotInfo entries, and a Sort
 * block that groups Base with its Info, SortEffect, Fund, Organization, Technique, two counts and
 * a NewReport built from FiveYear and SixMonth. Callers walk down from getSort() or getEffect(),
 * and each object field stays null until it is set. Every nested type is an inner class, not a
 * static one, so each keeps a hidden reference to its DiagInfo, and serializing any of them writes
 * the root too.
 */
package cn.cyvoza.stockalert.bean;

import java.io.Serializable;
import java.util.List;

public class DiagInfo implements Serializable{
    /**
     * articleCount : {"fiveYear":0,"sixMonth":0}
     * effect : {"days":90,"totalEffect":0,"array":[{"count":0,"effect":0,"start":0,"end":0},{"count":0,"effect":0,"start":0,"end":0},{"count":0,"effect":0,"start":0,"end":0},{"count":0,"effect":0,"start":0,"end":0}]}
     * sort : {"base":{"info":{"debt":0,"profit":0,"quality":0,"safe":0,"size":0,"speed":0},"rank":0,"rankings":0,"score":0,"star":0},"effect":{"rank":0,"rankings":0,"score":0,"star":0},"fund":{"rank":0,"rankings":0,"score":0,"star":0,"extra":0},"organization":{"rank":0,"rankings":0,"score":0,"star":0},"technique":{"rank":0,"rankings":0,"score":0,"star":0,"extra":0},"countAll":0,"countCategory":0}
     */

    private ArticleCount articleCount;
    /**
     * This top-level effect is an Effect, while Sort has its own effect field of the different
     * type SortEffect. The two share a key name but not a shape.
     */
    private Effect effect;
    /**
     * Holds every score group and the report. getSort() returns null until a Sort has been set.
     */
    private Sort sort;

    public ArticleCount getArticleCount() {
        return articleCount;
    }

    public void setArticleCount(ArticleCount articleCount) {
        this.articleCount = articleCount;
    }

    public Effect getEffect() {
        return effect;
    }

    public void setEffect(Effect effect) {
        this.effect = effect;
    }

    public Sort getSort() {
        return sort;
    }

    public void setSort(Sort sort) {
        this.sort = sort;
    }

    /**
     * SixMonth and FiveYear have identical fields but are separate types, so a change to one is
     * not picked up by the other.
     */
    public class SixMonth implements Serializable{
        /**
         * All four values are strings because the sample values mix numbers with text, such as
         * 2.1b or -9.1c, which a numeric field could not hold.
         */
        private String recommd;//推荐系数
        private String maiRu;//市场机会
        private String chiyou;//近6个月持有基金数量
        private String maichu;//近6个月卖出基金数量

        public String getRecommd() {
            return recommd;
        }

        public void setRecommd(String recommd) {
            this.recommd = recommd;
        }

        public String getMaiRu() {
            return maiRu;
        }

        public void setMaiRu(String maiRu) {
            this.maiRu = maiRu;
        }

        public String getChiyou() {
            return chiyou;
        }

        public void setChiyou(String chiyou) {
            this.chiyou = chiyou;
        }

        public String getMaichu() {
            return maichu;
        }

        public void setMaichu(String maichu) {
            this.maichu = maichu;
        }
    }

    /**
     * Same four string fields as SixMonth. NewReport keeps one of each side by side.
     */
    public class FiveYear implements Serializable {
        private String recommd;//推荐系数
        private String maiRu;//市场机会
        private String chiyou;//持有基金数量
        private String maichu;//卖出基金数量

        public String getRecommd() {
            return recommd;
        }

        public void setRecommd(String recommd) {
            this.recommd = recommd;
        }

        public String getMaiRu() {
            return maiRu;
        }

        public void setMaiRu(String maiRu) {
            this.maiRu = maiRu;
        }

        public String getChiyou() {
            return chiyou;
        }

        public void setChiyou(String chiyou) {
            this.chiyou = chiyou;
        }

        public String getMaichu() {
            return maichu;
        }

        public void setMaichu(String maichu) {
            this.maichu = maichu;
        }
    }

    /**
     * In this file only Sort holds a NewReport, through getReport(). Its fiveYear and sixMonth
     * parts arrive as nested objects, while the three prices are plain floats.
     */
    public class NewReport implements Serializable{
        /**
         * fiveYear : {"maiRu":"0.07","chiyou":"73家","maichu":"41","recommd":"2.1b"}
         * sixMonth : {"maiRu":"-0.04","chiyou":"100家","maichu":"19","recommd":"-9.1c"}
         * totalAnalysisCount : 651
         */

        private FiveYear fiveYear;
        private SixMonth sixMonth;
        /**
         * Sample value 651. It is an int and defaults to 0 when never set.
         */
        private int totalAnalysisCount;

        /**
         * The three price floats start at 0 when never set, the same value the sample shows for
         * maxHighPrice, so 0 cannot tell an absent price from a real zero.
         */
        private float maxHighPrice;//最高预估价（？）
        private float mubiaojia;//目标价
        private float priceLow;//低位价（？）

        public FiveYear getFiveYear() {
            return fiveYear;
        }

        public void setFiveYear(FiveYear fiveYear) {
            this.fiveYear = fiveYear;
        }

        public SixMonth getSixMonth() {
            return sixMonth;
        }

        public void setSixMonth(SixMonth sixMonth) {
            this.sixMonth = sixMonth;
        }

        public float getMaxHighPrice() {
            return maxHighPrice;
        }

        public void setMaxHighPrice(float maxHighPrice) {
            this.maxHighPrice = maxHighPrice;
        }

        public float getMubiaojia() {
            return mubiaojia;
        }

        public void setMubiaojia(float mubiaojia) {
            this.mubiaojia = mubiaojia;
        }

        public float getPriceLow() {
            return priceLow;
        }

        public void setPriceLow(float priceLow) {
            this.priceLow = priceLow;
        }

        public int getTotalAnalysisCount() {
            return totalAnalysisCount;
        }

        public void setTotalAnalysisCount(int totalAnalysisCount) {
            this.totalAnalysisCount = totalAnalysisCount;
        }
    }

    /**
     * Technique and Fund carry an extra value that Organization and SortEffect lack. Otherwise all
     * four share rank, rankings, score and star.
     */
    public class Technique implements Serializable{
        /**
         * rank : 0
         * rankings : 0
         * score : 0
         * star : 0
         * extra : 0
         */

        private int rank;
        private int rankings;
        /**
         * The score is a double although the sample shows 0, so a fractional score such as 3.5 is
         * kept instead of being truncated to 3 as an int would be.
         */
        private double score;
        private int star;
        /**
         * extra is a double like score, so fractional values survive.
         */
        private double extra;

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public int getRankings() {
            return rankings;
        }

        public void setRankings(int rankings) {
            this.rankings = rankings;
        }

        public double getScore() {
            return score;
        }

        public void setScore(double score) {
            this.score = score;
        }

        public int getStar() {
            return star;
        }

        public void setStar(int star) {
            this.star = star;
        }

        public double getExtra() {
            return extra;
        }

        public void setExtra(double extra) {
            this.extra = extra;
        }
    }

    /**
     * Same shape as SortEffect but a separate type. Sort holds one of each, under organization and
     * effect.
     */
    public class Organization implements Serializable{
        /**
         * rank : 0
         * rankings : 0
         * score : 0
         * star : 0
         */

        private int rank;
        private int rankings;
        private double score;
        private int star;

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public int getRankings() {
            return rankings;
        }

        public void setRankings(int rankings) {
            this.rankings = rankings;
        }

        public double getScore() {
            return score;
        }

        public void setScore(double score) {
            this.score = score;
        }

        public int getStar() {
            return star;
        }

        public void setStar(int star) {
            this.star = star;
        }
    }

    /**
     * Same fields as Technique, including extra. It is held under Sort.fund.
     */
    public class Fund implements Serializable{
        /**
         * rank : 0
         * rankings : 0
         * score : 0
         * star : 0
         * extra : 0
         */

        private int rank;
        private int rankings;
        private double score;
        private int star;
        private double extra;

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public int getRankings() {
            return rankings;
        }

        public void setRankings(int rankings) {
            this.rankings = rankings;
        }

        public double getScore() {
            return score;
        }

        public void setScore(double score) {
            this.score = score;
        }

        public int getStar() {
            return star;
        }

        public void setStar(int star) {
            this.star = star;
        }

        public double getExtra() {
            return extra;
        }

        public void setExtra(double extra) {
            this.extra = extra;
        }
    }

    /**
     * Used for Sort.effect, not for the root-level effect, which is an Effect with a day span and
     * a list.
     */
    public class SortEffect implements Serializable{
        /**
         * rank : 0
         * rankings : 0
         * score : 0
         * star : 0
         */

        private int rank;
        private int rankings;
        private double score;
        private int star;

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public int getRankings() {
            return rankings;
        }

        public void setRankings(int rankings) {
            this.rankings = rankings;
        }

        public double getScore() {
            return score;
        }

        public void setScore(double score) {
            this.score = score;
        }

        public int getStar() {
            return star;
        }

        public void setStar(int star) {
            this.star = star;
        }
    }

    /**
     * Six int sub-scores, attached only to Base. As ints they cannot hold fractions, unlike the
     * double score beside them in Base.
     */
    public class Info implements Serializable{
        /**
         * debt : 0
         * profit : 0
         * quality : 0
         * safe : 0
         * size : 0
         * speed : 0
         */

        private int debt;
        private int profit;
        private int quality;
        private int safe;
        private int size;
        private int speed;

        public int getDebt() {
            return debt;
        }

        public void setDebt(int debt) {
            this.debt = debt;
        }

        public int getProfit() {
            return profit;
        }

        public void setProfit(int profit) {
            this.profit = profit;
        }

        public int getQuality() {
            return quality;
        }

        public void setQuality(int quality) {
            this.quality = quality;
        }

        public int getSafe() {
            return safe;
        }

        public void setSafe(int safe) {
            this.safe = safe;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public int getSpeed() {
            return speed;
        }

        public void setSpeed(int speed) {
            this.speed = speed;
        }
    }

    /**
     * Base is the only score group in Sort that nests further: it carries an Info block on top of
     * rank, rankings, score and star.
     */
    public class Base implements Serializable{
        /**
         * info : {"debt":0,"profit":0,"quality":0,"safe":0,"size":0,"speed":0}
         * rank : 0
         * rankings : 0
         * score : 0
         * star : 0
         */

        private Info info;
        private int rank;
        private int rankings;
        /**
         * A double, matching the score type used by the other four groups.
         */
        private double score;
        private int star;

        public Info getInfo() {
            return info;
        }

        public void setInfo(Info info) {
            this.info = info;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public int getRankings() {
            return rankings;
        }

        public void setRankings(int rankings) {
            this.rankings = rankings;
        }

        public double getScore() {
            return score;
        }

        public void setScore(double score) {
            this.score = score;
        }

        public int getStar() {
            return star;
        }

        public void setStar(int star) {
            this.star = star;
        }
    }

    /**
     * One element of Effect.array. count is an int while effect, start and end are doubles, and
     * the sample list has four such entries, all zero.
     */
    public class MediaHotInfo implements Serializable{
        private int count;
        /**
         * effect, start and end are doubles, so a value such as 0.25 keeps its fraction where the
         * int count beside them would not.
         */
        private double effect;
        private double start;
        private double end;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public double getEffect() {
            return effect;
        }

        public void setEffect(double effect) {
            this.effect = effect;
        }

        public double getStart() {
            return start;
        }

        public void setStart(double start) {
            this.start = start;
        }

        public double getEnd() {
            return end;
        }

        public void setEnd(double end) {
            this.end = end;
        }
    }

    /**
     * Groups every scoring block plus countAll, countCategory and a report. Each object field
     * reads null until its setter is called.
     */
    public class Sort implements Serializable{
        /**
         * base : {"info":{"debt":0,"profit":0,"quality":0,"safe":0,"size":0,"speed":0},"rank":0,"rankings":0,"score":0,"star":0}
         * effect : {"rank":0,"rankings":0,"score":0,"star":0}
         * fund : {"rank":0,"rankings":0,"score":0,"star":0,"extra":0}
         * organization : {"rank":0,"rankings":0,"score":0,"star":0}
         * technique : {"rank":0,"rankings":0,"score":0,"star":0,"extra":0}
         * countAll : 0
         * countCategory : 0
         */

        private Base base;
        /**
         * Typed SortEffect, so it has rank, rankings, score and star but none of Effect's days or
         * array.
         */
        private SortEffect effect;
        private Fund fund;
        private Organization organization;
        private Technique technique;
        /**
         * countAll and countCategory are plain ints defaulting to 0, so a missing count reads as
         * 0.
         */
        private int countAll;
        private int countCategory;

        /**
         * fiveYear : {"maiRu":"0.07","chiyou":"73家","maichu":"41","recommd":"2.1b"}
         * sixMonth : {"maiRu":"-0.04","chiyou":"100家","maichu":"19","recommd":"-9.1c"}
         * totalAnalysisCount : 651
         * maxHighPrice : 0
         * priceLow : 0
         * mubiaojia : 0
         */

        private NewReport report;

        /**
         * Returns the Base group. Its nested Info is reached through getBase().getInfo(), and each
         * step can be null.
         */
        public Base getBase() {
            return base;
        }

        public void setBase(Base base) {
            this.base = base;
        }

        public SortEffect getEffect() {
            return effect;
        }

        public void setEffect(SortEffect effect) {
            this.effect = effect;
        }

        public Fund getFund() {
            return fund;
        }

        public void setFund(Fund fund) {
            this.fund = fund;
        }

        public Organization getOrganization() {
            return organization;
        }

        public void setOrganization(Organization organization) {
            this.organization = organization;
        }

        public Technique getTechnique() {
            return technique;
        }

        public void setTechnique(Technique technique) {
            this.technique = technique;
        }

        public int getCountAll() {
            return countAll;
        }

        public void setCountAll(int countAll) {
            this.countAll = countAll;
        }

        public int getCountCategory() {
            return countCategory;
        }

        public void setCountCategory(int countCategory) {
            this.countCategory = countCategory;
        }

        /**
         * The report sample above lists maxHighPrice, priceLow and mubiaojia as 0 next to the
         * nested fiveYear and sixMonth objects.
         */
        public NewReport getReport() {
            return report;
        }

        public void setReport(NewReport report) {
            this.report = report;
        }
    }

    /**
     * days is 90 in the sample and sits beside totalEffect and the per-entry list. Nothing in this
     * class ties the list length to days.
     */
    public class Effect implements Serializable{
        /**
         * days : 90
         * totalEffect : 0
         * array : [{"count":0,"effect":0,"start":0,"end":0},{"count":0,"effect":0,"start":0,"end":0},{"count":0,"effect":0,"start":0,"end":0},{"count":0,"effect":0,"start":0,"end":0}]
         */

        private int days;
        private double totalEffect;
        /**
         * A List, so serialization works only if the list passed to setArray is itself
         * serializable, as ArrayList is.
         */
        private List<MediaHotInfo> array;

        public int getDays() {
            return days;
        }

        public void setDays(int days) {
            this.days = days;
        }

        public double getTotalEffect() {
            return totalEffect;
        }

        public void setTotalEffect(double totalEffect) {
            this.totalEffect = totalEffect;
        }

        /**
         * Returns the stored list itself, so adding to or removing from it changes this Effect's
         * contents.
         */
        public List<MediaHotInfo> getArray() {
            return array;
        }

        /**
         * Stores the given reference as is, so later changes by the caller to that list show up
         * here.
         */
        public void setArray(List<MediaHotInfo> array) {
            this.array = array;
        }
    }

    /**
     * Two int counts, unlike the FiveYear and SixMonth classes, whose similarly named fields hold
     * strings. The names match but the types do not.
     */
    public class ArticleCount implements Serializable{
        /**
         * fiveYear : 0
         * sixMonth : 0
         */

        private int fiveYear;
        /**
         * Defaults to 0, as in the sample, when never set.
         */
        private int sixMonth;

        public int getFiveYear() {
            return fiveYear;
        }

        public void setFiveYear(int fiveYear) {
            this.fiveYear = fiveYear;
        }

        public int getSixMonth() {
            return sixMonth;
        }

        public void setSixMonth(int sixMonth) {
            this.sixMonth = sixMonth;
        }
    }
}
