/*
 * Ten public string fields for one pushed recommendation, with capitalised and lower-case names
 * kept as written.
 */
package cn.cyvoza.stockalert.webservice.modle;

public class PushRecommendInfo {

    public String source;
    public String AuthorName;
    public String InstituteNameCN;
    public String message;
    public String code;
    public String eCode;
    public String sname;
    public String ReportDate;
    public String name;
    public String id;
}
