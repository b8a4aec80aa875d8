/*
 * Holds the app's shared constant strings: base URLs for each backend, web-page links,
 * query-string fragments and event keys. The HTTP_* and page fields pick the debug or release
 * value through the isDebug switch. That choice is made once, when the class is first loaded.
 */
package cn.cyvoza.stockalert;

public class Constants {
    /**
     * 调试网络开关
     */
    private static boolean isDebug = false;
    //网络常量地址
    public static final String HTTP_HOST = isDebug ? Constants.DEBUG_HOST : Constants.RELEASE_HOST;
    public static final String HTTP_EFFECT = isDebug ? Constants.DEBUG_EFFECT : Constants.RELEASE_EFFECT;
    public static final String HTTP_ANALYST = isDebug ? Constants.DEBUG_ANALYST : Constants.RELEASE_ANALYST;
    public static final String HTTP_PAY = isDebug ? Constants.DEBUG_PAY : Constants.RELEASE_PAY;
    public static final String HTTP_MH5 = isDebug ? Constants.DEBUG_MH5 : Constants.RELEASE_MH5;
    public static final String OPEN_ACCOUNT = isDebug ? Constants.DEBUG_OPEN_ACCOUNT : Constants.RELEASE_OPEN_ACCOUNT;
    public static final String TRADE = isDebug ? Constants.DEBUG_TRADE : Constants.RELEASE_TRADE;


    public static final String DEBUG_HOST = "http://dev.api.quotes.example/"; //internet
    public static final String DEBUG_EFFECT = "http://dev.effect.api.quotes.example/"; //internet
    public static final String DEBUG_ANALYST = "http://dev.analyst.quotes.example/"; //internet
    public static final String DEBUG_PAY = "http://dev.payment.company.example:8080/"; //internet
    public static final String DEBUG_MH5 = "http://dev.mh5.quotes.example/"; //internet
    public static final String DEBUG_OPEN_ACCOUNT = "http://203.0.113.10:8082"; //internet
    public static final String DEBUG_TRADE = "http://203.0.113.9:8082/trade/m1/trade/index.html"; //internet

    public static final String RELEASE_HOST = "http://pdt.api.quotes.example/"; //internet
    public static final String RELEASE_EFFECT = "http://effect.api.quotes.example/"; //internet
    public static final String RELEASE_ANALYST = "http://analyst.quotes.example/"; //internet
    public static final String RELEASE_PAY = "http://payment.company.example:8080/"; //internet
    public static final String RELEASE_MH5 = "http://mh5.quotes.example/";
    public static final String IMAGE_HOST = "http://img.quotes.example/";  //图片地址
    public static final String RELEASE_OPEN_ACCOUNT = "http://m.broker.example/kh/m/open/index.html?recommand_id=000000"; //开户网址
    public static final String RELEASE_TRADE = "https://8.broker.example/trade/m1/trade/index.html?&LY=000000#!/account/index.html"; //交易网址



    //tab切换通知关键字
    public static final String LOCAL_ACTION = "LOCAL_ACTION";
    /**
     * Has the same text as the recommand_id query value in RELEASE_OPEN_ACCOUNT.
     */
    public static final String RECOMMAND_ID = "000000";
    /**
     * Both fragments end with "=", so callers append the invitation code or news id right after
     * them.
     */
    public static final String URL_INVITE_REL = "?type=invitation&invitationCode=";
    public static final String URL_TOPNEWS_SHARE = "?type=share&newsId=";

    public static final String TEST_ID = "TEST_ID_PLACEHOLDER";
    public static final String TEST_PWD = "TEST_PWD_PLACEHOLDER";

}
