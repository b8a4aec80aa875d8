/*
 * Keeps a local list of stocks ordered by a createTime stamp, so the newest or most recently
 * promoted entries come first. Stocks are found again by eCode, which toTop and the delete methods
 * use to reach the stored row.
 */
package cn.cyvoza.stockalert.db;

import cn.cyvoza.stockalert.CyvoZa;
import cn.cyvoza.stockalert.webservice.modle.Stock;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class StockDao {

    private StockDatabaseHelper helper;
    private Dao<Stock, Integer> dao;
    public static StockDao instance = new StockDao();

    public static StockDao getInstance() {
        return StockDao.instance;
    }

    private StockDao() {
        try {
            helper = StockDatabaseHelper.getInstance(CyvoZa.getInstance().getApp());
            dao = helper.getDao(Stock.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void add(Stock stock) {
        try {
            // The stamp is set before the insert so that getStock sorts the new row first;
            // createIfNotExists skips the insert when the id already exists.
            stock.setCreateTime(System.currentTimeMillis());
            dao.createIfNotExists(stock);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<Stock> getStock() throws SQLException {
        return dao.queryBuilder().orderBy("createTime", false).query();
    }

    public Stock query(Stock stock) throws SQLException {
        return dao.queryBuilder().where().eq("eCode", stock.geteCode()).queryForFirst();
    }

    public void toTop(Stock stock) throws SQLException {
        // Re-stamping the stored row moves it to the top of getStock, and createOrUpdate writes
        // the new time back to the existing id.
        Stock curStock = query(stock);
        curStock.setCreateTime(System.currentTimeMillis());
        dao.createOrUpdate(curStock);
    }

    public void delStock(List<Stock> stockList) throws SQLException {
        for (Stock stock : stockList) {
            // Each input is matched to its stored row by eCode, so the caller's objects only need
            // to carry eCode.
            Stock curStock = query(stock);
            dao.delete(curStock);
        }
    }

    public void delAll(){
        try {
            List<Stock> stockList = dao.queryForAll();
            delStock(stockList);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
