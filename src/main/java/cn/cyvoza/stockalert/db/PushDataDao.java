/*
 * Keeps pushed messages in a local table and serves them back as lists, unread counts and
 * read-flag updates. Every method runs an ORMLite query or update on the one shared DAO, prints
 * any SQLException, and then falls back to an empty list, zero, or no change.
 */
package cn.cyvoza.stockalert.db;

import android.content.Context;

import cn.cyvoza.stockalert.CyvoZa;
import cn.cyvoza.stockalert.db.model.PushData;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PushDataDao {

    private PushDatabaseHelper helper;
    private Dao<PushData, Integer> dao;
    public static PushDataDao instance = new PushDataDao();

    public static PushDataDao getInstance() {
        return PushDataDao.instance;
    }

    private PushDataDao() {
        try {
            helper = PushDatabaseHelper.getInstance(CyvoZa.getInstance().getApp());
            dao = helper.getDao(PushData.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void add(PushData pushData) {
        try {
            dao.createIfNotExists(pushData);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 向本地数据库插入数据（保证插入的数据唯一性——基于account）
     * @param pushData
     * @param account
     */
    public void add(PushData pushData,String account) {
        try {
            // Inserts only when no row's uid column equals account; a second message for the same
            // account is dropped even if its other fields differ.
            if(dao.queryBuilder().where().eq("uid",account).query().size()==0){
                dao.createIfNotExists(pushData);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<PushData> getPushData() {
        try {
            // Returns every message, highest id first, with no filter on user or type.
            return dao.queryBuilder().orderBy("id", false).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public List<PushData> getPushData(int type, Context context) {
        try {
            // Keeps only messages of the given type for the current user, matched against the
            // mobile field of the user info that Store holds for context, newest time first.
            return dao.queryBuilder().orderBy("time", false).where().eq("messageType", type).and().eq("userName", Store.getStore().getUserInfo(context).mobile).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }


    public int getCount() {
        try {
            // Counts unread rows by loading them all and taking the list size.
            return dao.queryBuilder().where().eq("isRead", false).query().size();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int getCount(int type) {
        try {
            return dao.queryBuilder().where().eq("messageType", type)
                    .and().eq("isRead", false).query().size();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void update(int type) {
        UpdateBuilder<PushData, Integer> updateBuilder = dao.updateBuilder();
        try {
            // Marks every message of this type read, whoever it belongs to.
            updateBuilder.where().eq("messageType", type);
            updateBuilder.updateColumnValue("isRead", true);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void update(long time) {
        UpdateBuilder<PushData, Integer> updateBuilder = dao.updateBuilder();
        try {
            // Only rows whose time equals this value exactly are marked read; two messages that
            // share a time are both changed.
            updateBuilder.updateColumnValue("isRead", true).where().eq("time", time);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
