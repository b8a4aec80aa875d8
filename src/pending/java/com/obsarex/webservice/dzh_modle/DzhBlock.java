/*
 * Block-list response model: Data holds RepDataBlockObjOutput entries, each with a list of obj
 * strings. Such a list can be joined into one string with DzhUtil.formatCode(List<String>).
 */
package com.obsarex.webservice.dzh_modle;

import java.util.List;

/**
 * <p>描述： 版块信息处理</p>
 * 1. 请求板块信息的响应的枚举格式<br/>
 */
public class DzhBlock extends DzhBean{

    Data Data;

    public DzhBlock.Data getData() {
        return Data;
    }

    public static final class Data {
        int Id;
        List<RepDataBlockObjOutput> RepDataBlockObjOutput;
        public List<RepDataBlockObjOutput> getRepDataBlockObjOutput() {
            return RepDataBlockObjOutput;
        }

        public static final class RepDataBlockObjOutput {
            List<String> obj;

            public List<String> getObj() {
                return obj;
            }

        }

    }
}
