/*
 * Opens push.db through OrmLite and creates its push_data table from PushData's annotations when
 * the file is first created. One helper exists per process: it is built on the first getInstance
 * call and shared after.
 */
package cn.cyvoza.stockalert.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.cyvoza.stockalert.db.model.PushData;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 推送消息数据库: the push_data table of PushDataDao.
 */
public class PushDatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "push.db";
    /**
     * SQLiteOpenHelper calls onUpgrade when this rises above the version stored in the file;
     * onUpgrade here changes no table.
     */
    private static final int DATABASE_VERSION = 1;
    private static PushDatabaseHelper instance;

    private PushDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized PushDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PushDatabaseHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, PushData.class);
        } catch (SQLException e) {
            // Wrapped because onCreate cannot throw the checked SQLException; it comes out of
            // whichever call first opens the database.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }
}
