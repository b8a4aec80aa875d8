/*
 * Six public string fields describing one report, with capitalised names kept as written.
 */
package cn.cyvoza.stockalert.webservice.modle;

public class ReportInfo {
    public String Title;
    public String Brief;
    public String InstituteNameCN;
    public String InstituteFullName;
    public String ReportDate;
    public String AuthorName;
}
