/*
 * Builds and keeps a time series of price rows for one Obj from a JSON table response, and derives
 * two display ranges from it. parseMin walks the head array of column names and reads the value at
 * the same index of the single data row, so the order of columns in the response does not matter.
 * Rows from the Data column pass through addData, which merges a row that shares the last
 * timestamp instead of appending it. Once all columns are read, setZhangfu and setChengJiaoLiang
 * recompute the largest price gap and the largest volume over the whole list, so both also cover
 * rows kept from earlier calls.
 */
package cn.cyvoza.stockalert.webservice.dzh_modle;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分时
 */
public class MinBean implements Serializable {

    /**
     * The single Min instance that parseMin and addData fill. getMin hands out this same object,
     * so callers see later updates.
     */
    Min min = new Min();
    /**
     * Held only for callers through the setter and getter; no calculation here reads it.
     */
    long sumChenJiao = 0;

    /**
     * The list must exist before addData runs, since addData returns silently when it is null.
     * ZhangFu starts at 1 so a range is set before the first parse.
     */
    public MinBean() {
        min.Data = new ArrayList<>();
        min.setZhangFu(1f);
    }

    public Min getMin() {
        return min;
    }

    public void parseMin(String responseString) {
        try {

            // Each lookup parses the whole string again. head holds the column names, and data is
            // the single row whose entries line up with them by index. A missing key or empty
            // array throws JSONException and skips everything below.
            JSONArray head = new JSONObject(responseString).getJSONObject("Data").getJSONObject("JsonTbl").getJSONArray("data").getJSONArray(0).getJSONObject(0).getJSONArray("head");
            JSONArray data = new JSONObject(responseString).getJSONObject("Data").getJSONObject("JsonTbl").getJSONArray("data").getJSONArray(0).getJSONObject(0).getJSONArray("data").getJSONArray(0);

            // A response that carries QingPan or JiHeJingJiaDianShu replaces the stored rows; a
            // response with neither adds to them. The clearing runs before the second loop so it
            // cannot wipe rows parsed from this same response.
            for (int i = 0; i < head.length(); i++) {

                if (head.getString(i).equals("QingPan")) {
                    min.getData().clear();
                } else if (head.getString(i).equals("JiHeJingJiaDianShu")) {
                    min.getData().clear();
                }
            }

            for (int i = 0; i < head.length(); i++) {

                if (head.getString(i).equals("Obj")) {
                    min.setObj(data.getString(i));
                } else if (head.getString(i).equals("Data")) {
                    JSONObject dataObj = data.optJSONObject(i);
                    if (dataObj != null) {
                        JSONArray dataArray = dataObj.optJSONArray("data");
                        if (dataArray != null) {
                            for (int j = 0; j < dataArray.length(); j++) {
                                JSONArray array = dataArray.getJSONArray(j);
                                Min.MinData minData = new Min.MinData();
                                // Shorter rows leave the later fields at their defaults; for
                                // example, a row [t, 10.5] has volume, amount and JunJia of zero.
                                if (array.length() > 0)
                                    minData.setShiJian(array.getLong(0));
                                if (array.length() > 1)
                                    minData.setChengJiaoJia((float) array.getDouble(1));
                                if (array.length() > 2)
                                    minData.setChengJiaoLiang(array.getLong(2));
                                if (array.length() > 3)
                                    minData.setChengJiaoE(array.getLong(3));
                                if (array.length() > 4)
                                    minData.setJunJia((float) array.getDouble(4));
                                // Goes through addData so a row with the last stored timestamp
                                // overwrites that row instead of adding a duplicate.
                                addData(minData);
                            }
                        }
                    }
                } else if (head.getString(i).equals("RiQi")) {
                    min.setRiQi(data.getLong(i));
                } else if (head.getString(i).equals("ShiQu")) {
                    min.setShiQu(data.getInt(i));
                } else if (head.getString(i).equals("JiHeJingJiaDianShu")) {
                    min.setJiHeJingJiaDianShu(data.getInt(i));
                } else if (head.getString(i).equals("JiaoYiShiJianDuan")) {
                    JSONObject dataObj = data.optJSONObject(i);
                    if (dataObj != null) {
                        JSONArray dataArray = dataObj.optJSONArray("data");
                        // Only the first segment supplies the start and end times; a segment with
                        // fewer than two entries throws JSONException.
                        if (dataArray != null && dataArray.length() > 0) {
                            JSONArray array = dataArray.getJSONArray(0);
                            min.setKaiShiShiJian(array.getInt(0));
                            min.setJieShuShiJian(array.getInt(1));
                        }
                    }
                } else if (head.getString(i).equals("ZuoShou")) {
                    // A JSON null reads back as the text null. It becomes 0 here instead of
                    // reaching getDouble, which would throw.
                    if ("null".equals(data.get(i).toString())) {
                        min.setZuoShou(0f);
                    } else {
                        min.setZuoShou((float) data.getDouble(i));
                    }

                } else if (head.getString(i).equals("QingPan")) {
                    min.setQingPan(data.getInt(i));
                }
            }

            // Runs after every column so that JiHeJingJiaDianShu and ZuoShou from this response
            // are in place. An exception above skips both recomputations and keeps the previous
            // values.
            setZhangfu();
            setChengJiaoLiang();

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Only the last stored row is checked. An equal timestamp overwrites that row field by field,
     * in place, so references to it stay valid; any other timestamp, earlier or later, is
     * appended.
     */
    public void addData(Min.MinData minData) {
        if (min == null) return;
        if (min.getData() == null) return;
        if (min.getData().size() == 0) {
            min.getData().add(minData);
        } else {
            // 与最后一条时间相同则覆盖，否则追加
            Min.MinData data = min.getData().get(min.getData().size() - 1);
            if (data.getShiJian() == minData.getShiJian()) {
                data.setJunJia(minData.getJunJia());
                data.setChengJiaoJia(minData.getChengJiaoJia());
                data.setShiJian(minData.getShiJian());
                data.setChengJiaoE(minData.getChengJiaoE());
                data.setChengJiaoLiang(minData.getChengJiaoLiang());
            } else {
                min.getData().add(minData);
            }
        }


    }

    /**
     * Skips the first JiHeJingJiaDianShu rows, then takes the largest absolute gap between a
     * nonzero price and ZuoShou. Example: with ZuoShou 10 and later prices 10.2, 0 and 9.7, the
     * gaps are 0.2 and 0.3 (the zero price is ignored), so ZhangFu is about 0.3 in float. If no
     * rows follow the skipped ones, or all their prices are zero, it falls back to 1% of ZuoShou,
     * here 0.1. A null ZuoShou counts as 0.
     */
    public void setZhangfu() {
        if (min == null) return;
        if (min.getData() == null) return;
        float max = 0.00f;
        int qingan = min.getJiHeJingJiaDianShu();
        float zs = min.getZuoShou() == null ? 0 : min.getZuoShou();
        if (min.getData().size() > qingan) {
            for (int i = qingan; i < min.getData().size(); i++) {
                if (compareTo(min.getData().get(i).getChengJiaoJia(), 0f) != 0) {
                    float vv = Math.abs(min.getData().get(i).getChengJiaoJia() - zs);
                    if (max < vv) {
                        max = vv;
                    }
                }
            }
            max = converZhangfu(max);
            min.setZhangFu(max);
        } else {
            min.setZhangFu(zs * 0.01f);
        }
    }

    /**
     * Largest volume over all rows, with no rows skipped; an empty list gives 0.
     */
    public void setChengJiaoLiang() {
        if (min == null) return;
        if (min.getData() == null) return;
        long max = 0;
        for (int i = 0; i < min.getData().size(); i++) {
            long vol = min.getData().get(i).getChengJiaoLiang();
            if (max < vol) {
                max = vol;
            }
        }
        min.setChengJiaoLiang(max);
    }


    /**
     * Turns a zero range into 1% of ZuoShou, so the result is nonzero whenever ZuoShou is nonzero;
     * any other value passes through unchanged.
     */
    public float converZhangfu(float max) {
        float static_zuoshou = min.getZuoShou() == null ? 0 : min.getZuoShou();
        if (new BigDecimal(0.0).compareTo(new BigDecimal(max)) == 0) {
            return static_zuoshou * 0.01f;
        } else {
            return max;
        }
    }

    /**
     * Compares the exact binary values of the two floats, so only a price of exactly zero, or
     * negative zero, compares equal to 0.
     */
    public int compareTo(float v1, float v2) {
        BigDecimal d1 = new BigDecimal(v1);
        BigDecimal d2 = new BigDecimal(v2);
        return d1.compareTo(d2);
    }

    public void setSumChenJiao(long sumChenJiao) {
        this.sumChenJiao = sumChenJiao;
    }

    public long getSumChenJiao() {
        return sumChenJiao;
    }
}
