/*
 * A description plus a list of Rule entries, each holding one desc text. getRule returns the list
 * itself, which may be null.
 */
package cn.cyvoza.stockalert.bean;

import java.util.List;

public class ApprentWellInfo {
    private String description;
    private List<Rule> rule;

    public String getDescription() {
        return description;
    }

    public List<Rule> getRule() {
        return rule;
    }

    public static class Rule {
        private String desc;

        public String getDesc() {
            return desc;
        }
    }
}
