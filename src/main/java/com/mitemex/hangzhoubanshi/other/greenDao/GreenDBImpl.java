/*
 * Lazily created singleton that owns the greenDAO open helper and session for the database file
 * named by DB_NAME. init builds the helper and opens a writable database, which is where schema
 * upgrades run through onDbUpgrade. getSession hands out the session built in init, and closeDB
 * closes the helper.
 */
package com.mitemex.hangzhoubanshi.other.greenDao;

import android.content.Context;
import android.util.Log;

import com.hzydbs.DaoMaster;
import com.hzydbs.DaoSession;
import com.hzydbs.MessageDao;

import org.greenrobot.greendao.database.Database;

class GreenDBImpl {

    private static final String DB_NAME = "hangzhoubanshi.db";

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * creates the instance once across threads.
     */
    private static class LazyHolder {
        static final GreenDBImpl INSTANCE = new GreenDBImpl();
    }

    private DaoMaster.DevOpenHelper helper;
    private DaoMaster daoMaster;
    private DaoSession daoSession;

    private GreenDBImpl() {
    }

    static GreenDBImpl getInstance() {
        return LazyHolder.INSTANCE;
    }

    void init(Context context) {
        // Overriding onUpgrade sends upgrades to onDbUpgrade instead of DevOpenHelper's default,
        // which drops and recreates all tables.
        helper = new DaoMaster.DevOpenHelper(context, DB_NAME) {
            @Override
            public void onUpgrade(Database db, int oldVersion, int newVersion) {
                onDbUpgrade(db, oldVersion, newVersion);
            }
        };

        // Each call replaces the previous helper and session. Opening the writable database is
        // what triggers onUpgrade.
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    DaoSession getSession() {
        return daoSession;
    }

    void closeDB() {
        try {
            if (daoMaster != null) {
                daoMaster.getDatabase().close();
                daoMaster = null;
            }
            if (helper != null) {
                helper.close();
                helper = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onDbUpgrade(Database db, int oldVersion, int newVersion) {

        Log.i("1659", "oldVersion:" + oldVersion + "newVersion:" + newVersion);
        // Only a version 1 database is migrated; any other old version passes through unchanged.
        if (oldVersion == 1) {
            onUpgrade1To2(db);
        }

    }

    private void onUpgrade1To2(Database db) {
        MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
            @Override
            public void onCreateAllTables(Database db, boolean ifNotExists) {
                DaoMaster.createAllTables(db, true);
            }

            @Override
            public void onDropAllTables(Database db, boolean ifExists) {
                DaoMaster.dropAllTables(db, true);
            }
        }, MessageDao.class);
    }
}
