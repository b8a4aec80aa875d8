/*
 * StockPayload subclass adding a public name, an eCode and a double effect.
 */
package cn.cyvoza.stockalert.webservice.modle;

import com.cyvoza.bean.StockPayload;

public class ThemeInfo extends StockPayload {
    public String name;
    public String eCode;
    public double effect;
}
