/*
 * All six fields have plain getters and setters with no checks, so a row can be built in code as
 * well as filled in from outside.
 */
package cn.cyvoza.stockalert.bean;

/**
 * One row of the diagnostics table: a dimension's name, star grade and rank in the market and the industry.
 */
public class DiaTopInfo {
    private String name;
    private int start;
    /**
     * rank and ranking are stored independently of countAll and countCategory. Nothing keeps a
     * rank within its count: ranking 5000 with countAll 4000 is stored as given.
     */
    private int rank;
    private int ranking;
    private int countAll;
    private int countCategory;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getRanking() {
        return ranking;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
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
}
