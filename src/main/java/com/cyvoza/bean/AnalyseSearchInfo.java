/*
 * Holds one search result entry (a word, an rtype and an rid) and defines value equality and
 * hashing over those three fields, so entries can be compared or used as keys in hash-based
 * collections.
 */
package com.cyvoza.bean;

import java.io.Serializable;

public class AnalyseSearchInfo implements Serializable {
    public static final String TYPE_STOCK = "stock";
    public static final String TYPE_ANALYSE = "analyst";
    public String word;
    public String rtype;
    public String rid;

    /**
     * Calls equals on the field rather than on the constant, so a null rtype throws
     * NullPointerException instead of returning false.
     */
    public boolean isStock() {
        return rtype.equals(TYPE_STOCK);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass())
            return false;

        AnalyseSearchInfo that = (AnalyseSearchInfo) o;

        // Null-safe comparison: two null values count as equal, while null against non-null does
        // not.
        if (word != null ? !word.equals(that.word) : that.word != null)
            return false;
        if (rtype != null ? !rtype.equals(that.rtype) : that.rtype != null)
            return false;
        return rid != null ? rid.equals(that.rid) : that.rid == null;
    }

    @Override
    public int hashCode() {
        // Combines the same three fields that equals compares, using multiplier 31, with null
        // adding 0, so equal objects always get equal hashes.
        int result = word != null ? word.hashCode() : 0;
        result = 31 * result + (rtype != null ? rtype.hashCode() : 0);
        result = 31 * result + (rid != null ? rid.hashCode() : 0);
        return result;
    }
}
