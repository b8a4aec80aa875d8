package cn.cyvoza.stockalert.bean;

import java.util.List;

public class WarnBean {
    private List<Infos> infos;

    public List<Infos> getInfos() {
        return infos;
    }

    public static class Infos {
    }

    public static class Methods {
        private String selected;

        public String getSelected() {
            return selected;
        }
    }
}
