/*
 * Parses the tick table of a JSON response into a Tick and keeps only the newest rows. parseTick
 * reads the Obj and Data columns by their names in head and sends each Data row through addData.
 * addData admits only rows newer than the last one and caps the list at 15. parseTick then
 * recomputes ChengJiaoLiangE across the list. Rows build up over successive calls, since nothing
 * clears the list.
 */
package cn.cyvoza.stockalert.webservice.dzh_modle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分笔
 */

public class TickBean {

    Tick tick = new Tick();

    public TickBean() {
        tick.Data = new ArrayList<>();
    }

    public Tick getTick() {
        return tick;
    }

    public void parseTick(String responseString) {
        try {

            // Same path as in the minute parser; a missing key or empty array throws JSONException
            // before anything changes.
            JSONArray head = new JSONObject(responseString).getJSONObject("Data").getJSONObject("JsonTbl").getJSONArray("data").getJSONArray(0).getJSONObject(0).getJSONArray("head");
            JSONArray data = new JSONObject(responseString).getJSONObject("Data").getJSONObject("JsonTbl").getJSONArray("data").getJSONArray(0).getJSONObject(0).getJSONArray("data").getJSONArray(0);

            for (int i = 0; i < head.length(); i++) {

                if (head.getString(i).equals("Obj")) {
                    tick.setObj(data.getString(i));
                } else if (head.getString(i).equals("Data")) {
                    JSONObject dataObj = data.optJSONObject(i);
                    if (dataObj != null) {
                        JSONArray dataArray = dataObj.optJSONArray("data");
                        if (dataArray != null) {
                            for (int j = 0; j < dataArray.length(); j++) {
                                // Every row needs at least six entries. A shorter row throws
                                // JSONException, which keeps the rows already added and skips
                                // setChengJiaoLiangE.
                                JSONArray array = dataArray.getJSONArray(j);
                                Tick.TickData tickData = new Tick.TickData();
                                tickData.setShiJian(array.getLong(0));
                                tickData.setChengJiaoJia((float) array.getDouble(1));
                                tickData.setChengJiaoLiang(array.getLong(2));
                                tickData.setChengJiaoE(array.getLong(3));
                                tickData.setChengJiaoDanBiShu(array.getLong(4));
                                tickData.setMaiMaiFangXiang(array.getInt(5));
                                addData(tickData);
                            }
                        }
                    }
                }
            }
            setChengJiaoLiangE();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The list stays ordered by strictly rising ShiJian. The first row is always accepted, and
     * later rows with an equal or earlier time are dropped in both branches, so resending the
     * latest tick changes nothing.
     */
    public void addData(Tick.TickData tickData) {

        if (tick == null) return;
        if (tick.getData() == null) return;
        if (tick.getData().size() > 0) {
            // 当前数据的最后一条有效数据的时间
            long dataTime = tick.getData().get(tick.getData().size() - 1).getShiJian();
            // 最新数据的时间
            long newDataTime = tickData.getShiJian();
            if (tick.getData().size() < 15) {// 少于15条数据，只追加时间更新的数据
                if (newDataTime > dataTime) {
                    tick.getData().add(tickData);
                }
            } else if (newDataTime > dataTime) {// 已满15条，移除第一条数据，在末尾添加新数据
                // At 15 rows a newer row replaces the oldest, so the list stays at 15 with rising
                // times.
                tick.getData().remove(0);
                tick.getData().add(tickData);
            }
        } else {
            tick.getData().add(tickData);
        }

    }

    /**
     * Each row from the second one on gets its volume minus the previous row's volume: volumes
     * 500, 800 and 650 give 300 and -150. The first row is not touched, so after the window drops
     * its oldest row, the new first row keeps the difference computed earlier.
     */
    public void setChengJiaoLiangE() {
        if (tick == null) return;
        if (tick.getData() == null) return;
        if (tick.getData().size() > 1) {
            for (int i = 1; i < tick.getData().size(); i++) {
                tick.getData().get(i).setChengJiaoLiangE(tick.getData().get(i).getChengJiaoLiang() - tick.getData().get(i-1).getChengJiaoLiang());
            }
        }
    }
}
