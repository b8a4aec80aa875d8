/*
 * Serializable news item whose identity is its title with punctuation and spaces removed. hashCode
 * deletes each chs entry from Title, and equals compares only those hashes. Two items whose titles
 * differ only in those characters count as equal whatever their ids or sources, so hash sets keep
 * only one of them. From starts at -1.
 */
package cn.cyvoza.stockalert.webservice.dzh_modle;

import java.io.Serializable;

public class DzhNewsInfo implements Serializable {
    public int NewsId;
    public String Date;
    public String Title;
    public String Source;
    public String Context;
    public int From = -1;

    public void setTitle(String title) {
        Title = title;
    }

    public String getTitle() {
        return Title;
    }

    // 计算哈希时从标题中去掉的标点和空格
    static final String[] chs = new String[]{"，", "。", " ", "！", "？", "：", "、", "；", ":", ",", "\\.", ";", "?", "!",};

    @Override
    public int hashCode() {
        // Each chs entry is passed to replaceAll as a regular expression, which is why the period
        // is written escaped.
        String result = null;
        if (this.Title != null) {
            result = this.Title;
            try {
                for (String ch : chs) {
                    result = result.replaceAll(ch, "");
                }
            } catch (Exception e) {
            }
        } else {
            // Every item with a null title hashes to 0, so all such items are equal to each other.
            return 0;
        }
        // For example "A，B" and "A B" both reduce to "AB" and get the same hash.
        return result.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DzhNewsInfo person = (DzhNewsInfo) o;
        return hashCode() == person.hashCode();
    }
}
