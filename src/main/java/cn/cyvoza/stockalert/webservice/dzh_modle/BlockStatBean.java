/*
 * Fills one reusable BlockStat from a JSON string. parseBlockStat walks
 * Data.RepDataTongJiApp[0].ZiJinLiuXiang and adds a StatData for each object. It then calls
 * setZiJinJingE to store the largest absolute amount on the block.
 */
package cn.cyvoza.stockalert.webservice.dzh_modle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlockStatBean {
    BlockStat blockStat = new BlockStat();

    public BlockStatBean() {
        // The list is made here and is only cleared and refilled afterwards, so anyone holding
        // getData() sees each new parse.
        blockStat.Data = new ArrayList<>();
    }

    public BlockStat getBlockStat() {
        return blockStat;
    }

    public void parseBlockStat(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONObject dataJson = jsonObject.getJSONObject("Data");
            JSONArray jsonArray = dataJson.getJSONArray("RepDataTongJiApp");
            // Only the first element is read; an empty array throws JSONException, which leaves
            // the previous points untouched.
            JSONObject data = jsonArray.getJSONObject(0);
            JSONArray zijinliuxiang = data.getJSONArray("ZiJinLiuXiang");
            // The list is cleared only after the path lookups succeed; a missing ShiJian or
            // ZiJinJingE inside the loop leaves a partial list and skips setZiJinJingE.
            blockStat.Data.clear();
            for (int i = 0; i < zijinliuxiang.length(); i++) {
                // optJSONObject returns null for entries that are not objects, and those entries
                // are skipped.
                JSONObject object = zijinliuxiang.optJSONObject(i);
                if (null != object) {
                    BlockStat.StatData statData = new BlockStat.StatData();
                    statData.setShiJian(object.getLong("ShiJian"));
                    statData.setZiJinJingE(object.getLong("ZiJinJingE"));
                    addData(statData);
                }
            }
            setZiJinJingE();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void addData(BlockStat.StatData data) {
        if (null == blockStat)
            return;
        if (null == blockStat.getData())
            return;
        blockStat.getData().add(data);
    }

    public void setZiJinJingE() {
        if (null == blockStat)
            return;
        if (null == blockStat.getData())
            return;
        // For amounts 120, -450 and 300 the result is 450; an empty list gives 0.
        long maxZijin = 0;
        for (int i = 0; i < blockStat.getData().size(); i++) {
            long temp = Math.abs(blockStat.getData().get(i).getZiJinJingE());
            if (maxZijin < temp)
                maxZijin = temp;
        }
        blockStat.setZiJinJingE(maxZijin);
    }
}
