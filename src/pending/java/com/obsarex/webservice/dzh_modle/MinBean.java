/*
 * Builds a Min series from tabular JSON, where a head array names the columns and a parallel data
 * row holds the values at the same indexes. parseMin reads header fields such as Obj, RiQi,
 * ZuoShou and JiHeJingJiaDianShu, and it feeds each row of the nested Data table through addData.
 * It then derives ZhangFu and the largest ChengJiaoLiang from the merged list. Rows build up
 * across calls unless the response carries a QingPan or JiHeJingJiaDianShu column, which empties
 * the list first.
 */
package com.obsarex.webservice.dzh_modle;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MinBean{

    Min min;
    /**
     * Starts at 0 and changes only through setSumChenJiao; parseMin never touches it.
     */
    long sumChenJiao;

    public MinBean(){
        sumChenJiao = 0;
        min = new Min();
        min.Data = new ArrayList<>();
        // Default ZhangFu, kept until a parse computes one from the data.
        min.setZhangFu(1.0f);
    }

    public Min getMin() {
        return min;
    }

    public void parseMin(String res) {
        try {
            JSONArray head = new JSONObject(res).getJSONObject("Data").getJSONObject("JsonTbl").getJSONArray("data").getJSONArray(0).getJSONObject(0).getJSONArray("head");
            JSONArray root = new JSONObject(res).getJSONObject("Data").getJSONObject("JsonTbl").getJSONArray("data").getJSONArray(0).getJSONObject(0).getJSONArray("data").getJSONArray(0);
            // This runs as a separate pass before any rows are added, so the clear cannot wipe
            // rows from the Data column, whatever that column's position in head.
            for (int i = 0; i < head.length(); i++) {
                if(head.getString(i).equals("QingPan")||head.getString(i).equals("JiHeJingJiaDianShu")){
                    min.getData().clear();
                }
            }
            for (int i = 0; i < head.length(); i++) {
                if (head.getString(i).equals("Obj")) {
                    min.setObj(root.getString(i));
                }else if (head.getString(i).equals("Data")) {
                    JSONObject jsonData = root.optJSONObject(i);
                    if(jsonData!=null){
                        JSONArray jsonBean = jsonData.optJSONArray("data");
                        if(jsonBean!=null){
                            for (int j = 0; j < jsonBean.length(); j++) {
                                // Each row is a positional array holding ShiJian, ChengJiaoJia,
                                // ChengJiaoLiang, ChengJiaoE and JunJia at indexes 0 to 4.
                                JSONArray jsonObj = jsonBean.getJSONArray(j);
                                Min.MinData minData = new Min.MinData();
                                minData.setShiJian(jsonObj.getLong(0));
                                minData.setChengJiaoJia((float) jsonObj.getDouble(1));
                                minData.setChengJiaoLiang(jsonObj.getLong(2));
                                minData.setChengJiaoE(jsonObj.getLong(3));
                                minData.setJunJia((float) jsonObj.getDouble(4));
                                addData(minData);
                            }
                        }
                    }
                }else if (head.getString(i).equals("RiQi")) {
                    min.setRiQi(root.getLong(i));
                }else if (head.getString(i).equals("ShiQu")) {
                    min.setShiQu(root.getInt(i));
                }else if(head.getString(i).equals("JiHeJingJiaDianShu")){
                    min.setJiHeJingJiaDianShu(root.getInt(i));
                }else if(head.getString(i).equals("JiaoYiShiJianDuan")){
                    // trading periods are not used
                }else if (head.getString(i).equals("ZuoShou")) {
                    min.setZuoShou((float) root.getDouble(i));
                }else if (head.getString(i).equals("QingPan")) {
                    min.setQingPan(root.getInt(i));
                }
            }
            // These run after the loop so both see the ZuoShou and JiHeJingJiaDianShu from this
            // response; a response without those columns keeps the earlier values.
            setZhangfu();
            setChengJiaoLiang();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the last entry is checked. A row with the same ShiJian overwrites that entry's fields
     * in place, so repeated updates of the latest time do not grow the list; an equal ShiJian
     * further back is not detected and the row is appended.
     */
    public void addData(Min.MinData curMinData){
        if(min!=null&&min.getData()!=null){
            if(min.getData().size()==0){
                min.getData().add(curMinData);
            }else{
                Min.MinData lastData = min.getData().get(min.getData().size()-1);
                if(lastData.getShiJian()==curMinData.getShiJian()){
                    lastData.setJunJia(curMinData.getJunJia());
                    lastData.setChengJiaoJia(curMinData.getChengJiaoJia());
                    lastData.setShiJian(curMinData.getShiJian());
                    lastData.setChengJiaoE(curMinData.getChengJiaoE());
                    lastData.setChengJiaoLiang(curMinData.getChengJiaoLiang());
                }else{
                    min.getData().add(curMinData);
                }
            }
        }
    }

    /**
     * Finds the largest |ChengJiaoJia - ZuoShou| over entries from index JiHeJingJiaDianShu
     * onward, skipping prices that are exactly 0. For example, ZuoShou 10, index 1 and prices 9,
     * 10.4, 0, 9.8 give about 0.4 after float rounding. If no entry lies at or past the index, or
     * the maximum is 0, ZhangFu falls back to 1% of ZuoShou.
     */
    public void setZhangfu(){
        if(min!=null&&min.getData()!=null){
            float zhangfu,max = 0;
            int index = min.getJiHeJingJiaDianShu();
            if(min.getData().size()>index){
                for(int i = index;i<min.getData().size();i++){
                    if(compareTo(min.getData().get(i).getChengJiaoJia(),0)!=0){
                        zhangfu = Math.abs(min.getData().get(i).getChengJiaoJia()-min.getZuoShou());
                        if(max < zhangfu){
                            max = zhangfu;
                        }
                    }
                }
                min.setZhangFu(converZhangfu(max));
            }else{
                min.setZhangFu(min.getZuoShou()*0.01f);
            }
        }
    }

    /**
     * Stores the largest ChengJiaoLiang across the whole list, including entries before
     * JiHeJingJiaDianShu; an empty list stores 0.
     */
    public void setChengJiaoLiang(){
        if(min!=null&&min.getData()!=null){
            long _max = 0,chengjiaoliang;
            for(int i = 0;i<min.getData().size();i++){
                if(_max < (chengjiaoliang = min.getData().get(i).getChengJiaoLiang())){
                    _max = chengjiaoliang;
                }
            }
            min.setChengJiaoLiang(_max);
        }
    }

    public float converZhangfu(float value){
        if(new BigDecimal(0).compareTo(new BigDecimal(value))==0){
            return min.getZuoShou()*0.01f;
        }
        return value;
    }

    /**
     * Exact BigDecimal comparison of the two floats; NaN or infinite input throws
     * NumberFormatException, which parseMin does not catch.
     */
    public int compareTo(float a,float b){
        BigDecimal bigDecimal1 = new BigDecimal(a);
        BigDecimal bigDecimal2 = new BigDecimal(b);
        return bigDecimal1.compareTo(bigDecimal2);
    }

    public void setSumChenJiao(long sumChenJiao) {
        this.sumChenJiao = sumChenJiao;
    }

    public long getSumChenJiao() {
        return sumChenJiao;
    }
}
