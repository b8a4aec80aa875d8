/*
 * Parses a JSON response into the Macd held by this bean and tracks a running range over every
 * parsed value. parseMacd walks Data.RepDataZhiBiaoShuChu[0].ShuJu and builds one MacdData per
 * object entry. It widens range with the point's three floats and then appends the point through
 * addData. Each parse clears the list, but range is never reset, so it covers all values seen
 * since construction.
 */
package com.obsarex.webservice.dzh_modle;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MacdBean {

    Macd macd;
    /**
     * range[0] keeps the larger of itself and each value, and range[1] keeps the smaller; for
     * example, values 0.5 then -0.2 leave range[0]=0.5 and range[1]=-0.2.
     */
    float[] range;

    public MacdBean() {
        this.range = new float[]{Float.MIN_VALUE,Float.MAX_VALUE};
        macd = new Macd();
        macd.Data = new ArrayList<>();
    }

    public Macd getMacd() {
        return macd;
    }

    public void parseMacd(String res){
        try{
            JSONArray root = new JSONObject(res).getJSONObject("Data").getJSONArray("RepDataZhiBiaoShuChu").getJSONObject(0).getJSONArray("ShuJu");
            // The list is cleared only after the whole path resolves, so a response missing that
            // path keeps the old list; a failure inside the loop leaves the entries added so far.
            macd.Data.clear();
            for (int i = 0; i < root.length(); i++) {
                JSONObject jsonData = root.optJSONObject(i);
                if(jsonData!=null){
                    Macd.MacdData statData = new Macd.MacdData();
                    JSONArray array = jsonData.getJSONArray("JieGuo");
                    statData.setShiJian(jsonData.getLong("ShiJian"));
                    statData.setDif((float)array.getDouble(0));
                    statData.setDea((float)array.getDouble(1));
                    statData.setM((float)array.getDouble(2));
                    setRange(statData.getDif());
                    setRange(statData.getDea());
                    setRange(statData.getM());
                    addData(statData);
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    public void addData(Macd.MacdData data){
        if(macd!=null&&macd.getData()!=null){
            macd.getData().add(data);
        }
    }

    public void setRange(float value){
        range[0] = compareTo(range[0],value)>0?range[0]:value;
        range[1] = compareTo(range[1],value)<0?range[1]:value;
    }

    public float[] getRange(){
        return range;
    }

    public static int compareTo(float a,float b){
        // new BigDecimal(float) keeps the exact binary value, so the result follows float
        // ordering; NaN or infinite input throws NumberFormatException.
        BigDecimal bigDecimal1 = new BigDecimal(a);
        BigDecimal bigDecimal2 = new BigDecimal(b);
        return bigDecimal1.compareTo(bigDecimal2);
    }
}
