/*
 * Opens all_theme_payload.db through OrmLite and creates its Stock and Theme tables when the file
 * is first created. getInstance builds one helper lazily and returns that same object on every
 * later call, so all callers share its connection source. These tables live apart from the
 * same-named ones in theme_payload.db, so rows written here do not appear there.
 */
package cn.cyvoza.stockalert.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.cyvoza.stockalert.webservice.modle.Stock;
import cn.cyvoza.stockalert.webservice.modle.Theme;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 全部题材数据库: the stock and theme tables of AllThemePayloadDao, searched locally.
 */
public class AllThemePayloadDatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "all_theme_payload.db";
    private static final int DATABASE_VERSION = 1;
    private static AllThemePayloadDatabaseHelper instance;

    private AllThemePayloadDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized so two threads cannot each build a helper; the Context of the first call is the
     * one kept.
     */
    public static synchronized AllThemePayloadDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AllThemePayloadDatabaseHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, Stock.class);
            TableUtils.createTable(connectionSource, Theme.class);
        } catch (SQLException e) {
            // onCreate cannot throw the checked SQLException, so the failure leaves the database
            // open as an unchecked exception.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }
}
