/*
 * Result subclass holding one inner ReportInfo, a non-static copy of the top-level ReportInfo
 * fields rather than that class itself.
 */
package cn.cyvoza.stockalert.webservice.modle;

public class ReportPayload extends Result {
        public ReportInfo payload;

    public class ReportInfo {
        public String Title;
        public String Brief;
        public String InstituteNameCN;
        public String InstituteFullName;
        public String ReportDate;
        public String AuthorName;
    }


}
