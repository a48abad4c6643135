/*
 * Static entry point over the single GreenDBImpl instance. init opens the database and builds the
 * DaoSession that getSession and the DAO getters read, so init must run first. closeDB closes the
 * underlying helper, and getSessionSync waits for a session by re-running init itself.
 */
package com.mitemex.hangzhoubanshi.other.greenDao;

import android.content.Context;
import android.util.Log;

import com.mitemex.hangzhoubanshi.App;
import com.hzydbs.DaoSession;
import com.hzydbs.UserDao;

/**
 * greenDao 的帮助工具
 */
public class GreenDB {

    /**
     * 初始化，要数据库能用，你就得初始化。所以最好在Application的 onCreate 方法里。
     */
    public static void init(Context context) {
        GreenDBImpl.getInstance().init(context);
    }

    /**
     * 获取操作数据库的 DaoSession 对象
     * @return DaoSession
     */
    public static DaoSession getSession() {
        return GreenDBImpl.getInstance().getSession();
    }

    /**
     * 获取操作数据库的 DaoSession 对象，这个方法是同步的。
     */
    public static DaoSession getSessionSync() {
        // Polls with no limit: each pass that finds no session re-runs init with the application
        // instance and sleeps 200 ms. An interrupt is only logged and the loop continues.
        while (true) {
            DaoSession daoSession = GreenDBImpl.getInstance().getSession();
            Log.i("消息推送", "不断的获取GreenDB");
            if (daoSession != null) {
                return daoSession;
            } else {
                try {
                    init(App.Companion.getInstance());
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    Log.e("GreenDB", e.getMessage(), e);
                }
            }
        }

    }

    /**
     * 获取 User 数据库的 UserDao
     * @return UserDao
     */
    public static UserDao getUserDao() {
        // Throws NullPointerException if init has not run, because getSession then returns null.
        return getSession().getUserDao();
    }

    public static UserDao getReportDao() {
        return getSession().getUserDao();
    }

    /**
     * 关闭数据库，关闭后，数据库各种操作失效。
     */
    public static void closeDB() {
        GreenDBImpl.getInstance().closeDB();
    }

}
