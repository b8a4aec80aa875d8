/*
 * Stores stock/theme pairs in two ORMLite tables and rebuilds the pairs from them. add and toTop
 * give both halves of a pair the same createTime. getThemePayload reads both tables newest-first
 * and marge joins the two lists by position. The single instance is built when the class loads,
 * and it opens both DAOs from the application's ThemePayloadDatabaseHelper.
 */
package cn.cyvoza.stockalert.db;

import cn.cyvoza.stockalert.CyvoZa;
import cn.cyvoza.stockalert.webservice.modle.Stock;
import cn.cyvoza.stockalert.webservice.modle.Theme;
import cn.cyvoza.stockalert.webservice.modle.ThemePayload;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 资讯 Dao
 *
 */
public class ThemePayloadDao {

    /**
     * Created eagerly when the class loads, so the helper and DAOs are opened on the first use of
     * this class.
     */
    public static ThemePayloadDao instance = new ThemePayloadDao();

    public static ThemePayloadDao getInstance(){
    return instance;
    }

    private ThemePayloadDao() {
        try {
            helper = ThemePayloadDatabaseHelper.getInstance(CyvoZa.getInstance().getApp());
            daoStock = helper.getDao(Stock.class);
            daoTheme = helper.getDao(Theme.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stock and theme get the same createTime, so the newest-first queries list them at the same
     * position. createOrUpdate also stores the new createTime on a row whose id already exists.
     */
    public void add(ThemePayload themePayload){
        try {
            long lastTime = System.currentTimeMillis();
            themePayload.getStock().setCreateTime(lastTime);
            themePayload.getTheme().setCreateTime(lastTime);
            daoStock.createOrUpdate(themePayload.getStock());
            daoTheme.createOrUpdate(themePayload.getTheme());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * helper
     */
    private ThemePayloadDatabaseHelper helper;

    /**
     * stock Dao
     */
    private Dao<Stock, Integer> daoStock;

    /**
     * theme Dao
     */
    private Dao<Theme, Integer> daoTheme;


    public Stock getStockById(int id) throws SQLException {
        return daoStock.queryForId(id);
    }

    public Theme getThemeById(int id) throws SQLException {
        return daoTheme.queryForId(id);
    }

    /**
     * Looks up the stock and the theme by the same id; ORMLite's queryForId gives null for a
     * missing row, so either half can be null, and a SQLException makes the whole result null.
     */
    public ThemePayload get(int id){
        ThemePayload themePayload= null;
        try {
            themePayload = new ThemePayload(getStockById(id),getThemeById(id));
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return themePayload;
    }

    /**
     * 查询所有
     * @return
     * @throws SQLException
     */
    public List<ThemePayload> getThemePayload() throws SQLException {
        // Both lists are sorted by createTime descending, so entry i in each list is meant to come
        // from the same add or toTop call.
        return marge(daoStock.queryBuilder().orderBy("createTime", false).query(),daoTheme.queryBuilder().orderBy("createTime", false).query());
    }


    /**
     * Pairs entries by index up to the shorter list: stocks [A,B] and themes [X,Y,Z] give A+X and
     * B+Y, and Z is dropped. The key joins the two eCodes, so a repeated pair keeps only its later
     * (older) entry, and the result follows HashMap order rather than createTime order.
     */
    public List<ThemePayload> marge(List<Stock> stocks,List<Theme> themes){
        List<ThemePayload> themePayloads = new ArrayList<>();
        try {
            Map<String, ThemePayload> map = new HashMap<>();
            for (int i=0;i<Math.min(stocks.size(), themes.size());i++){
                map.put(stocks.get(i).geteCode()+themes.get(i).geteCode(), new ThemePayload(stocks.get(i),themes.get(i)));
            }
            themePayloads.addAll(map.values());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return themePayloads;
    }

    /**
     * 置顶
     * @param payload
     * @throws SQLException
     */
    public void toTop(ThemePayload payload) throws SQLException {
        // A fresh createTime puts this pair first in the newest-first queries used by
        // getThemePayload.
        long lastTime = System.currentTimeMillis();
        payload.getStock().setCreateTime(lastTime);
        daoStock.createOrUpdate(payload.getStock());

        payload.getTheme().setCreateTime(lastTime);
        daoTheme.createOrUpdate(payload.getTheme());
    }

    /**
     * 删除
     * @param dates
     * @throws SQLException
     */
    public void delThemePayload(List<ThemePayload> dates) throws SQLException {
        for (ThemePayload date:dates){
            // Each half is deleted by looking up the first row whose eCode matches, not by its id.
            daoStock.delete(daoStock.queryBuilder().where().eq("eCode", date.getStock().geteCode()).queryForFirst());
            daoTheme.delete(daoTheme.queryBuilder().where().eq("eCode", date.getTheme().geteCode()).queryForFirst());

        }
    }

    /**
     * 删除所有
     */
    public void delAll() {
        try {
            // Reads every pair through getThemePayload and deletes each half by eCode.
            delThemePayload(getThemePayload());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
