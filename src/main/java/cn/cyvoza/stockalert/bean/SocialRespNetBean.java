/*
 * Holds a score response as six parallel lists: company names, stock codes, total scores and
 * patent counts as Strings, and protection and extra-score flags as Integers. The class does not
 * tie the lists together or check that they have the same length, so code reading entry i across
 * them must check each list's size.
 */
package cn.cyvoza.stockalert.bean;

import java.util.List;

public class SocialRespNetBean {

    private List<String> company; //公司名称

    private List<String> stock_code; //公司编码

    private List<String> tot_score; // 文化软实力总分

    private List<String> patent_number;  //专利数量

    /**
     * Integer elements can be null inside a list, so unboxing them needs a check; the notes give
     * the meanings of 1 and 0.
     */
    private List<Integer> protection; // 是否受保护， 1 为保护， 0未受保护

    private List<Integer> is_wqbwc; //是否本月额外加分，1 为加分，0 为未加分

    public List<String> getCompany() {
        return company;
    }

    public void setCompany(List<String> company) {
        this.company = company;
    }

    public List<String> getStock_code() {
        return stock_code;
    }

    public void setStock_code(List<String> stock_code) {
        this.stock_code = stock_code;
    }

    public List<String> getTot_score() {
        return tot_score;
    }

    public void setTot_score(List<String> tot_score) {
        this.tot_score = tot_score;
    }

    public List<String> getPatent_number() {
        return patent_number;
    }

    public void setPatent_number(List<String> patent_number) {
        this.patent_number = patent_number;
    }

    public List<Integer> getProtection() {
        return protection;
    }

    public void setProtection(List<Integer> protection) {
        this.protection = protection;
    }

    public List<Integer> getIs_wqbwc() {
        return is_wqbwc;
    }

    public void setIs_wqbwc(List<Integer> is_wqbwc) {
        this.is_wqbwc = is_wqbwc;
    }
}
