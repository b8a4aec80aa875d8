/*
 * Builds comma-separated code strings for later requests. The first formatCode keeps codes from a
 * sorted list whose first five characters equal one of the given prefixes, taking up to half the
 * limit from the front of the list and the rest from the back. The second formatCode simply joins
 * a list of strings.
 */
package com.obsarex.webservice.dzh_modle;

import java.util.List;

/**
 * <p>描述：Dzh工具类：1. 用于提取排序两端的股票，2.格式化成字符串</p>
 */
public class DzhUtil {

    /**
     * 从排序结果的两端按市场提取代码，拼接成逗号分隔的字符串
     * @param repDataPaiXus 排序结果列表
     * @param maxs 最多截取个数(小于等于0时取列表长度)
     * @param except 要提取的市场前缀，如B$903<br/> 多个市场，如["B$903","B$985","B$986"]
     * @return 返回字符串 如"EH,SP"
     */
    public static String formatCode(List<Sort.Data.RepDataPaiXu> repDataPaiXus,int maxs,String... except) {
        if (repDataPaiXus==null) {//列表为空
            return null;
        }
        String quoteList = "";
        int count = 0;
        int headLast = 0;
        if (maxs <= 0) {
            maxs = repDataPaiXus.size();
        }
        // With maxs 5, half is 2: the head loop stops at 2 codes and the tail loop may add 3 more,
        // until count reaches 5.
        int half = maxs / 2;
        for (int i = 0; i < repDataPaiXus.size(); i++) {//从头部取前一半
            // Every Obj must have at least five characters, or substring throws.
            String market = repDataPaiXus.get(i).getObj().substring(0, 5);
            for (String mk : except) {

                // The four listed codes are always left out, whatever their prefix.
                boolean put = market.equals(mk) & count < half & !repDataPaiXus.get(i).getObj().equals("B$993806") & !repDataPaiXus.get(i).getObj().equals("B$993505") & !repDataPaiXus.get(i).getObj().equals("B$993084");

                if (!repDataPaiXus.get(i).getObj().equals("B$993245") & put) {
                    quoteList += repDataPaiXus.get(i).getObj() + ",";
                    count++;
                    // Records the last head index taken, so the tail loop stops above it and never
                    // takes the same entry twice.
                    headLast = i;
                }
            }
        }
        for (int i = repDataPaiXus.size() - 1; i > headLast; i--) {//从尾部取剩下的一半
            String market = repDataPaiXus.get(i).getObj().substring(0, 5);
            for (String mk : except) {

                boolean put = market.equals(mk) & count < maxs & !repDataPaiXus.get(i).getObj().equals("B$993806") & !repDataPaiXus.get(i).getObj().equals("B$993505") & !repDataPaiXus.get(i).getObj().equals("B$993084");

                if (!repDataPaiXus.get(i).getObj().equals("B$993245") & put) {
                    quoteList += repDataPaiXus.get(i).getObj() + ",";
                    count++;
                }
            }
        }
        // Drops the trailing comma; when nothing matches, the result is an empty string, while a
        // null list gives null.
        if (quoteList.contains(",")) {//去掉最末尾的","
            quoteList = quoteList.substring(0,quoteList.lastIndexOf(','));
        }

        return quoteList;
    }

    /**
     * 格式化板块代码列表
     * @param ministries 块代码列表
     * @return 如 "B$001,B$002"
     */
    public static String formatCode(List<String> ministries) {
        if (ministries==null) {
            return null;
        }
        String quoteList = "";
        for(String min:ministries){
            quoteList +=min + ",";
        }
        if (quoteList.contains(",")) {
            quoteList = quoteList.substring(0, quoteList.lastIndexOf(','));
        }
        return quoteList;
    }
}
