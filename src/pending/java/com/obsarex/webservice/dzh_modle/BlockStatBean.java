/*
 * Parses a block-statistics JSON string into the BlockStat it owns. parseBlockStat walks Data,
 * then the first RepDataTongJiApp element, then ZiJinLiuXiang, replaces the point list, and then
 * calls setZiJinJingE so the summary matches the new points.
 */
package com.obsarex.webservice.dzh_modle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>描述：统计业务对象</p>
 * 1. 负责处理统计数据<br/>
 * 2. 板块统计数据业务对象<br/>
 */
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
     * 解析板块统计数据
     * @param ZiJinLiuXiang 响应的JSON字符串
     */
    public void parseBlockStat(String ZiJinLiuXiang) {
        try {
            JSONObject json = new JSONObject(ZiJinLiuXiang);
            JSONObject data = json.getJSONObject("Data");
            JSONObject repDataTongJiApp = data.getJSONArray("RepDataTongJiApp").getJSONObject(0);
            JSONArray ziJinLiuXiang = repDataTongJiApp.getJSONArray("ZiJinLiuXiang");
            // The list is cleared only after all three lookups succeed, so a response without
            // these keys throws into the catch and leaves the earlier points and maximum
            // unchanged.
            blockStat.getData().clear();
            for(int i = 0;i<ziJinLiuXiang.length();i++){
                // optJSONObject gives null for entries that are not objects, so those entries are
                // skipped instead of failing the parse.
                JSONObject jsonData = ziJinLiuXiang.optJSONObject(i);
                if (jsonData!=null) {
                    BlockStat.StatData statData = new BlockStat.StatData();
                    // A missing or non-numeric value throws here, which ends the loop with only
                    // the earlier entries added and skips the recomputed maximum.
                    statData.setShiJian(jsonData.getLong("ShiJian"));
                    statData.setZiJinJingE(jsonData.getLong("ZiJinJingE"));
                    addData(statData);
                }
            }

            setZiJinJingE();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void addData(BlockStat.StatData statData){
        if (blockStat!=null && blockStat.getData()!=null) {
            blockStat.getData().add(statData);
        }
    }

    /**
     * 设置板块统计的最大资金净额
     */
    public void setZiJinJingE() {
        if (blockStat!=null && blockStat.getData()!=null) {
            // Starts at 0, so an empty list gives 0, and absolute values are compared: with points
            // -500 and 300 the result is 500.
            long _max = 0,_zjMax;
            for(int i = 0;i<blockStat.getData().size();i++){
                _zjMax = Math.abs(blockStat.getData().get(i).getZiJinJingE());
                if (_max<_zjMax) {
                    _max = _zjMax;
                }
            }
            blockStat.setZiJinJingE(_max);
        }

    }
}
