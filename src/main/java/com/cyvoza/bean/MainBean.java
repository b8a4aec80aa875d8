/*
 * Groups the stock, theme and effect lists carried in one serializable response.
 */
package com.cyvoza.bean;

import java.io.Serializable;
import java.util.List;

public class MainBean implements Serializable {
    public List<StockBean> stocks;
    public List<ThemeBean> themes;
    public List<EffectBean> topInfos;

}
