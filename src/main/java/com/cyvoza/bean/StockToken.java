/*
 * Token response; getToken returns the first RepDataToken's token when Err is 0 and "" otherwise,
 * and throws if that record is missing.
 */
package com.cyvoza.bean;

public class StockToken extends StockResp {

    Data Data;

    public String getToken() {
        return Err == 0 ? Data.RepDataToken[0].token : "";
    }

    public static final class  Data {

        int Id;
        RepDataToken[] RepDataToken;

        public final static class RepDataToken {

            int result;
            String token;
            long duration;
            long create_time;
            String appid;
        }
    }
}
