/*
 * Runs the app's optional start-up setup on the IntentService worker thread: the GreenDB database
 * first, then statistics. Any exception is logged and swallowed, and a failure in GreenDB.init
 * skips StatisticAPI.init.
 */
package com.mitemex.hangzhoubanshi.tool.launch

import android.app.IntentService
import android.content.Intent
import android.util.Log
import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.other.greenDao.GreenDB
import com.mitemex.hangzhoubanshi.tool.statistic.StatisticAPI

/**
 * 非必须的[Application]初始化流程放在这里，使用[IntentService]在工作线程执行，不阻塞应用启动。
 */
class InitializeService2 : IntentService("InitializeService2") {

    override fun onHandleIntent(intent: Intent?) {
        // A null intent returns at once and runs no setup.
        if (intent == null) return
        try {
            GreenDB.init(application)
            StatisticAPI.init(App.getInstance())
        } catch (e: Exception) {
            Log.e("InitializeService", "应用初始化过程中有错误", e)
        }
    }

}
