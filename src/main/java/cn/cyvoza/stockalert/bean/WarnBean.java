package cn.cyvoza.stockalert.bean;

import java.util.List;

/**
 * A stock's alert settings: the five levels (infos) and the push methods with their selected flags.
 */
public class WarnBean {
    private List<Infos> infos;
    public List<Methods> method;

    public List<Infos> getInfos() {
        return infos;
    }

    public static class Infos {
        public String value;
    }

    public static class Methods {
        private String selected;

        public String getSelected() {
            return selected;
        }
    }
}
