/*
 * Reads and replaces the user's stock list in the Stock table of StockDatabaseHelper. query loads
 * all rows and sorts them for display. update replaces the whole table with the given list inside
 * one transaction.
 */
package cn.cyvoza.stockalert.db;

import cn.cyvoza.stockalert.CyvoZa;
import cn.cyvoza.stockalert.webservice.modle.Stock;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 自选股 Dao
 *
 */
public class UserStockDao {

    public UserStockDao() {
        try {
            helper = StockDatabaseHelper.getInstance(CyvoZa.getInstance().getApp());
            dao = helper.getDao(Stock.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * helper
     */
    private StockDatabaseHelper helper;

    /**
     * stock Dao
     */
    Dao<Stock, Integer> dao;

    /**
     * 查询所有
     */
    public List<Stock> query() throws SQLException {
        List<Stock> stocks = dao.queryForAll();
        // Pinned (stick) stocks come first, and within each group a higher index comes first. For
        // example, A(stick, 1), B(not, 5) and C(stick, 3) sort to C, A, B.
        Collections.sort(stocks, new Comparator<Stock>() {
            @Override
            public int compare(Stock o1, Stock o2) {
                if (o1.stick == o2.stick) {
                    return o2.index - o1.index;
                }
                return o2.stick ? 1 : -1;
            }
        });
        return stocks;
    }

    public boolean update(final List<Stock> stocks) throws SQLException {
        // Runs inside one transaction, so if any create throws, the delete is rolled back as well
        // and the old list stays.
        return TransactionManager.callInTransaction(helper.getConnectionSource(),
                new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        // Clears the raw table named stock, so afterwards the table holds exactly
                        // the given list, in list order.
                        dao.executeRawNoArgs("delete from stock");
                        for (int i = 0; i < stocks.size(); i++) {
                            Stock stock = stocks.get(i);
                            dao.create(stock);
                        }
                        return true;
                    }
                });
    }
}
