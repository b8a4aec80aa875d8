/*
 * Search result holding a type, an id and the matched word. Two results are equal when all three
 * fields match, with nulls handled in equals and hashCode.
 */
package cn.cyvoza.stockalert.webservice.modle;

import java.io.Serializable;

public class AnalyseSearchInfo implements Serializable {
    public String rtype;
    public String rid;
    public String word;

    /**
     * Needs rtype to be non-null. A result counts as a stock only when rtype is exactly "stock".
     */
    public boolean isStock(){
        return rtype.equals(TYPE_STOCK);
    }

    public static final String TYPE_STOCK = "stock";
    /**
     * Declared alongside TYPE_STOCK, but nothing in this class reads it.
     */
    public static final String TYPE_ANALYSE = "analyst";

    /**
     * Requires the exact same runtime class, so an instance never equals an instance of a
     * subclass. A null field matches only a null field.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AnalyseSearchInfo that = (AnalyseSearchInfo) o;

        if (word != null ? !word.equals(that.word) : that.word != null) return false;
        if (rtype != null ? !rtype.equals(that.rtype) : that.rtype != null) return false;
        return rid != null ? rid.equals(that.rid) : that.rid == null;

    }

    /**
     * Combines word, rtype and rid with the usual factor of 31, in line with equals. All three
     * fields null gives 0.
     */
    @Override
    public int hashCode() {
        int result = word != null ? word.hashCode() : 0;
        result = 31 * result + (rtype != null ? rtype.hashCode() : 0);
        result = 31 * result + (rid != null ? rid.hashCode() : 0);
        return result;
    }
}
