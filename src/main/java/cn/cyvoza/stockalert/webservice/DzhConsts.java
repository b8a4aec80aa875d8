/*
 * Builds each gateway request as a path-and-query string by plain concatenation and hands it to
 * the bus through send or send2; nothing here opens a socket or reads an answer. The FIELD_ lists
 * are shared comma-separated field names, and the BLOCK prefixes start gql block paths. Arguments
 * go in unescaped, exactly as passed, and ints and booleans print as Java renders them, e.g.
 * desc=true or start=-4. dzh_cancel posts through send and dzh_cancel2 through send2, matching the
 * two routes requests take.
 */
package cn.cyvoza.stockalert.webservice;

import cn.cyvoza.stockalert.Consts;
import cn.cyvoza.stockalert.webservice.dzh_modle.DzhEvent;
import cn.cyvoza.stockalert.webservice.dzh_modle.DzhEvent2;

import com.framework.util.BusProvider;

/**
 * The quote gateway's hosts, and its socket requests. Each request is a path with its query, e.g.
 * "/stkdata?obj=SH600000&field=ZuiXinJia&sub=1&qid=quote", sent as one text frame; each answer
 * is a JSON frame {"Qid":qid,"Err":0,"Counter":n,"Data":{...}}. With sub=1 the gateway pushes a
 * new answer whenever the data changes, until "/cancel?qid=..." ends it.
 * <p>
 * The dzh_*2 requests (and the newer ones) post DzhEvent2, which DzhClient sends on the socket of
 * the stored quote type, answered as MESSAGE2; the others post DzhEvent, which DzhClient sends
 * on the first socket, answered as MESSAGE.
 */
public class DzhConsts {
    // FlashActivity replaces it with the domain of the app's configuration
    public static String DZH_HOST = Consts.backend("https://gw.yundzh.com/");
    /**
     * Final, unlike DZH_HOST, so these keep the value Consts.backend returned when the class
     * loaded.
     */
    public static final String HS_HOST = Consts.backend("https://gw.yundzh.com/");
    /**
     * The only host here with a path segment after the domain.
     */
    public static final String DHQ_HOST = Consts.backend("https://gw.yundzh.com/ws");
    public static final String DHQ_HTTP_HOST = Consts.backend("https://gw.yundzh.com/");

    /**
     * Used by the plain, ordered, whole-market and single-row stkdata requests, so a change here
     * reaches all of them.
     */
    static final String FIELD_STKDATA = "ZhongWenJianCheng,ZuiXinJia,ZhangFu,ShiFouTingPai,ZhangDie,FenZhongZhangFu5,LingZhangGu,DaDanDangRiLiuRuE";
    /**
     * Split over two literals; the trailing comma after ZhangTing keeps it apart from DieTing once
     * they are joined. Every name here has a same-named field in StkDataDetail.RepDataStkData.
     */
    static final String FIELD_DETAIL = "ZhongWenJianCheng,ZuiXinJia,ZhangFu,ZhangDie,FenZhongZhangFu5,ShiFouTingPai,ZuiGaoJia,ZuiDiJia,ChengJiaoLiang,ChengJiaoE,KaiPanJia,ZuoShou,ZhangTing,"
            + "DieTing,LiangBi,JunJia,HuanShou,ZhenFu,WeiBi,WaiPan,NeiPan,LiuTongAGu,LiuTongShiZhi,ZongShiZhi,ShiYingLv,ShiJingLv,ZongGuBen";
    /**
     * A shorter list, used by simpleQuote and dzh_stkdata_theme_orderby.
     */
    static final String FIELD_SORT = "ZhongWenJianCheng,ZhangFu,ZhangDie,ZuiXinJia,ShiFouTingPai";
    /**
     * Used by getZijinMapQuote, dzh_custom_zijin and dzh_theme_stocks_zijin_gpl, and with HuanShou
     * appended by dzh_hsrank.
     */
    static final String FIELD_ZIJIN = "ZhongWenJianCheng,ZuiXinJia,ZhangFu,ZhangDie,ShiFouTingPai,ChengJiaoE,ZiJinJingLiuRu,DaDanDangRiLiuRuE,ZongMaiRu";
    static final String FIELD_HUANSHOU = "ZhongWenJianCheng,ZuiXinJia,ZhangFu,ZhangDie,ShiFouTingPai,HuanShou,LiangBi,ChengJiaoE";
    /**
     * ZuoShou, then WeiTuoMaiRu and WeiTuoMaiChu prices and amounts for levels 1 to 5, 21 names in
     * all, matching the order-book fields of StkDataDetail.RepDataStkData.
     */
    static final String FIELD_SELL = "ZuoShou,WeiTuoMaiRuJia1,WeiTuoMaiRuJia2,WeiTuoMaiRuJia3,WeiTuoMaiRuJia4,WeiTuoMaiRuJia5,"
            + "WeiTuoMaiRuLiang1,WeiTuoMaiRuLiang2,WeiTuoMaiRuLiang3,WeiTuoMaiRuLiang4,WeiTuoMaiRuLiang5,"
            + "WeiTuoMaiChuJia1,WeiTuoMaiChuJia2,WeiTuoMaiChuJia3,WeiTuoMaiChuJia4,WeiTuoMaiChuJia5,"
            + "WeiTuoMaiChuLiang1,WeiTuoMaiChuLiang2,WeiTuoMaiChuLiang3,WeiTuoMaiChuLiang4,WeiTuoMaiChuLiang5";
    /**
     * Shared by all three /quote/l2stat requests.
     */
    static final String FIELD_L2STAT = "ShiJian,DaDanLiuRuJinE,DaDanLiuChuJinE";
    /**
     * Ends in a slash so a name appended to it becomes the last path segment, e.g. gql= followed
     * by BLOCK + name.
     */
    static final String BLOCK = "block=股票/大智慧自定义/指数板块/";
    /**
     * A complete block path with no trailing slash, used as is.
     */
    static final String BLOCK_A = "block=股票/市场分类/全部A股";

    /**
     * Package-private; code in other packages goes through the public builders below.
     */
    static void send(String request) {
        BusProvider.getInstance().post(new DzhEvent(request));
    }

    static void send2(String request) {
        BusProvider.getInstance().post(new DzhEvent2(request));
    }

    public static void dzh_cancel(String qid) {
        send("/cancel?qid=" + qid);
    }

    public static void dzh_cancel2(String qid) {
        send2("/cancel?qid=" + qid);
    }

    /**
     * e.g. dzh_stkdata("SH600000", 1, 0, "q1") sends
     * /stkdata?obj=SH600000&field=<FIELD_STKDATA>&count=1&sub=0&qid=q1.
     */
    public static void dzh_stkdata(String obj, int count, int sub, String qid) {
        send("/stkdata?obj=" + obj + "&field=" + FIELD_STKDATA + "&count=" + count + "&sub=" + sub + "&qid=" + qid);
    }

    /**
     * Same string as dzh_stkdata, posted through send2 instead.
     */
    public static void dzh_stkdata2(String obj, int count, int sub, String qid) {
        send2("/stkdata?obj=" + obj + "&field=" + FIELD_STKDATA + "&count=" + count + "&sub=" + sub + "&qid=" + qid);
    }

    /**
     * Unlike dzh_stkdata, no count parameter is added.
     */
    public static void dzh_stkdata_detail(String obj, int sub, String qid) {
        send("/stkdata?obj=" + obj + "&field=" + FIELD_DETAIL + "&sub=" + sub + "&qid=" + qid);
    }

    public static void dzh_stkdata_detail2(String obj, int sub, String qid) {
        send2("/stkdata?obj=" + obj + "&field=" + FIELD_DETAIL + "&sub=" + sub + "&qid=" + qid);
    }

    /**
     * Posted through send2 although its name lacks the 2 suffix.
     */
    public static void simpleQuote(String obj, int count, int sub, String qid) {
        send2("/stkdata?obj=" + obj + "&field=" + FIELD_SORT + "&count=" + count + "&sub=" + sub + "&qid=" + qid);
    }

    /**
     * Builds the same string as getNetQuoteInfos below.
     */
    public static void quoteStockRow(String obj, int sub, String qid) {
        send2("/stkdata?obj=" + obj + "&field=" + FIELD_STKDATA + "&sub=" + sub + "&qid=" + qid);
    }

    public static void getNetQuoteInfos(String obj, int sub, String qid) {
        send2("/stkdata?obj=" + obj + "&field=" + FIELD_STKDATA + "&sub=" + sub + "&qid=" + qid);
    }

    public static void getZijinMapQuote(String obj, int sub, String qid) {
        send2("/stkdata?obj=" + obj + "&field=" + FIELD_ZIJIN + "&sub=" + sub + "&qid=" + qid);
    }

    /**
     * getZijinMapQuote with sub fixed at 1.
     */
    public static void dzh_custom_zijin(String obj, String qid) {
        send2("/stkdata?obj=" + obj + "&field=" + FIELD_ZIJIN + "&sub=1&qid=" + qid);
    }

    public static void dzh_stkdata_huanshou(String obj, int sub, String qid) {
        send2("/stkdata?obj=" + obj + "&field=" + FIELD_HUANSHOU + "&sub=" + sub + "&qid=" + qid);
    }

    /**
     * Goes through send, not send2.
     */
    public static void dzh_stkdata_sell(String obj, int sub, String qid) {
        send("/stkdata?obj=" + obj + "&field=" + FIELD_SELL + "&sub=" + sub + "&qid=" + qid);
    }

    /**
     * Asks only for RongZiRongQuanBiaoJi and adds no sub parameter.
     */
    public static void dzh_margin_trade(String obj, String qid) {
        send("/stkdata?obj=" + obj + "&field=RongZiRongQuanBiaoJi&qid=" + qid);
    }

    /**
     * desc prints as true or false; count and sub are written as decimal ints.
     */
    public static void dzh_stkdata_orderby(String obj, String orderby, boolean desc, int count, int sub, String qid) {
        send("/stkdata?obj=" + obj + "&field=" + FIELD_STKDATA + "&orderby=" + orderby + "&desc=" + desc + "&count=" + count + "&sub=" + sub + "&qid=" + qid);
    }

    public static void dzh_stkdata_orderby2(String obj, String orderby, boolean desc, int count, int sub, String qid) {
        send2("/stkdata?obj=" + obj + "&field=" + FIELD_STKDATA + "&orderby=" + orderby + "&desc=" + desc + "&count=" + count + "&sub=" + sub + "&qid=" + qid);
    }

    // the whole A-share market ranked by orderby
    public static void dzh_stkdata_gql(String orderby, boolean desc, int start, int count, int sub, String qid) {
        // gql selects BLOCK_A instead of an obj list; start and count are passed through
        // unchanged.
        send("/stkdata?gql=" + BLOCK_A + "&field=" + FIELD_STKDATA + "&orderby=" + orderby + "&desc=" + desc + "&start=" + start + "&count=" + count + "&sub=" + sub + "&qid=" + qid);
    }

    // 沪深 ranking lists
    public static void dzh_hsrank(String orderby, boolean desc, String qid) {
        // HuanShou is appended to FIELD_ZIJIN; start=0, count=10 and sub=1 are fixed, so only
        // orderby and desc vary.
        send2("/stkdata?gql=" + BLOCK_A + "&field=" + FIELD_ZIJIN + ",HuanShou&orderby=" + orderby + "&desc=" + desc + "&start=0&count=10&sub=1&qid=" + qid);
    }

    // a theme's constituents ranked by ZhangFu
    public static void dzh_stkdata_theme_orderby(String name, int count, String qid) {
        // Order is fixed to ZhangFu descending and sub to 1; only the theme name and count vary.
        send2("/stkdata?gql=" + BLOCK + name + "&field=" + FIELD_SORT + "&orderby=ZhangFu&desc=true&count=" + count + "&sub=1&qid=" + qid);
    }

    // the money flow of a theme's constituents, the theme being found in the given block group
    public static void dzh_theme_stocks_zijin_gpl(String group, String name, boolean desc, String qid) {
        // Builds the path from group rather than BLOCK; rows are ordered by ZongMaiRu.
        send2("/stkdata?gql=block=股票/" + group + "/" + name + "&field=" + FIELD_ZIJIN + "&orderby=ZongMaiRu&desc=" + desc + "&sub=1&qid=" + qid);
    }

    // the stocks of a theme's block
    public static void dzh_block(String name, int sub, String qid) {
        // /blockobj takes the same BLOCK + name path as the stkdata theme requests.
        send("/blockobj?gql=" + BLOCK + name + "&sub=" + sub + "&qid=" + qid);
    }

    // a theme block's money flow over the last cfdays days
    public static void dzh_blockstate(String name, int cfdays, int sub, String qid) {
        // cfdays goes into the query unchanged; the field is fixed to ZiJinLiuXiang.
        send("/blockstat?gql=" + BLOCK + name + "&field=ZiJinLiuXiang&cfdays=" + cfdays + "&sub=" + sub + "&qid=" + qid);
    }

    public static void dzh_sort(String market, boolean desc, int count, int sub, String qid) {
        // Sends field=ZhangFu with the market name; no obj is given.
        send("/sort/range?market=" + market + "&field=ZhangFu&desc=" + desc + "&count=" + count + "&sub=" + sub + "&qid=" + qid);
    }

    public static void dzh_kline(String obj, String period, int start, int count, int split, int sub, String qid) {
        // All seven arguments are passed through unchanged.
        send2("/quote/kline?obj=" + obj + "&period=" + period + "&start=" + start + "&count=" + count + "&split=" + split + "&sub=" + sub + "&qid=" + qid);
    }

    // minute lines of the days from begin_time on
    public static void dzh_day(String obj, String period, String begin_time, String qid) {
        // start=1 is fixed and no sub parameter is sent.
        send2("/quote/kline?obj=" + obj + "&period=" + period + "&begin_time=" + begin_time + "&start=1&qid=" + qid);
    }

    public static void dzh_min(String obj, int sub, String qid) {
        send2("/quote/min?obj=" + obj + "&sub=" + sub + "&qid=" + qid);
    }

    public static void dzh_quote_tick(String obj, int sub, String qid) {
        // Fixed start=-50 and count=50; only obj, sub and qid vary.
        send2("/quote/tick?obj=" + obj + "&start=-50&count=50&sub=" + sub + "&qid=" + qid);
    }

    public static void dzh_l2stat(String obj, int sub, String qid) {
        send("/quote/l2stat?obj=" + obj + "&field=" + FIELD_L2STAT + "&sub=" + sub + "&qid=" + qid);
    }

    public static void dzh_l2stat_day(String obj, int start, int count, int sub, String qid) {
        // Adds period=1day and start and count to dzh_l2stat's query; dzh_l2stat_day2 builds the
        // same string through send2.
        send("/quote/l2stat?obj=" + obj + "&period=1day&field=" + FIELD_L2STAT + "&start=" + start + "&count=" + count + "&sub=" + sub + "&qid=" + qid);
    }

    public static void dzh_l2stat_day2(String obj, int start, int count, int sub, String qid) {
        send2("/quote/l2stat?obj=" + obj + "&period=1day&field=" + FIELD_L2STAT + "&start=" + start + "&count=" + count + "&sub=" + sub + "&qid=" + qid);
    }

    public static void dzh_l2stat_capitalinflow(String obj, String qid) {
        // Only obj and qid are sent.
        send2("/l2stat/capitalinflow?obj=" + obj + "&qid=" + qid);
    }

    /**
     * This and the three methods below differ only in the indicator name they hand to
     * dzh_indicator.
     */
    public static void dzh_macd(String obj, int start, int count, String period, int split, int sub, String qid) {
        dzh_indicator(obj, "MACD", start, count, period, split, sub, qid);
    }

    public static void dzh_kdj(String obj, int start, int count, String period, int split, int sub, String qid) {
        dzh_indicator(obj, "KDJ", start, count, period, split, sub, qid);
    }

    public static void dzh_rsi(String obj, int start, int count, String period, int split, int sub, String qid) {
        dzh_indicator(obj, "RSI", start, count, period, split, sub, qid);
    }

    public static void dzh_boll(String obj, int start, int count, String period, int split, int sub, String qid) {
        dzh_indicator(obj, "BOLL", start, count, period, split, sub, qid);
    }

    static void dzh_indicator(String obj, String name, int start, int count, String period, int split, int sub, String qid) {
        // Posts through send2, while dzh_ma and dzh_zhibiao use send, so their answers come back
        // on different routes.
        send2("/indicator/calc?obj=" + obj + "&name=" + name + "&start=" + start + "&count=" + count + "&period=" + period + "&split=" + split + "&sub=" + sub + "&qid=" + qid);
    }

    // moving averages with the given parameters, e.g. "5,10,20"
    public static void dzh_ma(String obj, String period, String parameter, int split, int sub, String qid) {
        // parameter goes in unescaped, so its commas reach the query as written.
        send("/indicator/calc?obj=" + obj + "&name=MA&period=" + period + "&parameter=" + parameter + "&split=" + split + "&sub=" + sub + "&qid=" + qid);
    }

    public static void dzh_zhibiao(String obj, String name, String period, int split, int sub, String qid) {
        // Any name is accepted; unlike dzh_indicator, no start or count is sent.
        send("/indicator/calc?obj=" + obj + "&name=" + name + "&period=" + period + "&split=" + split + "&sub=" + sub + "&qid=" + qid);
    }

    public static void dzh_f10_brief(String obj, String qid) {
        // Every f10 request from here on goes through send and carries no sub parameter.
        send("/f10/gsgk?obj=" + obj + "&field=Gsmc,Dsz,Dm,Dmdzyx,Zcdz,Ssrq,Sshy,Zyfw,Dh,Gswz&qid=" + qid);
    }

    public static void dzh_f10_form(String obj, String qid) {
        send("/f10/zygc?obj=" + obj + "&field=Hy,Zysr,Zysrzb&qid=" + qid);
    }

    public static void dzh_f10_cash(String obj, String qid) {
        // start=-4 is fixed; dzh_f10_debt, dzh_f10_dividend, dzh_f10_profit, dzh_f10_target and
        // dzh_f10_holdernum share it, while dzh_f10_equity and dzh_f10_topten use start=-1.
        send("/f10/cwts/xjllbzy?obj=" + obj + "&field=date,jyxjje,tzxjje,czxjje,xjjzje&start=-4&qid=" + qid);
    }

    public static void dzh_f10_equity(String obj, String qid) {
        send("/f10/gbfh/gbjg?obj=" + obj + "&field=zgb,ltgf&start=-1&qid=" + qid);
    }

    public static void dzh_f10_debt(String obj, String qid) {
        send("/f10/cwts/zcfzbzy?obj=" + obj + "&field=date,zzc,zfz,gdqy,zbgjj&start=-4&qid=" + qid);
    }

    public static void dzh_f10_dividend(String obj, String qid) {
        send("/f10/gbfh/fhkg?obj=" + obj + "&field=Date,Mgsg,Mgzz,Mgfh,Mgp,Gqdjr,Cqcxr&start=-4&qid=" + qid);
    }

    public static void dzh_f10_manager(String obj, String qid) {
        // Sends no field list, like dzh_f10_margin, dzh_f10_profit, dzh_f10_holdernum and
        // dzh_f10_controller.
        send("/f10/glc?obj=" + obj + "&qid=" + qid);
    }

    public static void dzh_f10_margin(String obj, String qid) {
        send("/f10/dstx/rzrq?obj=" + obj + "&qid=" + qid);
    }

    public static void dzh_f10_profit(String obj, String qid) {
        send("/f10/cwts/lrfpbzy?obj=" + obj + "&start=-4&qid=" + qid);
    }

    public static void dzh_f10_target(String obj, String qid) {
        send("/f10/cwts/zycwzb?obj=" + obj + "&field=date,jbmgsy,mgjzc,mgwfplr,mggjj,mgjyxjll,jqjzcsyl&start=-4&qid=" + qid);
    }

    public static void dzh_f10_topten(String obj, String qid) {
        send("/f10/gdjc/sdgd?obj=" + obj + "&field=Gdrs,Xh,Gdmc,Cgs,Zzgs,Zjqk,Gbxz,Gsdm&start=-1&qid=" + qid);
    }

    public static void dzh_f10_holdernum(String obj, String qid) {
        send("/f10/gdjc/gdhs?obj=" + obj + "&start=-4&qid=" + qid);
    }

    public static void dzh_f10_controller(String obj, String qid) {
        send("/f10/gdjc/sjkzr?obj=" + obj + "&qid=" + qid);
    }
}
