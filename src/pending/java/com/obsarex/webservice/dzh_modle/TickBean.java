/*
 * Parses the same head/data JSON table layout as MinBean into a Tick, keeping only the newest 16
 * rows. parseTick sets Obj, pushes each row of the Data column through addData, and then
 * recomputes ChengJiaoLiangE across the rows it keeps. The list is never cleared, so successive
 * calls extend the same window.
 */
package com.obsarex.webservice.dzh_modle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TickBean {

    Tick tick;

    public TickBean() {
        tick = new Tick();
        tick.Data = new ArrayList<>();
    }

    public Tick getTick() {
        return tick;
    }

    public void parseTick(String res){
        try{
            JSONArray head = new JSONObject(res).getJSONObject("Data").getJSONObject("JsonTbl").getJSONArray("data").getJSONArray(0).getJSONObject(0).getJSONArray("head");
            JSONArray root = new JSONObject(res).getJSONObject("Data").getJSONObject("JsonTbl").getJSONArray("data").getJSONArray(0).getJSONObject(0).getJSONArray("data").getJSONArray(0);
            for (int i = 0; i < head.length(); i++) {
                if (head.getString(i).equals("Obj")) {
                    tick.setObj(root.getString(i));
                }else if (head.getString(i).equals("Data")) {
                    JSONObject jsonData = root.optJSONObject(i);
                    if(jsonData!=null){
                        JSONArray jsonBean = jsonData.optJSONArray("data");
                        if(jsonBean!=null){
                            for (int j = 0; j < jsonBean.length(); j++) {
                                // Each row holds ShiJian, ChengJiaoJia, ChengJiaoLiang,
                                // ChengJiaoE, ChengJiaoDanBiShu and MaiMaiFangXiang at indexes 0
                                // to 5. A short row throws JSONException, which ends the parse,
                                // keeps the earlier rows and skips setChengJiaoLiangE.
                                JSONArray jsonObj = jsonBean.getJSONArray(j);
                                Tick.TickData tickData = new Tick.TickData();
                                tickData.setShiJian(jsonObj.getLong(0));
                                tickData.setChengJiaoJia((float) jsonObj.getDouble(1));
                                tickData.setChengJiaoLiang(jsonObj.getLong(2));
                                tickData.setChengJiaoE(jsonObj.getLong(3));
                                tickData.setChengJiaoDanBiShu(jsonObj.getLong(4));
                                tickData.setMaiMaiFangXiang(jsonObj.getInt(5));
                                addData(tickData);
                            }
                        }
                    }
                }
            }
            setChengJiaoLiangE();
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Unlike MinBean.addData, this does not merge rows with the same ShiJian. Once 16 rows are
     * held, the oldest is dropped before appending, so the size never exceeds 16.
     */
    public void addData(Tick.TickData data){
        if(tick!=null&&tick.getData()!=null){
            if(tick.getData().size()<16){
                tick.getData().add(data);
            }else {
                tick.getData().remove(0);
                tick.getData().add(data);
            }
        }
    }

    /**
     * Each row from index 1 on gets its ChengJiaoLiang minus the previous row's; for example,
     * volumes 100, 150, 120 give 50 and -30. Row 0 is left alone, so after an eviction it keeps
     * the value computed against the row that was dropped.
     */
    public void setChengJiaoLiangE(){
        if(tick!=null&&tick.getData()!=null && tick.getData().size()>1){
            for(int i = 1;i<tick.getData().size();i++){
                tick.getData().get(i).setChengJiaoLiangE(tick.getData().get(i).getChengJiaoLiang()-tick.getData().get(i-1).getChengJiaoLiang());
            }
        }
    }

}
