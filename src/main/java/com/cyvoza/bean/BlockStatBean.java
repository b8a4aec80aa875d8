/*
 * Parses a JSON response into the BlockStat owned by this object. The constructor creates it with
 * an empty list. parseBlockStat then rebuilds the list with one StatData per entry, and finally
 * calls setZiJinJingE to store the largest absolute amount. addData and setZiJinJingE are public
 * and can also be called directly, in that order, to build the result by hand.
 */
package com.cyvoza.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlockStatBean {
    BlockStat blockStat;

    public BlockStatBean() {
        blockStat = new BlockStat();
        blockStat.setData(new ArrayList<BlockStat.StatData>());
    }

    public BlockStat getBlockStat() {
        return blockStat;
    }

    /**
     * Reads Data.RepDataTongJiApp[0].ZiJinLiuXiang. A missing key, or an entry lacking ShiJian or
     * ZiJinJingE, raises JSONException, which is only printed. If that happens before the clear,
     * the old data stays; otherwise the list is left partly filled and the summary is not updated.
     */
    public void parseBlockStat(String jsonStr) {

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONArray jsonArray_Data = jsonObject.getJSONObject("Data").getJSONArray("RepDataTongJiApp");
            JSONArray jsonArray_RepDatakL = jsonArray_Data.getJSONObject(0).getJSONArray("ZiJinLiuXiang");
            blockStat.getData().clear();
            for (int i = 0; i < jsonArray_RepDatakL.length(); i++) {
                // optJSONObject returns null for non-object entries, so those entries are skipped
                // instead of failing.
                JSONObject everyRepDatakL = jsonArray_RepDatakL.optJSONObject(i);
                if (everyRepDatakL != null) {
                    BlockStat.StatData statData = new BlockStat.StatData();
                    statData.setShiJian(everyRepDatakL.getLong("ShiJian"));
                    statData.setZiJinJingE(everyRepDatakL.getLong("ZiJinJingE"));
                    addData(statData);
                }
            }
            setZiJinJingE();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void addData(BlockStat.StatData statData) {
        if (blockStat == null) return;
        if (blockStat.getData() == null) return;
        blockStat.getData().add(statData);
    }

    /**
     * Takes the maximum absolute amount; for samples -500 and 300 it stores 500, and an empty list
     * stores 0.
     */
    public void setZiJinJingE() {
        if (blockStat == null) return;
        if (blockStat.getData() == null) return;
        long absZiJinJingE = 0;
        for (int i = 0; i < blockStat.getData().size(); i++) {
            long temp = Math.abs(blockStat.getData().get(i).getZiJinJingE());
            if (absZiJinJingE < temp) {
                absZiJinJingE = temp;
            }
        }
        blockStat.setZiJinJingE(absZiJinJingE);
    }
}
