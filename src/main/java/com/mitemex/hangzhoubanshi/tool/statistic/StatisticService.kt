/*
 * Runs tracking work queued by StatisticImpl on the IntentService worker thread, dispatching on
 * the "type" extra. "json" and "upload" both store one record as a Report with status 0. Once the
 * pending count reaches StatisticAPI.batchUploadCount on an acceptable network, they send all
 * pending reports through StatisticImpl.uploadBatch and mark them status 1. "clearCache" deletes
 * reports with status 1. Each intent briefly puts the service in the foreground on Android O and
 * later.
 */
package com.mitemex.hangzhoubanshi.tool.statistic

import android.app.IntentService
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.os.Build
import android.os.Handler
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.other.greenDao.GreenDB
import com.mitemex.hangzhoubanshi.other.greenDao.Report
import com.hzydbs.ReportDao

class StatisticService : IntentService("StatisticService") {

    override fun onHandleIntent(intent: Intent?) {
        if (intent == null) return

        // Creates the channel and a blank notification so the service can enter the foreground
        // state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            val channel = NotificationChannel(
                "1122",
                getString(R.string.app_name),
                NotificationManager.IMPORTANCE_HIGH
            )
            manager.createNotificationChannel(channel)
            val n = Notification.Builder(applicationContext, "1122").build()
            startForeground(1, n)
        }

        // Leaves the foreground state and removes the notification after one second, however long
        // the work takes.
        Handler().postDelayed({ this@StatisticService.stopForeground(true) }, 1000)


        val type = intent.getStringExtra("type")
        // Unknown or missing types are ignored.
        when (type) {
            "json" -> saveToDatabase(intent)
            "upload" -> buildMessageAndUpload(intent)
            "clearCache" -> clearCache()
        }
    }

    /**
     * 清空缓存数据
     */
    private fun clearCache() {
        // Without a database session nothing is deleted.
        val session = GreenDB.getSession() ?: return
        val reportDao = session.reportDao
        val list = reportDao.queryBuilder().where(
            ReportDao.Properties.Status.eq(1)
        ).list()
        if (list.size > 0) {
            reportDao.deleteInTx(list)
        }
    }

    /**
     * 创建记录并上报
     */
    private fun buildMessageAndUpload(intent: Intent) {
        val session = GreenDB.getSession() ?: return


        //组装数据
        val action = ActionDO()
        action.component = intent.getStringExtra("component")
        action.url = intent.getStringExtra("url")
        action.duration = intent.getIntExtra("duration", 0)
        action.title = intent.getStringExtra("title")
        val json = StatisticImpl.getInstance().buildMessage(action)


        val reportDao = session.reportDao
        // The query is built before the insert but counted after it, so the count includes the new
        // record. With batchUploadCount 5 and 4 already pending, the count is 5 and all five are
        // sent.
        val reportsToBeUpload = reportDao.queryBuilder().where(
            ReportDao.Properties.Status.eq(0)
        )
        //存入数据库缓存
        val reportNew = Report()
        reportNew.json = json.toString()
        reportNew.status = 0
        reportDao.insert(reportNew)

        val count = reportsToBeUpload.count().toInt()

        //上传
        if (StatisticAPI.batchUploadCount != 0 &&
            count >= StatisticAPI.batchUploadCount && !InternalUtils.isBadNetwork()
        ) {
            val queue = reportsToBeUpload.list()
            StatisticImpl.getInstance().uploadBatch(queue)
            // Marking reports 1 excludes them from later batches and makes them eligible for
            // clearCache.
            for (report in queue) {
                report.status = 1
                reportDao.update(report)
            }
        }
    }


    /**
     * 保存数据至数据库
     */
    private fun saveToDatabase(intent: Intent) {
        val session = GreenDB.getSession() ?: return

        val reportDao = session.reportDao
        val reportsToBeUpload = reportDao.queryBuilder().where(
            ReportDao.Properties.Status.eq(0)
        )
        //存入数据库缓存
        val reportNew = Report()
        // Stores the JSON built by StatisticImpl as is; this path differs from
        // buildMessageAndUpload only in where the record comes from.
        reportNew.json = intent.getStringExtra("json")
        reportNew.status = 0
        reportDao.insert(reportNew)

        val count = reportsToBeUpload.count().toInt()

        //上传
        if (StatisticAPI.batchUploadCount != 0 &&
            count >= StatisticAPI.batchUploadCount && !InternalUtils.isBadNetwork()
        ) {
            val queue = reportsToBeUpload.list()
            StatisticImpl.getInstance().uploadBatch(queue)
            for (report in queue) {
                report.status = 1
                reportDao.update(report)
            }
        }
    }

}
