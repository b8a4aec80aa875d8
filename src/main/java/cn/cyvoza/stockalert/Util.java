/*
 * Builds comma-separated id lists from theme and news lists. It skips null entries and entries
 * without an id, so a null list, an empty one or one with only such entries gives "".
 */
package cn.cyvoza.stockalert;

import java.util.List;

import cn.cyvoza.stockalert.webservice.modle.ThemePayload;
import cn.cyvoza.stockalert.webservice.modle.TopNews;

/**
 * The rids that the power request (/effects/topInfo) takes, comma separated.
 */
public class Util {

    /**
     * The themes' iCodes, e.g. "T1,T2"; "" for none.
     */
    public static String formatPowerRid(List<ThemePayload> themes) {
        StringBuilder sb = new StringBuilder();
        if (themes != null) {
            for (ThemePayload payload : themes) {
                if (payload != null && payload.getTheme() != null && payload.getTheme().getiCode() != null) {
                    // The comma goes before each id after the first, so there is never a leading
                    // or trailing comma; e.g. iCodes T1, null, T2 give "T1,T2".
                    if (sb.length() > 0) sb.append(',');
                    sb.append(payload.getTheme().getiCode());
                }
            }
        }
        return sb.toString();
    }

    /**
     * The news ids, e.g. "n1,n2"; "" for none.
     */
    public static String formatPowerRidNews(List<TopNews> news) {
        StringBuilder sb = new StringBuilder();
        if (news != null) {
            for (TopNews item : news) {
                if (item != null && item.getId() != null) {
                    if (sb.length() > 0) sb.append(',');
                    sb.append(item.getId());
                }
            }
        }
        return sb.toString();
    }
}
