/*
 * Parses a JSON response into an L2Stat that holds a list of StatData rows, reading one of two
 * column layouts chosen by the type given to the constructor. parseL2Stat walks the head array to
 * find the Obj and Data columns and builds a StatData for each row of the nested data array. Each
 * row goes through addData, and afterwards setZhuLiZiJinE records the range of ZhuLiZiJinE. The
 * instance owns one L2Stat whose Data list is created once and cleared at the start of each parse.
 * With type 0, addData merges a row into the last one when their ShiJian match; otherwise it
 * appends the row and refreshes the ratio fields from the first row through setBiLi.
 */
package com.cyvoza.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class L2StatBean {
    L2Stat l2Stat;
    /**
     * 0 selects the three-column layout; any other value selects the fifteen-column layout and
     * makes addData call setBiLi after every append.
     */
    int type;

    public L2StatBean(int type) {
        this.type = type;
        l2Stat = new L2Stat();
        // The list is cleared rather than replaced on each parse, so an L2Stat already returned by
        // getL2Stat sees the new rows.
        l2Stat.Data = new ArrayList<>();
    }

    public L2Stat getL2Stat() {
        return l2Stat;
    }

    public void parseL2Stat(String data) {
        try {
            // Both head and datas sit at Data.JsonTbl.data[0][0]; the string is parsed once for
            // each path, and any missing key throws JSONException, which is caught below.
            JSONArray head = new JSONObject(data).getJSONObject("Data").getJSONObject("JsonTbl").getJSONArray("data").getJSONArray(0).getJSONObject(0).getJSONArray("head");
            JSONArray datas = new JSONObject(data).getJSONObject("Data").getJSONObject("JsonTbl").getJSONArray("data").getJSONArray(0).getJSONObject(0).getJSONArray("data");
            // Only the first row is read, and its entries line up by index with the names in head.
            datas = datas.getJSONArray(0);
            // The clear runs only after both lookups succeed, so a response with a broken path
            // leaves the previous rows in place.
            l2Stat.Data.clear();
            for (int i = 0; i < head.length(); i++) {
                if (head.getString(i).equals("Obj")) {
                    l2Stat.setObj(datas.getString(i));
                } else if (head.getString(i).equals("Data")) {
                    // optJSONObject gives null when the entry is absent or not an object, and the
                    // column then adds no rows.
                    JSONObject OptBean = datas.optJSONObject(i);
                    if (OptBean != null) {
                        JSONArray optData = OptBean.optJSONArray("data");
                        if (optData != null) {
                            if (type == 0) {
                                for (int j = 0; j < optData.length(); j++) {
                                    JSONArray d = optData.getJSONArray(j);
                                    L2Stat.StatData data1 = new L2Stat.StatData();
                                    data1.setShiJian(d.getLong(0));
                                    data1.setDaDanLiuRuJinE(d.getLong(1));
                                    data1.setDaDanLiuChuJinE(d.getLong(2));
                                    // Net amount is inflow minus outflow, e.g. 500 in and 200 out
                                    // give 300.
                                    data1.setZhuLiZiJinE(d.getLong(1) - d.getLong(2));
                                    addData(data1);
                                }
                            } else {
                                for (int j = 0; j < optData.length(); j++) {
                                    JSONArray d = optData.getJSONArray(j);
                                    L2Stat.StatData data1 = new L2Stat.StatData();
                                    data1.setShiJian(d.getLong(0));
                                    data1.setWeiTuoMaiRu(d.getLong(1));
                                    data1.setWeiTuoMaiChu(d.getLong(2));
                                    // Columns 3 to 8 are the cumulative ratio values that setBiLi
                                    // later splits into bands.
                                    data1.setMaiRuZhongDanBiLi(d.getLong(3));
                                    data1.setMaiRuDaDanBiLi(d.getLong(4));
                                    data1.setMaiRuTeDaDanBiLi(d.getLong(5));
                                    data1.setMaiChuZhongDanBiLi(d.getLong(6));
                                    data1.setMaiChuDaDanBiLi(d.getLong(7));
                                    data1.setMaiChuTeDaDanBiLi(d.getLong(8));
                                    data1.setDuanXianMaiRu(d.getLong(9));
                                    data1.setDuanXianMaiChu(d.getLong(10));
                                    data1.setDuanXianChiHuo(d.getLong(11));
                                    data1.setDuanXianTuHuo(d.getLong(12));
                                    data1.setDaDanLiuRuJinE(d.getLong(13));
                                    data1.setDaDanLiuChuJinE(d.getLong(14));
                                    data1.setZhuLiZiJinE(data1.getDaDanLiuRuJinE() - data1.getDaDanLiuChuJinE());
                                    addData(data1);
                                }
                            }
                        }
                    }
                }
            }
            // The range is computed once, after all rows are added.
            setZhuLiZiJinE();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends a row, or with type 0 overwrites the last row's flow values when the ShiJian values
     * are equal, so repeated updates for one time slot do not duplicate it.
     */
    public void addData(L2Stat.StatData data) {
        if (l2Stat == null) return;
        if (l2Stat.getData() == null) return;
        // The first row is always appended and triggers setBiLi, whatever the type.
        if (l2Stat.getData().size() == 0) {
            l2Stat.getData().add(data);
            setBiLi();
            return;
        }
        L2Stat.StatData bean = l2Stat.getData().get(l2Stat.getData().size() - 1);
        if (type == 0) {
            if (bean.getShiJian() == data.getShiJian()) {
                // Only the three flow fields are copied; the old row keeps its other fields.
                bean.setDaDanLiuChuJinE(data.getDaDanLiuChuJinE());
                bean.setDaDanLiuRuJinE(data.getDaDanLiuRuJinE());
                bean.setZhuLiZiJinE(data.getZhuLiZiJinE());
            } else {
                l2Stat.getData().add(data);
            }
        } else {
            l2Stat.getData().add(data);
            setBiLi();
        }
    }

    /**
     * The range starts at min -1 and max 1, so a flat or short series still has a nonzero span,
     * and the loop starts at index 1, so the first row is skipped; e.g. values 0, 300, -50 give
     * -50 and 300, and values 0, 5 give -1 and 5.
     */
    public void setZhuLiZiJinE() {
        if (l2Stat == null) return;
        if (l2Stat.getData() == null) return;
        long max = 1;
        long min = -1;
        for (int i = 1; i < l2Stat.getData().size(); i++) {
            long data = l2Stat.getData().get(i).getZhuLiZiJinE();
            if (max < data) max = data;
            if (min >= data) min = data;
        }
        l2Stat.setZhuLiZiJinE(min, max);
    }

    /**
     * Uses only the first row and treats each ratio as including the larger bands, so each band is
     * the difference to the next larger one, and the small band gets the rest of 1000; e.g.
     * MaiRuTeDaDanBiLi 100, MaiRuDaDanBiLi 250 and MaiRuZhongDanBiLi 600 give 100, 150, 350 and a
     * MaiRuXiaoDanBiLi of 400.
     */
    public void setBiLi() {
        if (l2Stat == null) return;
        if (l2Stat.getData() == null) return;
        if (l2Stat.getData().size() == 0) return;
        L2Stat.StatData data = l2Stat.getData().get(0);
        l2Stat.setMaiRuTeDaDanBiLi((int) data.getMaiRuTeDaDanBiLi());
        l2Stat.setMaiRuDaDanBiLi((int) (data.getMaiRuDaDanBiLi() - data.getMaiRuTeDaDanBiLi()));
        l2Stat.setMaiRuZhongDanBiLi((int) (data.getMaiRuZhongDanBiLi() - data.getMaiRuDaDanBiLi()));
        l2Stat.setMaiRuXiaoDanBiLi((int) (1000 - data.getMaiRuZhongDanBiLi()));
        l2Stat.setMaiChuTeDaDanBiLi((int) data.getMaiChuTeDaDanBiLi());
        l2Stat.setMaiChuDaDanBiLi((int) (data.getMaiChuDaDanBiLi() - data.getMaiChuTeDaDanBiLi()));
        l2Stat.setMaiChuZhongDanBiLi((int) (data.getMaiChuZhongDanBiLi() - data.getMaiChuDaDanBiLi()));
        l2Stat.setMaiChuXiaoDanBiLi((int) (1000 - data.getMaiChuZhongDanBiLi()));
        l2Stat.setWeiTuoMaiChu(data.getWeiTuoMaiChu());
        l2Stat.setWeiTuoMaiRu(data.getWeiTuoMaiRu());
    }
}
