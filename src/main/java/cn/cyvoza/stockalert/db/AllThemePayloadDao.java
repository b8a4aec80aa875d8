/*
 * Stores stock and theme records and reads them back as ThemePayload pairs that join a Stock with
 * a Theme. Writing splits each payload into its two rows. Reading takes one of three paths: it
 * pairs two full table scans by position, fetches both rows by one shared id, or runs a keyword
 * search on themes and then fetches the stock whose id equals each matching theme's id. One shared
 * instance holds the helper and both DAOs.
 */
package cn.cyvoza.stockalert.db;

import cn.cyvoza.stockalert.CyvoZa;
import cn.cyvoza.stockalert.webservice.modle.Stock;
import cn.cyvoza.stockalert.webservice.modle.Theme;
import cn.cyvoza.stockalert.webservice.modle.ThemePayload;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class AllThemePayloadDao {

    private AllThemePayloadDatabaseHelper helper;

    private Dao<Stock, Integer> daoStock;
    private Dao<Theme, Integer> daoTheme;

    /**
     * Built eagerly when the class loads, so CyvoZa must already hold the app by then.
     */
    public static AllThemePayloadDao instance = new AllThemePayloadDao();

    public static AllThemePayloadDao getInstance() {
        return AllThemePayloadDao.instance;
    }

    private AllThemePayloadDao() {
        try {
            helper = AllThemePayloadDatabaseHelper.getInstance(CyvoZa.getInstance().getApp());
            daoStock = helper.getDao(Stock.class);
            daoTheme = helper.getDao(Theme.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void add(ThemePayload themePayload) {
        try {
            // createIfNotExists inserts only when no row with the same id exists, so adding a
            // payload twice leaves the stored rows unchanged; the two rows are written separately,
            // so a failure on the theme keeps the stock row.
            daoStock.createIfNotExists(themePayload.getStock());
            daoTheme.createIfNotExists(themePayload.getTheme());
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    public void add(List<ThemePayload> themePayload) {


        for (int i = 0; i < themePayload.size(); i++) {
            add(themePayload.get(i));
        }
    }

    public Stock getStockById(int id) throws SQLException {
        return daoStock.queryForId(id);
    }

    public Theme getThemeById(int id) throws SQLException {
        return daoTheme.queryForId(id);
    }

    /**
     * Both rows are looked up by the same id; ORMLite's queryForId gives null for a missing row,
     * and an SQLException makes the whole result null.
     */
    public ThemePayload get(int id) {
        try {
            return new ThemePayload(getStockById(id), getThemeById(id));
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<ThemePayload> getThemePayload() throws SQLException {
        return marge(daoStock.queryForAll(), daoTheme.queryForAll());
    }

    public List<ThemePayload> marge(List<Stock> stocks, List<Theme> themes) {
        List<ThemePayload> themePayloads = new ArrayList<>();

        // Pairs rows by list position, so the i-th stock goes with the i-th theme; the loop runs
        // over themes, so stocks must hold at least as many entries.
        for (int i = 0; i < themes.size(); i++) {
            ThemePayload themePayload = new ThemePayload(stocks.get(i), themes.get(i));
            themePayloads.add(themePayload);
        }

        return themePayloads;
    }

    public List<ThemePayload> queryData(String keyword) throws SQLException {
        List<ThemePayload> themePayloads = new ArrayList<>();
        List<Theme> themes = queryTheme(keyword);

        for (int i = 0; i < themes.size(); i++) {
            ThemePayload themePayload = new ThemePayload(getStockById(themes.get(i).getId()), themes.get(i));
            themePayloads.add(themePayload);
        }

        return themePayloads;
    }

    public List<Theme> queryTheme(String keyword) throws SQLException {
        // keyword is bound as query arguments, each column needs its own SelectArg
        String pattern = "%" + keyword + "%";
        return daoTheme.queryBuilder().where().like("eCode", new SelectArg(pattern)).or().like("name", new SelectArg(pattern)).or().like("pinyinF", new SelectArg(pattern)).query();
    }
}
