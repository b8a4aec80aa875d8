/*
 * A content list of PlanetPops, each with an int type and a url. The class gives no meaning to the
 * type values, and getContent may return null.
 */
package cn.cyvoza.stockalert.bean;

import java.util.List;

public class PlanetConfigPop {
    private List<PlanetPops> content;

    public List<PlanetPops> getContent() {
        return content;
    }

    public static class PlanetPops {
        private int type;
        private String url;

        public int getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }
    }
}
