package cn.cyvoza.stockalert.bean;

import java.io.Serializable;

/**
 * Holds both id and _id. Amounts, prices, counts and rates are strings, so parse them before
 * computing.
 */
public class BdGaoguanInfo  implements Serializable{
    public String code ;//股票代码
    public String changePerson ;//变更人
    public String mrBig ;
    public String mrBigRelation;
    public String mrBigDuty;
    public String changeReason;//变更原因
    public String changeDate;//变更日期
    public String avgDealPrice;//变更均价
    public String stockBrief;//股票简介
    public String mrBigSalary;
    public String id;//id
    public String _id;//id
    public String changeAmount; //金额
    public String changeNum; //股数
    public String changeRate; //占流通比
    public String changeLeft; //剩余股数
    public String updateTime; //更新时间
}
