/*
 * Turns a JSON table response into one L2Stat per symbol and keeps them in map, keyed by each
 * symbol's Obj value. parseL2Stat reads the head and data arrays under Data.JsonTbl.data[0][0].
 * The head entries name the columns by position, so head[j] tells what cell j of each data row
 * holds. Each row's Data cell holds time-series rows. These go through addData, which either
 * merges with or appends to the symbol's list and refreshes the share fields through setBiLi. When
 * a symbol's rows are done, setZhuLiZiJinE records the range of its net amounts. The type field
 * picks the row layout and the merge rule in both parseL2Stat and addData.
 */
package cn.cyvoza.stockalert.webservice.dzh_modle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZiJinMap {
    /**
     * Package-private and starts at 0. At 0 it selects the three-column row layout and merging by
     * time; any other value selects the fifteen-column layout and append-only behaviour.
     */
    int type;
    /**
     * Grows across calls and is never cleared here. A later symbol with the same Obj replaces the
     * earlier entry.
     */
    public final Map<String, L2Stat> map=new HashMap<>();
    public void parseL2Stat(String resp){
        try {
            // The head array gives the column meaning for each position in a data row. Only the
            // "Obj" and "Data" columns are read.
            JSONArray head=new JSONObject(resp).getJSONObject("Data").getJSONObject("JsonTbl").getJSONArray("data")
                    .getJSONArray(0).getJSONObject(0).getJSONArray("head");
            // The response string is parsed a second time to reach the sibling data array at the
            // same path.
            JSONArray data=new JSONObject(resp).getJSONObject("Data").getJSONObject("JsonTbl").getJSONArray("data")
                    .getJSONArray(0).getJSONObject(0).getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONArray jo=data.getJSONArray(i);
                // A new list is attached before any row is added, because addData returns without
                // doing anything when getData() is null.
                L2Stat cur=new L2Stat();
                cur.Data=new ArrayList<>();
                for (int j = 0; j < head.length(); j++) {
                    if (head.getString(j).equals("Obj")){
                        cur.setObj(jo.getString(j));
                    }else if (head.getString(j).equals("Data")) {
                        // optJSONObject returns null when the cell is missing or is not an object.
                        // Such a symbol is still stored, with an empty list.
                        JSONObject Data=jo.optJSONObject(j);
                        if (Data!=null) {
                            JSONArray rows = Data.optJSONArray("data");
                            if (rows!=null) {
                                // Short layout of [time, inflow, outflow], with the net derived as
                                // inflow minus outflow. For example, [930, 500, 200] gives a net
                                // of 300.
                                if (type == 0) {
                                    for (int k = 0; k < rows.length(); k++) {
                                        JSONArray jr = rows.getJSONArray(k);
                                        L2Stat.StatData statData2 = new L2Stat.StatData();
                                        statData2.setShiJian(jr.getLong(0));
                                        statData2.setDaDanLiuRuJinE(jr.getLong(1));
                                        statData2.setDaDanLiuChuJinE(jr.getLong(2));
                                        statData2.setZhuLiZiJinE(jr.getLong(1) - jr.getLong(2));
                                        addData(cur, statData2);
                                    }
                                } else {
                                    // Full layout of fifteen columns. Indexes 13 and 14 are the
                                    // big-order inflow and outflow, and the net is again inflow
                                    // minus outflow.
                                    for (int k = 0; k < rows.length(); k++) {
                                        JSONArray jr = rows.getJSONArray(k);
                                        L2Stat.StatData data_ = new L2Stat.StatData();
                                        data_.setShiJian(jr.getLong(0));//时间
                                        data_.setWeiTuoMaiRu(jr.getLong(1));//委托买入
                                        data_.setWeiTuoMaiChu(jr.getLong(2));//委托卖出
                                        data_.setMaiRuZhongDanBiLi(jr.getLong(3));//中单买入
                                        data_.setMaiRuDaDanBiLi(jr.getLong(4));//大单买入
                                        data_.setMaiRuTeDaDanBiLi(jr.getLong(5));//特大单买入
                                        data_.setMaiChuZhongDanBiLi(jr.getLong(6));//卖出中单
                                        data_.setMaiChuDaDanBiLi(jr.getLong(7));//卖出大单
                                        data_.setMaiChuTeDaDanBiLi(jr.getLong(8));//卖出特大单
                                        data_.setDuanXianMaiRu(jr.getLong(9));//短线买入
                                        data_.setDuanXianMaiChu(jr.getLong(10));//短线卖出
                                        data_.setDuanXianChiHuo(jr.getLong(11));//短线持货
                                        data_.setDuanXianTuHuo(jr.getLong(12));//短线吐货
                                        data_.setDaDanLiuRuJinE(jr.getLong(13));//大单流入金额
                                        data_.setDaDanLiuChuJinE(jr.getLong(14));//大单流出金额
                                        data_.setZhuLiZiJinE(data_.getDaDanLiuRuJinE() - data_.getDaDanLiuChuJinE());//主力资金净额
                                        addData(cur, data_);
                                    }
                                }
                            }
                        }
                    }
                }
                // Runs after all of this symbol's rows are in, so the min/max covers the finished
                // list.
                setZhuLiZiJinE(cur);
                map.put(cur.getObj(),cur);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * The first entry is always appended and triggers setBiLi. After that, with type 0, an entry
     * whose time equals the last entry's time overwrites that entry's inflow, outflow and net
     * instead of being appended. Only the last entry is compared, so equal times that are not
     * adjacent stay as separate entries. With any other type, every entry is appended and setBiLi
     * runs again.
     */
    public void addData(L2Stat l2Stat, L2Stat.StatData data) {
        if(l2Stat==null){
          return;
        }
        if(l2Stat.getData()==null){
            return;
        }
        if(l2Stat.getData().size()==0) {
            l2Stat.getData().add(data);
            setBiLi(l2Stat);

        }else {
            L2Stat.StatData last=l2Stat.getData().get(l2Stat.getData().size()-1);
            if(type==0) {
                if (last.getShiJian() == data.getShiJian()) {
                    last.setDaDanLiuChuJinE(data.getDaDanLiuChuJinE());
                    last.setDaDanLiuRuJinE(data.getDaDanLiuRuJinE());
                    last.setZhuLiZiJinE(data.getZhuLiZiJinE());

                } else {
                    l2Stat.getData().add(data);
                }
            }else{
                l2Stat.getData().add(data);
                // setBiLi reads only element 0, so repeating it after later appends gives the same
                // result as after the first append.
                setBiLi(l2Stat);
            }
        }

    }







    /**
     * The scan starts at index 1, so the first entry's net is never counted. max starts at 0, so
     * it stays 0 when every net is negative. With fewer than two entries, the result is min =
     * Long.MAX_VALUE-1 and max = 0. Example: nets [x, -50, 120, 30] give min -50 and max 120.
     */
    public void setZhuLiZiJinE(L2Stat l2Stat) {
        if(l2Stat==null){
            return;
        }
        if(l2Stat.getData()==null){
            return;
        }
        long max=0,min=Long.MAX_VALUE-1;
        for (int i = 1; i < l2Stat.getData().size(); i++) {
            long l= l2Stat.getData().get(i).getZhuLiZiJinE();
            if (max<l){
                max=l;
            }
            if (min>=l){
                min=l;
            }
        }
        l2Stat.setZhuLiZiJinE(min,max);
    }


    /**
     * The first entry's buy and sell values are read as running totals, large band first. Each
     * band's share is its total minus the next larger band's total, and the small-order share is
     * 1000 minus the medium total, so the four shares add up to 1000. Example: special-large 100,
     * large 250, medium 600 gives 100, 150, 350 and 400. The int casts truncate the long values.
     */
    public void setBiLi(L2Stat l2Stat){
        if(l2Stat==null){
            return;
        }
        if(l2Stat.getData()==null){
            return;
        }
        if(l2Stat.getData().size()==0){
            return;
        }
        L2Stat.StatData data=l2Stat.getData().get(0);
        l2Stat.setMaiRuTeDaDanBiLi((int) data.getMaiRuTeDaDanBiLi());
        l2Stat.setMaiRuDaDanBiLi((int) (data.getMaiRuDaDanBiLi()-data.getMaiRuTeDaDanBiLi()));
        l2Stat.setMaiRuZhongDanBiLi((int) (data.getMaiRuZhongDanBiLi()-data.getMaiRuDaDanBiLi()));
        l2Stat.setMaiRuXiaoDanBiLi((int) (1000-data.getMaiRuZhongDanBiLi()));
        l2Stat.setMaiChuTeDaDanBiLi((int) data.getMaiChuTeDaDanBiLi());
        l2Stat.setMaiChuDaDanBiLi((int) (data.getMaiChuDaDanBiLi()-data.getMaiChuTeDaDanBiLi()));
        l2Stat.setMaiChuZhongDanBiLi((int) (data.getMaiChuZhongDanBiLi()-data.getMaiChuDaDanBiLi()));
        l2Stat.setMaiChuXiaoDanBiLi((int) (1000-data.getMaiChuZhongDanBiLi()));
        l2Stat.setWeiTuoMaiChu(data.getWeiTuoMaiChu());
        l2Stat.setWeiTuoMaiRu(data.getWeiTuoMaiRu());
    }


}
