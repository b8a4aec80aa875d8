/*
 * Parses a JSON table reply into a KLine and keeps parallel lists of closing prices and volumes
 * for range queries. parseKLine clears the series and lists, locates the Obj and Data columns
 * through the head array, turns each row of the Data cell into a KLineData and passes it to
 * addData, which merges a row into the last one when their ShiJian match. getMaxPrice, getMinPrice
 * and getMaxNum then read the lists, so they need a parse that produced at least one row.
 */
package cn.cyvoza.stockalert.webservice.dzh_modle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KLineBean implements Serializable {

    private List<Float> prices = new ArrayList<>();
    private List<Long> number = new ArrayList<>();

    /**
     * Its Data list is created in the constructor and cleared at the start of each parse.
     */
    KLine kLine = new KLine();

    public KLineBean() {

        List<KLine.KLineData> Data = new ArrayList<>();
        kLine.Data = Data;

    }

    public KLine getKLine() {
        return kLine;
    }

    public void parseKLine(String json) {
        try {
            // head gives the column names and dataArray the values at the same indexes, both under
            // Data.JsonTbl.data[0][0]; a missing key throws JSONException and ends the parse.
            JSONArray head = new JSONObject(json).getJSONObject("Data").getJSONObject("JsonTbl")
                    .getJSONArray("data")
                    .getJSONArray(0)
                    .getJSONObject(0)
                    .getJSONArray("head");
            // 获取array数组
            JSONArray dataArray = new JSONObject(json).getJSONObject("Data").getJSONObject("JsonTbl")
                    .getJSONArray("data")
                    .getJSONArray(0)
                    .getJSONObject(0)
                    .getJSONArray("data")
                    .getJSONArray(0);
            // Clearing all three first keeps the series and lists from mixing with a previous
            // parse.
            kLine.Data.clear();
            prices.clear();
            number.clear();
            for (int x = 0; x < head.length(); x++) {
                if (head.getString(x).equals("Obj")) {
                    kLine.setObj(dataArray.getString(x));
                } else if (head.getString(x).equals("Data")) {
                    JSONObject jsonObject = dataArray.optJSONObject(x);
                    if (jsonObject != null){
                        JSONArray data = jsonObject.optJSONArray("data");
                        if (data != null) {
                            // Each row must have at least seven numeric entries, read as ShiJian,
                            // KaiPanJia, ZuiGaoJia, ZuiDiJia, ShouPanJia, ChengJiaoLiang and
                            // ChengJiaoE; a shorter row throws JSONException and stops the whole
                            // parse.
                            for (int i = 0; i < data.length(); i++) {
                                JSONArray jsonArray = data.getJSONArray(i);

                                KLine.KLineData kLineData = new KLine.KLineData();
                                kLineData.setShiJian(jsonArray.getLong(0));
                                kLineData.setKaiPanJia((float) jsonArray.getDouble(1));
                                kLineData.setZuiGaoJia((float) jsonArray.getDouble(2));
                                kLineData.setZuiDiJia((float) jsonArray.getDouble(3));
                                kLineData.setShouPanJia((float) jsonArray.getDouble(4));
                                // prices and number get an entry for every row, even one that
                                // addData merges, so they can be longer than the series.
                                prices.add(i,(float) jsonArray.getDouble(4));
                                number.add(i,jsonArray.getLong(5));
                                kLineData.setChengJiaoLiang(jsonArray.getLong(5));
                                kLineData.setChengJiaoE(jsonArray.getLong(6));

                                addData(kLineData);
                            }
                        }
                    }
                }
            }
        } catch (JSONException exception) {
            // The exception is only printed; the series and lists keep the rows read before it.
            exception.printStackTrace();
        }
    }

    /**
     * Copies the new row's values onto the last row when their ShiJian are equal and appends
     * otherwise, without checking order; times 5, 5, 3 end as 5 (second row's values), 3.
     */
    public void addData(KLine.KLineData kLineData) {
        if (kLine == null) {
            return;
        }
        if (kLine.getData() == null) {
            return;
        }
        if (kLine.getData().size() > 0) {
            if(kLine.getData().get(kLine.getData().size() - 1).getShiJian() == (kLineData.getShiJian())){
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

            }else {
                kLine.getData().add(kLineData);
            }
        } else {
            kLine.getData().add(kLineData);
        }
    }

    /**
     * Collections.max and min throw NoSuchElementException on an empty list, so these three need a
     * prior parse with rows.
     */
    public float getMaxPrice() {
        return Collections.max(prices);
    }

    public float getMinPrice() {
        return Collections.min(prices);
    }

    public long getMaxNum() {
        return Collections.max(number);
    }
}
