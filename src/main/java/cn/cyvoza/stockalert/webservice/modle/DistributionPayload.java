/*
 * Serializable record of a count together with a name and a source type, with no logic.
 */
package cn.cyvoza.stockalert.webservice.modle;

import java.io.Serializable;

public class DistributionPayload implements Serializable {
    public int count;
    public String name;
    public String sourceType;

}
