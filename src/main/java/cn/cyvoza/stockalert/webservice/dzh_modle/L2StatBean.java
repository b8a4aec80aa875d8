/*
 * Parses a JSON table response into the L2Stat it owns. parseL2Stat finds the Obj and Data columns
 * through the head row, builds one StatData per inner row in the layout chosen by type, and passes
 * each row to addData. After all rows are added, setZhuLiZiJinE records the min and max
 * ZhuLiZiJinE. Each parse clears Data first, so the bean holds only its latest result.
 */
package cn.cyvoza.stockalert.webservice.dzh_modle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class L2StatBean {

    L2Stat l2Stat;

    // 0: rows carry only time and big-order inflow/outflow; otherwise full rows with ratios
    int type;


    /**
     * The type set here chooses both the row layout in parseL2Stat and the merge rule in addData
     * for every later call.
     */
    public L2StatBean(int type) {
        this.type = type;
        l2Stat = new L2Stat();
        l2Stat.Data = new ArrayList<>();
    }

    public L2Stat getL2Stat() {
        return l2Stat;
    }


    public void parseL2Stat(String json) {
        try {
            // The table sits at Data.JsonTbl.data[0][0]. Its head array names the columns and its
            // data[0] array holds the matching cells, so head index i labels Rows index i. A
            // missing key or a wrong type on this path throws JSONException.
            JSONArray Columns = new JSONObject(json).getJSONObject("Data").getJSONObject("JsonTbl").getJSONArray("data").getJSONArray(0).getJSONObject(0).getJSONArray("head");
            JSONArray Rows = new JSONObject(json).getJSONObject("Data").getJSONObject("JsonTbl").getJSONArray("data").getJSONArray(0).getJSONObject(0).getJSONArray("data").getJSONArray(0);
            l2Stat.Data.clear();
            for (int i = 0; i < Columns.length(); i++) {
                if (Columns.getString(i).equals("Obj")) {
                    l2Stat.setObj(Rows.getString(i));
                } else if (Columns.getString(i).equals("Data")) {
                    // optJSONObject and optJSONArray return null instead of throwing, so an absent
                    // or non-object Data cell simply yields no rows.
                    JSONObject ShuJuJson = Rows.optJSONObject(i);
                    if (ShuJuJson != null) {
                        JSONArray ShuJu = ShuJuJson.optJSONArray("data");
                        if (ShuJu != null) {
                            // A type 0 row is [ShiJian, DaDanLiuRuJinE, DaDanLiuChuJinE]. Extra
                            // cells are ignored, and a shorter row throws.
                            if (type == 0) {
                                for (int j = 0; j < ShuJu.length(); j++) {
                                    JSONArray ShuJuRow = ShuJu.getJSONArray(j);
                                    L2Stat.StatData statData = new L2Stat.StatData();
                                    statData.setShiJian(ShuJuRow.getLong(0));
                                    statData.setDaDanLiuRuJinE(ShuJuRow.getLong(1));
                                    statData.setDaDanLiuChuJinE(ShuJuRow.getLong(2));
                                    statData.setZhuLiZiJinE(ShuJuRow.getLong(1) - ShuJuRow.getLong(2));
                                    addData(statData);
                                }
                            } else {
                                // A full row needs 15 cells: 0 is ShiJian, 1-2 WeiTuo, 3-5 MaiRu,
                                // 6-8 MaiChu, 9-12 DuanXian, and 13-14 the DaDan amounts.
                                for (int j = 0; j < ShuJu.length(); j++) {
                                    JSONArray ShuJuRow = ShuJu.getJSONArray(j);
                                    L2Stat.StatData statData = new L2Stat.StatData();
                                    statData.setShiJian(ShuJuRow.getLong(0));
                                    statData.setWeiTuoMaiRu(ShuJuRow.getLong(1));
                                    statData.setWeiTuoMaiChu(ShuJuRow.getLong(2));

                                    statData.setMaiRuZhongDanBiLi(ShuJuRow.getLong(3));
                                    statData.setMaiRuDaDanBiLi(ShuJuRow.getLong(4));
                                    statData.setMaiRuTeDaDanBiLi(ShuJuRow.getLong(5));

                                    statData.setMaiChuZhongDanBiLi(ShuJuRow.getLong(6));
                                    statData.setMaiChuDaDanBiLi(ShuJuRow.getLong(7));
                                    statData.setMaiChuTeDaDanBiLi(ShuJuRow.getLong(8));

                                    statData.setDuanXianMaiRu(ShuJuRow.getLong(9));
                                    statData.setDuanXianMaiChu(ShuJuRow.getLong(10));
                                    statData.setDuanXianChiHuo(ShuJuRow.getLong(11));
                                    statData.setDuanXianTuHuo(ShuJuRow.getLong(12));

                                    statData.setDaDanLiuRuJinE(ShuJuRow.getLong(13));
                                    statData.setDaDanLiuChuJinE(ShuJuRow.getLong(14));
                                    statData.setZhuLiZiJinE(statData.getDaDanLiuRuJinE() - statData.getDaDanLiuChuJinE());
                                    addData(statData);
                                }
                            }
                        }
                    }
                }
            }

            // This is skipped if a JSONException occurs earlier, which leaves the previous min and
            // max in place.
            setZhuLiZiJinE();
        } catch (JSONException e) {
            // Errors are only printed. Rows added before the failure stay in Data, and the caller
            // gets no signal.
            e.printStackTrace();
        }
    }

    /**
     * The first row is always appended and triggers setBiLi. For type 0, a row whose ShiJian
     * equals the last row's overwrites that row's amounts instead of being added: 930 then 930
     * leaves one row, while 930 then 931 leaves two. Other types always append and call setBiLi,
     * which reads only row 0 and so gives the same values each time.
     */
    public void addData(L2Stat.StatData statData) {
        if (l2Stat == null) {
            return;
        }
        if (l2Stat.getData() == null) {
            return;
        }
        if (l2Stat.getData().size() == 0) {
            l2Stat.getData().add(statData);
            setBiLi();
        } else {
            L2Stat.StatData last = l2Stat.getData().get(l2Stat.getData().size() - 1);
            if (type == 0) {
                if (last.getShiJian() == statData.getShiJian()) {
                    last.setDaDanLiuChuJinE(statData.getDaDanLiuChuJinE());
                    last.setDaDanLiuRuJinE(statData.getDaDanLiuRuJinE());
                    last.setZhuLiZiJinE(statData.getZhuLiZiJinE());
                } else {
                    l2Stat.getData().add(statData);
                }
            } else {
                l2Stat.getData().add(statData);
                setBiLi();
            }
        }
    }


    public void setZhuLiZiJinE() {
        if (l2Stat == null) {
            return;
        }
        if (l2Stat.getData() == null) {
            return;
        }
        long max = 0;
        // With fewer than two rows the loop never runs, and the stored min and max stay
        // Long.MAX_VALUE - 1 and 0. Because max starts at 0, it never ends up negative.
        long min = Long.MAX_VALUE - 1;
        // The loop starts at index 1, so the first row never counts. Example: values [500, -200,
        // 300] give min -200 and max 300.
        for (int i = 1; i < l2Stat.getData().size(); i++) {
            long value = l2Stat.getData().get(i).getZhuLiZiJinE();

            if (max < value) {
                max = value;
            }
            if (min >= value) {
                min = value;
            }
        }
        l2Stat.setZhuLiZiJinE(min, max);
    }


    /**
     * Turns the first row's cumulative values into shares of 1000. Example: MaiRu TeDa 100, Da 250
     * and Zhong 600 give TeDa 100, Da 150, Zhong 350 and Xiao 400. Type 0 rows hold 0 here, so
     * every share is 0 except Xiao, which is 1000.
     */
    public void setBiLi() {
        if (l2Stat == null) {
            return;
        }
        if (l2Stat.getData() == null) {
            return;
        }
        if (l2Stat.getData().size() == 0) {
            return;
        }
        L2Stat.StatData firstRow = l2Stat.getData().get(0);
        l2Stat.setMaiRuTeDaDanBiLi((int) firstRow.getMaiRuTeDaDanBiLi());
        l2Stat.setMaiRuDaDanBiLi((int) (firstRow.getMaiRuDaDanBiLi() - firstRow.getMaiRuTeDaDanBiLi()));
        l2Stat.setMaiRuZhongDanBiLi((int) (firstRow.getMaiRuZhongDanBiLi() - firstRow.getMaiRuDaDanBiLi()));
        l2Stat.setMaiRuXiaoDanBiLi((int) (1000 - firstRow.getMaiRuZhongDanBiLi()));

        l2Stat.setMaiChuTeDaDanBiLi((int) firstRow.getMaiChuTeDaDanBiLi());
        l2Stat.setMaiChuDaDanBiLi((int) (firstRow.getMaiChuDaDanBiLi() - firstRow.getMaiChuTeDaDanBiLi()));
        l2Stat.setMaiChuZhongDanBiLi((int) (firstRow.getMaiChuZhongDanBiLi() - firstRow.getMaiChuDaDanBiLi()));
        l2Stat.setMaiChuXiaoDanBiLi((int) (1000 - firstRow.getMaiChuZhongDanBiLi()));

        l2Stat.setWeiTuoMaiChu(firstRow.getWeiTuoMaiChu());
        l2Stat.setWeiTuoMaiRu(firstRow.getWeiTuoMaiRu());
    }


}
