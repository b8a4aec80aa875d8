/*
 * Serializable holder for three public response fields: Qid, Err, Counter.
 */
package cn.cyvoza.stockalert.webservice;

import java.io.Serializable;

public class DzhResp implements Serializable{

  public String Qid;

  public int Err;

  public int Counter;//	流水号
}
