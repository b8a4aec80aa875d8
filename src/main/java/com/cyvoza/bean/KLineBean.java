/*
 * Turns a JSON table response into the KLine held by this object. The constructor creates the
 * KLine with an empty list. parseKLine clears that list and walks the header row to find the Obj
 * and Data columns, and every bar goes through addData. addData appends bars, but overwrites the
 * last bar in place when the new one has the same ShiJian. As a result, repeated updates for the
 * current bar do not create duplicates.
 */
package com.cyvoza.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KLineBean {
    KLine kLine;

    public KLineBean() {
        kLine = new KLine();
        kLine.setData(new ArrayList<KLine.KLineData>());
    }

    public KLine getKLine() {
        return kLine;
    }

    public void parseKLine(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // head and data both come from Data.JsonTbl.data[0][0]. head lists the column names,
            // and the first row of data holds the values at the same indexes, so head[i] names
            // data[i]. The string is parsed once for each path.
            JSONArray head = jsonObject.getJSONObject("Data").getJSONObject("JsonTbl").getJSONArray("data").getJSONArray(0).getJSONObject(0).getJSONArray("head");
            JSONArray data = new JSONObject(jsonStr).getJSONObject("Data").getJSONObject("JsonTbl").getJSONArray("data").getJSONArray(0).getJSONObject(0).getJSONArray("data").getJSONArray(0);
            // Clearing happens only after both paths resolve, so a malformed document leaves the
            // previous bars intact. A failure inside the loop is only printed, which leaves the
            // list partly rebuilt.
            kLine.getData().clear();
            for (int i = 0; i < head.length(); i++) {
                if (head.getString(i).equals("Obj")) {
                    kLine.setObj(data.getString(i));
                } else if (head.getString(i).equals("Data")) {
                    // If the Data cell is not an object with an array named data, that column is
                    // skipped rather than failing.
                    JSONObject everyData = data.optJSONObject(i);
                    if (everyData == null) continue;
                    JSONArray everyDataHead = everyData.optJSONArray("data");
                    if (everyDataHead == null) continue;
                    for (int j = 0; j < everyDataHead.length(); j++) {
                        JSONArray everyKline = everyDataHead.getJSONArray(j);
                        KLine.KLineData kLineData = new KLine.KLineData();
                        // Each bar is read by position: index 0 goes to ShiJian, 1 to KaiPanJia, 2
                        // to ZuiGaoJia, 3 to ZuiDiJia and 4 to ShouPanJia. A bar with fewer than
                        // five entries throws and stops parsing.
                        kLineData.setShiJian(everyKline.getLong(0));
                        kLineData.setKaiPanJia((float) everyKline.getDouble(1));
                        kLineData.setZuiGaoJia((float) everyKline.getDouble(2));
                        kLineData.setZuiDiJia((float) everyKline.getDouble(3));
                        kLineData.setShouPanJia((float) everyKline.getDouble(4));
                        addData(kLineData);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: with bars at ShiJian 100 and 200, adding another 200 copies every settable field
     * onto the existing 200 bar and the size stays 2, while adding 300 appends a new bar. Only the
     * last bar is compared, so a duplicate that arrives out of order is appended. ZuoShou is not
     * copied because it has no setter.
     */
    public void addData(KLine.KLineData kLineData) {
        if (kLine == null) return;
        if (kLine.getData() == null) return;
        if (kLine.getData().size() > 0) {
            if (kLine.getData().get(kLine.getData().size() - 1).getShiJian() == kLineData.getShiJian()) {
                kLine.getData().get(kLine.getData().size() - 1).setChengJiaoDanBiShu(kLineData.getChengJiaoDanBiShu());
                kLine.getData().get(kLine.getData().size() - 1).setChengJiaoE(kLineData.getChengJiaoE());
                kLine.getData().get(kLine.getData().size() - 1).setChengJiaoLiang(kLineData.getChengJiaoLiang());
                kLine.getData().get(kLine.getData().size() - 1).setChiCang(kLineData.getChiCang());
                kLine.getData().get(kLine.getData().size() - 1).setJieSuanJia(kLineData.getJieSuanJia());
                kLine.getData().get(kLine.getData().size() - 1).setKaiPanJia(kLineData.getKaiPanJia());
                kLine.getData().get(kLine.getData().size() - 1).setShiJian(kLineData.getShiJian());
                kLine.getData().get(kLine.getData().size() - 1).setShouPanJia(kLineData.getShouPanJia());
                kLine.getData().get(kLine.getData().size() - 1).setZengCang(kLineData.getZengCang());
                kLine.getData().get(kLine.getData().size() - 1).setZuiDiJia(kLineData.getZuiDiJia());
                kLine.getData().get(kLine.getData().size() - 1).setZuiGaoJia(kLineData.getZuiGaoJia());
            } else {
                kLine.getData().add(kLineData);
            }
        } else {
            kLine.getData().add(kLineData);
        }
    }
}
