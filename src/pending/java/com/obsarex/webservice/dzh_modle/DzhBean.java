/*
 * Shared Err, Counter and Qid fields; DzhToken treats an Err of 0 as success.
 */
package com.obsarex.webservice.dzh_modle;

/**
 * 描述：webservice枚举格式规范类
 */
public class DzhBean {
    public int Err, Counter;
    public String Qid;
}
