/*
 * Token response model; getToken is its only public accessor.
 */
package com.obsarex.webservice.dzh_modle;

/**
 * <p>描述：token响应对象</p>
 * 1. 继承自DzhBean<br/>
 * 2. token的封装对象<br/>
 */
public class DzhToken extends DzhBean{
    Data Data;

    /**
     * 获取其中的token
     * @return 出错时返回空字符串
     */
    public String getToken() {
        // Only an Err of 0 counts as success; the token then comes from the first RepDataToken
        // element, and any later elements are ignored.
        if (Err==0) {
            return this.Data.RepDataToken[0].token;
        }
        return "";
    }

    public static final class Data {
        int Id;
        RepDataToken[] RepDataToken;

        public static final class RepDataToken {
            String appid;
            long duration;
            String token;
            int result;
            long create_time;//时间戳
        }
    }
}
