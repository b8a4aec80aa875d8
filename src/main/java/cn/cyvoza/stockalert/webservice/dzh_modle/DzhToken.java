/*
 * Token response model extending DzhResp. getToken reads the inherited Err field and returns the
 * token of the first RepDataToken entry when Err is 0, and an empty string otherwise.
 */
package cn.cyvoza.stockalert.webservice.dzh_modle;

import cn.cyvoza.stockalert.webservice.DzhResp;

public class DzhToken extends DzhResp {

    Data Data;

    public String getToken() {
        // When Err is 0, Data must be present with at least one RepDataToken; otherwise this
        // throws rather than returning an empty string.
        return Err == 0 ? Data.RepDataToken[0].token : "";
    }


    public static final class Data {
        int Id;
        RepDataToken[] RepDataToken;

        public static final class RepDataToken {
            String appid;
            String token;
            long duration;
            long create_time;
            int result;
        }

    }
}
