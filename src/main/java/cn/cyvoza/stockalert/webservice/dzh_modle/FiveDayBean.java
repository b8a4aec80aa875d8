/*
 * Parses a JSON table reply into a FiveDay series and keeps parallel lists of closing prices,
 * volumes and relative moves for range queries. parseKLine walks the head array to find the Obj
 * and Data columns, picks a reference price zuoshou and a type from the row count, then builds one
 * FiveDayData per row and hands it to addData, which merges rows with the same ShiJian and drops
 * earlier ones. The min and max getters read the lists filled by the last parse, so they only
 * reflect data once parseKLine has run.
 */
package cn.cyvoza.stockalert.webservice.dzh_modle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FiveDayBean implements Serializable{
    /**
     * Column 4 of each row, stored at the row's index; getMaxPrice and getMinPrice read it.
     */
    private List<Float> prices = new ArrayList<>();
    private List<Long> number = new ArrayList<>();
    /**
     * Per row, abs(price - zuoshou) / zuoshou; for zuoshou 10 and price 10.5 this is 0.05.
     */
    private List<Float> zhangfu = new ArrayList<>();

    /**
     * Its Data list is created in the constructor and never cleared by parseKLine, so rows
     * accumulate across parses.
     */
    FiveDay fiveDay = new FiveDay();

    /**
     * Starts at 1 and is replaced by parseKLine with column 4 of a row chosen from the row count.
     */
    private float zuoshou = 1;
    /**
     * Set to a value from 1 to 5 by a parse, using the same row-count thresholds as zuoshou; 0
     * until then.
     */
    private int type;
    /**
     * Only set through setSumChenJiao; parsing does not touch it.
     */
    private long sumChenJiao;

    public FiveDayBean() {
        List<FiveDay.FiveDayData> Data = new ArrayList<>();
        fiveDay.Data = Data;
    }

    public FiveDay getFiveDay() {
        return fiveDay;
    }

    public void parseKLine(String json) {
        try {
            // head lists column names and dataArray the matching values at the same indexes, both
            // under Data.JsonTbl.data[0][0]; a missing key throws JSONException and ends the
            // parse.
            JSONArray head = new JSONObject(json).getJSONObject("Data").getJSONObject("JsonTbl")
                    .getJSONArray("data")
                    .getJSONArray(0)
                    .getJSONObject(0)
                    .getJSONArray("head");
            // 获取array数组
            JSONArray dataArray = new JSONObject(json).getJSONObject("Data").getJSONObject("JsonTbl")
                    .getJSONArray("data")
                    .getJSONArray(0)
                    .getJSONObject(0)
                    .getJSONArray("data")
                    .getJSONArray(0);
            // The lists are cleared but fiveDay's rows are not, so a repeat parse only adds rows
            // whose ShiJian is at or after the last stored one.
            number.clear();
            prices.clear();
            zhangfu.clear();
            // Only the Obj and Data columns are used; other head names are skipped.
            for (int x = 0; x < head.length(); x++) {
                if (head.getString(x).equals("Obj")) {
                    fiveDay.setObj(dataArray.getString(x));
                } else if (head.getString(x).equals("Data")) {
                    JSONObject jsonObject = dataArray.optJSONObject(x);
                    if (jsonObject != null){
                        JSONArray data = jsonObject.optJSONArray("data");
                        // A Data cell without a data array yields no rows and leaves zuoshou and
                        // type unchanged.
                        if (data == null) {
                            continue;
                        }

                        int length = data.length();
                        // Thresholds step by 242 rows while the reference rows step by 240: for
                        // 500 rows, 500 > 484 selects row 479, so zuoshou is that row's column 4
                        // and type is 3; for 100 rows, row 0 is used and type is 1. An empty data
                        // array makes getJSONArray(0) throw.
                        if (length > 968){
                            JSONArray jsonArray = data.getJSONArray(959);
                            zuoshou = (float) jsonArray.getDouble(4);
                            type = 5;
                        } else if (length > 726){
                            JSONArray jsonArray = data.getJSONArray(719);
                            zuoshou = (float) jsonArray.getDouble(4);
                            type = 4;
                        } else if (length > 484){
                            JSONArray jsonArray = data.getJSONArray(479);
                            zuoshou = (float) jsonArray.getDouble(4);
                            type = 3;
                        } else if (length > 242){
                            JSONArray jsonArray = data.getJSONArray(239);
                            zuoshou = (float) jsonArray.getDouble(4);
                            type = 2;
                        } else {
                            JSONArray jsonArray = data.getJSONArray(0);
                            zuoshou = (float) jsonArray.getDouble(4);
                            type = 1;
                        }

                        if (data != null) {
                            for (int y = 0; y < data.length(); y++) {
                                JSONArray jsonArray = data.getJSONArray(y);

                                FiveDay.FiveDayData daybean = new FiveDay.FiveDayData();
                                if (data.length() > 0){
                                    daybean.setShiJian(jsonArray.getLong(0));
                                }
                                if (data.length() > 1){
                                    daybean.setKaiPanJia((float) jsonArray.getDouble(1));
                                }
                                if (data.length() > 2) {
                                    daybean.setZuiGaoJia((float) jsonArray.getDouble(2));
                                }
                                if (data.length() > 3){
                                    daybean.setZuiDiJia((float) jsonArray.getDouble(3));
                                }
                                if (data.length() > 4){
                                    float price = (float) jsonArray.getDouble(4);
                                    daybean.setShouPanJia(price);
                                    // Inserting at index y keeps prices aligned with the row order
                                    // within this parse.
                                    prices.add(y,price);
                                    // A zero zuoshou would divide by zero, so the move is 0
                                    // instead.
                                    float zf = zuoshou == 0 ? 0 : Math.abs(price - zuoshou) / zuoshou;
                                    zhangfu.add(y,zf);
                                }
                                if (data.length() > 5){
                                    number.add(y,jsonArray.getLong(5));
                                    daybean.setChengJiaoLiang(jsonArray.getLong(5));
                                }
                                if (data.length() > 6){
                                    daybean.setChengJiaoE(jsonArray.getLong(6));
                                }
                                // A row with a repeated ShiJian overwrites the last stored row
                                // instead of adding one, while prices, number and zhangfu still
                                // get an entry for it.
                                addData(daybean);
                            }
                        }
                    }
                }
            }
        } catch (JSONException exception) {
            // The exception is only printed; lists and rows keep whatever was filled before it.
            exception.printStackTrace();
        }
    }

    /**
     * Merges a row into fiveDay: an equal ShiJian copies the new values onto the last row, a later
     * one appends, an earlier one is dropped. With times 100, 100, 90, 110 the list ends as 100
     * (second row's values), 110.
     */
    public void addData(FiveDay.FiveDayData daybean) {
        // Leaves the series untouched if fiveDay or its Data list is null.
        if (fiveDay == null) {
            return;
        }
        if (fiveDay.getData() == null) {
            return;
        }
        if (fiveDay.getData().size() > 0) {
            if(fiveDay.getData().get(fiveDay.getData().size() - 1).getShiJian() == (daybean.getShiJian())){
                    fiveDay.getData().get(fiveDay.getData().size() - 1).setChengJiaoDanBiShu(daybean.getChengJiaoDanBiShu());
                    fiveDay.getData().get(fiveDay.getData().size() - 1).setChengJiaoE(daybean.getChengJiaoE());
                    fiveDay.getData().get(fiveDay.getData().size() - 1).setChengJiaoLiang(daybean.getChengJiaoLiang());
                    fiveDay.getData().get(fiveDay.getData().size() - 1).setChiCang(daybean.getChiCang());
                    fiveDay.getData().get(fiveDay.getData().size() - 1).setJieSuanJia(daybean.getJieSuanJia());
                    fiveDay.getData().get(fiveDay.getData().size() - 1).setKaiPanJia(daybean.getKaiPanJia());
                    fiveDay.getData().get(fiveDay.getData().size() - 1).setShiJian(daybean.getShiJian());
                    fiveDay.getData().get(fiveDay.getData().size() - 1).setShouPanJia(daybean.getShouPanJia());
                    fiveDay.getData().get(fiveDay.getData().size() - 1).setZengCang(daybean.getZengCang());
                    fiveDay.getData().get(fiveDay.getData().size() - 1).setZuiDiJia(daybean.getZuiDiJia());
                    fiveDay.getData().get(fiveDay.getData().size() - 1).setZuiGaoJia(daybean.getZuiGaoJia());
            }else if (fiveDay.getData().get(fiveDay.getData().size() - 1).getShiJian() < (daybean.getShiJian())) {
                fiveDay.getData().add(daybean);
            }
        } else {
            fiveDay.getData().add(daybean);
        }
    }

    /**
     * Returns 1 when no prices have been parsed; with getMinPrice's 0 this gives a 0 to 1 range.
     */
    public float getMaxPrice() {
        if (prices.size() > 0) {
            return Collections.max(prices);
        }
        return 1;
    }

    public float getMinPrice() {
        if (prices.size() > 0) {
            return Collections.min(prices);
        }
        return 0;
    }

    /**
     * Returns 1 when no volumes are stored, so dividing by it stays defined.
     */
    public long getMaxNum() {
        if(number.size() > 0){
            return Collections.max(number);
        }
        return 1;
    }

    public float getMaxZf(){
        if (zhangfu.size() > 0){
            return Collections.max(zhangfu);
        }else{
            return 0;
        }
    }

    /**
     * Has no empty check: Collections.min throws NoSuchElementException when zhangfu is empty, so
     * call it only after a parse that produced rows.
     */
    public float getMinZf(){
        return Collections.min(zhangfu);
    }

    /**
     * Substitutes 1 for a zero zuoshou so callers can divide by the result.
     */
    public float getZuoshou5(){
        return zuoshou == 0 ? 1 : zuoshou;
    }

    public void setZuoshou5(float zuoshou5){
        zuoshou = zuoshou5;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getSumChenJiao() {
        return sumChenJiao;
    }

    public void setSumChenJiao(long sumChenJiao) {
        this.sumChenJiao = sumChenJiao;
    }

    /**
     * Returns the live list, which the next parseKLine clears and refills.
     */
    public List<Float> getPrices() {
        return prices;
    }

    /**
     * Replacing a list makes later parses clear and fill the given list instead.
     */
    public void setPrices(List<Float> prices) {
        this.prices = prices;
    }

    public List<Long> getNumber() {
        return number;
    }

    public void setNumber(List<Long> number) {
        this.number = number;
    }

    public List<Float> getZhangfu() {
        return zhangfu;
    }

    public void setZhangfu(List<Float> zhangfu) {
        this.zhangfu = zhangfu;
    }
}
