/*
 * Serializable summary of a hot stock: counts, force index, rank and the highest and lowest target
 * prices, with timestamps kept as strings.
 */
package cn.cyvoza.stockalert.webservice.modle;

import java.io.Serializable;

public class HotStockDetail implements Serializable{
    public String _id;
    public String sCode;
    public int count;
    public double forceIndex;
    public int rank;
    public double maxFTargetPriceH;
    public double minFTargetPriceL;
    public String sName;
    public String createdAt;
    public String updatedAt;
}
