/*
 * Common header of StkData and StockToken: Qid, Counter and an Err code, where StockToken.getToken
 * treats 0 as success.
 */
package com.cyvoza.bean;

import java.io.Serializable;

public class StockResp implements Serializable {
    public String Qid;
    public int Err;
    public int Counter;
}
