/*
 * Turns lists into comma-separated code strings. The first overload keeps entries whose first five
 * characters match one of the given prefixes, skipping four fixed codes; it takes up to half the
 * quota from the front of the list and the rest from the back. The second overload joins every
 * string. Both return null for a null list and an empty string when nothing is kept.
 */
package cn.cyvoza.stockalert.webservice.dzh_modle;

import java.util.Iterator;
import java.util.List;

public class DzhUtil {
    public static String formatCode(List<Sort.Data.RepDataPaiXu> data, int count, String... hy) {
        if (data == null) return null;
        // A count of zero or less becomes the list size, so 0 over ten items gives count 10 and a
        // front share of 5.
        if (count <= 0) count = data.size();
        int picked = 0;
        int c = count / 2;//获取涨幅或跌幅的元素个数
        String code = "";
        for (int i = 0; i < data.size(); i++) {//默认获取前后各一半的数据，可自行修改
            String pre = data.get(i).getObj().substring(0, 5);
            for (String pre2 : hy) {
                if (pre.equals(pre2) & picked < c
                        & !data.get(i).getObj().equals("B$993806") & !data.get(i).getObj().equals("B$993505") & !data.get(i).getObj().equals("B$993084") & !data.get(i).getObj().equals("B$993245")) {
                    code = code + data.get(i).getObj() + ",";
                    picked++;
                }
            }
        }
        // Walks backward until picked reaches count. With count 7 the front pass takes at most 3
        // (7/2), so this pass can add 4 or more.
        for (int i = data.size() - 1; i > 0; i--) {
            String pre = data.get(i).getObj().substring(0, 5);
            for (String la2 : hy)
                if (pre.equals(la2) & picked < count
                        & !data.get(i).getObj().equals("B$993806") & !data.get(i).getObj().equals("B$993505") & !data.get(i).getObj().equals("B$993084") & !data.get(i).getObj().equals("B$993245")) {
                    code = code + data.get(i).getObj() + ",";
                    picked++;
                }
        }
        // Cuts the final comma, so "A,B," becomes "A,B".
        code = code.isEmpty() ? code : code.substring(0, code.lastIndexOf(','));
        return code;
    }

    public static String formatCode(List<String> data) {
        if (data == null) return null;
        String ret = "";
        Iterator<String> iterator = data.iterator();
        while (iterator.hasNext()) {
            ret += iterator.next() + ",";
        }
        return ret.isEmpty() ? ret : ret.substring(0, ret.lastIndexOf(','));
    }
}
