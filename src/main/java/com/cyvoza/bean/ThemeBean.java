/*
 * Public string fields for one theme in MainBean.themes, with effect and updatedAt kept as text.
 */
package com.cyvoza.bean;

import java.io.Serializable;

public class ThemeBean implements Serializable {
    public String iCode;
    public String eCode;
    public String name;
    public String desc;
    public String banKuai;
    public String effect;
    public String updatedAt;
}
