/*
 * Opens stock.db through OrmLite and creates the Stock table when the file is first created.
 * getInstance hands every caller the one helper it built on its first call, so they share a single
 * connection source.
 */
package cn.cyvoza.stockalert.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.cyvoza.stockalert.webservice.modle.Stock;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 自选股数据库: the stock table of StockDao and UserStockDao.
 */
public class StockDatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "stock.db";
    private static final int DATABASE_VERSION = 1;
    private static StockDatabaseHelper instance;

    private StockDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized so two threads cannot each build a helper; once one exists, later Context
     * arguments are ignored.
     */
    public static synchronized StockDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new StockDatabaseHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // The columns come from the OrmLite annotations on Stock.
            TableUtils.createTable(connectionSource, Stock.class);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }
}
