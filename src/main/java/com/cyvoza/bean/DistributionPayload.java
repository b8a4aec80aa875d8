/*
 * Serializable record of a source type, a name and an integer count.
 */
package com.cyvoza.bean;

import java.io.Serializable;

public class DistributionPayload implements Serializable {

    public String sourceType;
    public String name;
    public int count;

}
