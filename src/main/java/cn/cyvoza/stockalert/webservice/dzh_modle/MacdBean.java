/*
 * Parses a Macd JSON response into its Macd. parseMacd clears Data, then for each ShuJu entry
 * reads ShiJian and JieGuo[0..2] and appends a MacdData. It also widens range with all three
 * values. range is never reset, so it spans every parse this bean has done.
 */
package cn.cyvoza.stockalert.webservice.dzh_modle;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MacdBean {
    // [0] = maximum, [1] = minimum
    float[] range = new float[]{Float.MIN_VALUE, Float.MAX_VALUE};

    Macd macd = new Macd();

    public MacdBean() {
        macd.Data = new ArrayList<>();
    }

    public Macd getMacd() {
        return macd;
    }

    public void parseMacd(String json) {
        try {
            JSONArray JieGuo = new JSONObject(json).getJSONObject("Data").getJSONArray("RepDataZhiBiaoShuChu").getJSONObject(0).getJSONArray("ShuJu");
            macd.Data.clear();
            for (int i = 0; i < JieGuo.length(); i++) {
                JSONObject s = JieGuo.optJSONObject(i);
                if (s != null) {
                    // This local named macd shadows the field, so inside the loop the field is
                    // reached only through addData.
                    Macd.MacdData macd = new Macd.MacdData();
                    JSONArray mcadJieGuo = s.getJSONArray("JieGuo");
                    macd.setShiJian(s.getLong("ShiJian"));
                    macd.setDif((float) mcadJieGuo.getDouble(0));
                    macd.setDea((float) mcadJieGuo.getDouble(1));
                    macd.setM((float) mcadJieGuo.getDouble(2));
                    setRange(macd.getDif());
                    setRange(macd.getDea());
                    setRange(macd.getM());
                    addData(macd);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void addData(Macd.MacdData macdData) {
        if (macd == null) {
            return;
        }
        if (macd.getData() == null) {
            return;
        }
        macd.getData().add(macdData);
    }

    /**
     * Widens range to take in the value: for example, {1.5, -0.2} with 2.0 becomes {2.0, -0.2}.
     */
    public void setRange(float min) {
        range[0] = compareTo(range[0], min) > 0 ? range[0] : min;
        range[1] = compareTo(range[1], min) < 0 ? range[1] : min;
    }

    public float[] getRange() {
        return range;
    }

    /**
     * Compares the exact values of both floats. A NaN or infinite input makes the BigDecimal
     * constructor throw NumberFormatException.
     */
    public static int compareTo(float val, float val2) {
        BigDecimal bd1 = new BigDecimal(val);
        BigDecimal bd2 = new BigDecimal(val2);
        return bd1.compareTo(bd2);
    }
}
