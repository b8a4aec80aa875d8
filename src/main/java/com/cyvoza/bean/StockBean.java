/*
 * Public string fields for one stock in MainBean.stocks; effect and upDownRate are kept as text
 * too.
 */
package com.cyvoza.bean;

import java.io.Serializable;

public class StockBean implements Serializable {

    public String iCode;
    public String eCode;
    public String name;
    public String banKuai;
    public String effect;
    public String upDownRate;
    public String code;
    public String updatedAt;
    public String desc;

}
