/*
 * Serializable public-field record of a stock code's survey entry, with dates, reception details
 * and content kept as strings plus an int view count.
 */
package cn.cyvoza.stockalert.bean;

import java.io.Serializable;

public class BdDiaoyanInfo  implements Serializable {

    public String _id;
    public String code;
    public String anonDate;
    public String surveyDate;   // 调研日期
    public String receptionType;
    public String invitedPersonType;//人群
    public String receptionLocation;//接待地点
    public String receptionPerson;//接待人员
    public String content;//内容
    public String receptionStart;
    public String receptionClose;
    public int count; //浏览次数
}
