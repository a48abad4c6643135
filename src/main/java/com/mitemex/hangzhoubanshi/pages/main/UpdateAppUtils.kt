/*
 * Decides from a server version record whether the app needs an update, and then either shows an
 * update dialog or runs a caller callback to continue. getMaxVersion compares the installed
 * version name and code with the record and picks forced, optional or no update. updateApp builds
 * the dialog through initUpdateDialog. Its buttons lead to hiddenUpdateDialog, the confirm dialog,
 * or an APK download through DownloadManager. The activity, callback, download URL and forced flag
 * live in shared singleton fields, which getMaxVersion and updateApp must set before any dialog
 * handler runs.
 */
package com.mitemex.hangzhoubanshi.pages.main

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Process
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.domain.bean.VersionCheck
import com.mitemex.hangzhoubanshi.home.adapter.UpdateVersionAdapter
import com.mitemex.hangzhoubanshi.pages.home.HomeFragment
import com.mitemex.hangzhoubanshi.pages.launch.WelcomeActivity
import com.mitemex.hangzhoubanshi.tool.statistic.StatisticAPI
import com.mitemex.hangzhoubanshi.tool.utils.CommonUtil
import com.mitemex.hangzhoubanshi.tool.views.CommonDialog
import com.mitemex.hangzhoubanshi.tool.views.CustomDialog
import com.jeremyliao.liveeventbus.LiveEventBus
import com.library.config.UpdateConfiguration
import com.library.manager.DownloadManager

import kotlin.system.exitProcess

/**
 * 更新版本的工具类
 *
 */
object UpdateAppUtils {

    /**
     * The activity from the latest getMaxVersion call; it is lateinit, so a dialog method reached
     * before that call throws.
     */
    private lateinit var mContext: Activity

    /**
     * Holds the exit-or-upgrade confirmation so both of its button handlers can dismiss it.
     */
    private var customDialog: CustomDialog? = null

    private lateinit var mUpdateDialog: CommonDialog
    private lateinit var mVName: TextView
    private lateinit var rv: RecyclerView
    private lateinit var mTvStart: Button
    private lateinit var mImgDelete: ImageView
    private lateinit var mLlButtonLabel: LinearLayout
    private lateinit var mLlUpdatingLabel: LinearLayout
    private lateinit var mProgressBar: ProgressBar
    private lateinit var mTvCancel: Button
    /**
     * The continuation passed to getMaxVersion; it runs right away when no update is shown, or
     * later only when an optional update dialog is closed.
     */
    private lateinit var mRunnable: Runnable

    /**
     * Set by updateApp and read at click time by the download handlers; null becomes an empty URL
     * when passed on.
     */
    private var downLoadUrl: String? = null
    /**
     * Read by hiddenUpdateDialog to choose between closing the dialog and asking the user to
     * upgrade or quit.
     */
    private var forcedUpdate = false

    /**
     * 检测版本更新
     * @param context 上下文
     * @param runnable 回调，未更新版本时，需要执行的逻辑，
     * 由于版本更新的过程是一个异步的过程，此时判断完成后执行回调内容来完成对应的业务逻辑。
     */
    fun getMaxVersion(context: Activity, runnable: Runnable) {
        mContext = context
        mRunnable = runnable
        if (CommonUtil.versionCheck != null) {
            val versionCheck: VersionCheck = CommonUtil.versionCheck ?: return

            // An update is offered only when both the name and the code are newer; a newer name
            // with an equal code runs the callback instead.
            if (compareVersionName(
                    getVersionName(mContext),
                    versionCheck.versionName
                ) && compareVersionCode(getVersionCode(mContext), versionCheck.versionCode)
            ) {
                // "2" means forced and "1" means optional; any other value skips the dialog. When
                // a dialog is shown, the callback is deferred to hiddenUpdateDialog.
                when (versionCheck.isUpdate) {
                    "2" -> updateApp(versionCheck, true)
                    "1" -> updateApp(versionCheck, false)
                    else -> runnable.run()
                }
            } else {
                runnable.run()
            }

            // -1 means keep the current batch upload threshold.
            if (versionCheck.reportThreshold != -1) {
                StatisticAPI.batchUploadCount = versionCheck.reportThreshold
            }

            // Runs whether or not an update was offered, then posts an event so listeners reload
            // with the new flag.
            versionCheck.isDisplayCars?.let {
                HomeFragment.isDisplayCars = it
                LiveEventBus.get<String>("refresh_driver_room").post("")
            }

        } else {
            runnable.run()
        }
    }

    /**
     * 更新APP的具体实现逻辑
     */
    private fun updateApp(
        data: VersionCheck, b: Boolean
    ) {
        downLoadUrl = data.updateUrl
        val versionName = data.versionName
        val releaseNotes = data.releaseNotes
        // The dialog must be built first, because the next lines use mTvStart, which
        // initUpdateDialog assigns.
        initUpdateDialog(b, versionName, "$releaseNotes")
        forcedUpdate = b
        if (b) {
            mTvStart.isEnabled = false
        }
        mUpdateDialog.show()
    }


    /**
     * 获取当前的版本名称
     *
     * @return 版本号名称
     */
    private fun getVersionName(context: Context): String {
        var versionName: String
        try {
            val pi = context.packageManager.getPackageInfo(context.packageName, 0)
            versionName = pi.versionName
        } catch (e: Exception) {
            e.printStackTrace()
            // Fallback when the package lookup fails, so the comparison still has a parseable
            // name.
            versionName = "1.0.0";

        }

        return versionName
    }


    /**
     * 判断版本名称是否有更新
     *
     * @param oldVersion 旧版本
     * @param newVersion 最新版本
     * @return 是否更新
     */
    private fun compareVersionName(oldVersion: String, newVersion: String): Boolean {

        // Parts are compared as integers, not text: "1.2.3" against "1.10.0" ties at 1, then 2 <
        // 10 returns true.
        val version1Array = oldVersion.split(".")
        val version2Array = newVersion.split(".")
        try {
            // 比较版本号
            for (i in version1Array.indices) {
                if (Integer.parseInt(version1Array[i]) < Integer.parseInt(version2Array[i])) {
                    // 当前版本号较小，需要更新
                    return true
                } else if (Integer.parseInt(version1Array[i]) > Integer.parseInt(version2Array[i])) {
                    return false
                }
            }
        } catch (e: Exception) {

        }
        // Equal names and any non-numeric part (the exception is swallowed) both count as no
        // update.
        return false
    }

    /**
     * 获取当前的版本号VersionCode
     *
     * @return 版本号VersionCode
     */
    private fun getVersionCode(context: Context): Int {
        // Stays 1 if the package lookup fails.
        var versionCode = 1
        try {
            val pi = context.packageManager.getPackageInfo(context.packageName, 0)
            versionCode = pi.versionCode
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return versionCode
    }

    /**
     * 判断版本号是否有更新
     *
     * @param oldVersion 旧版本
     * @param newVersion 最新版本
     * @return 是否更新
     */
    private fun compareVersionCode(oldVersion: Int, newVersion: Int): Boolean {
        return oldVersion < newVersion
    }

    /**
     * 更新弹框
     */
    @SuppressLint("SetTextI18n")
    private fun initUpdateDialog(
        b: Boolean, vName: String, rNotes: String
    ) {
        // 初始化布局以及控件
        val updateView = View.inflate(mContext, R.layout.layout_update_dialog, null)
        mProgressBar = updateView.findViewById(R.id.progressBar)
        mTvCancel = updateView.findViewById(R.id.update_cancel)
        // This button starts the download. It prefers the external cache directory and falls back
        // to internal cache; if both are null, nothing is downloaded.
        mTvCancel.setOnClickListener {
            // 下载更新文件的保存路径
            var downLoadPath = mContext?.externalCacheDir?.path
            if (downLoadPath.isNullOrEmpty()) {
                downLoadPath = mContext?.cacheDir?.absolutePath
            }
            downLoadPath?.let { it1 ->
                updateAppFromNative(
                    downLoadUrl ?: "",
                    it1
                )
            }

            // Runs at click time, after the views below have been assigned in this method.
            mLlButtonLabel.visibility = View.VISIBLE
            if (mImgDelete.visibility == View.INVISIBLE) {
                mImgDelete.visibility = View.VISIBLE
            }

        }
        mVName = updateView.findViewById(R.id.update_version_name)
        mVName.text = vName
        rv = updateView.findViewById(R.id.update_version_content)
        // Each line of the release notes becomes one list row; "a\nb" gives two rows.
        val rNotesArray = rNotes.split("\n")
        val content = ArrayList<String>()
        for (tep in rNotesArray) {
            content.add(tep)
        }
        val adapter = UpdateVersionAdapter(content)
        rv.layoutManager = LinearLayoutManager(mContext)
        rv.adapter = adapter

        mTvStart = updateView.findViewById(R.id.update_start)
        mImgDelete = updateView.findViewById(R.id.update_delete)
        mLlButtonLabel = updateView.findViewById(R.id.button_label)


        // Reader mode shows the start button and hides the delete icon; otherwise the reverse.
        // Either control closes through hiddenUpdateDialog.
        if (WelcomeActivity.isReaderMode) {
            mTvStart.visibility = View.VISIBLE
            mImgDelete.visibility = View.GONE
            mTvStart.setOnClickListener {
                hiddenUpdateDialog()
            }
        } else {
            mImgDelete.visibility = View.VISIBLE
            mTvStart.visibility = View.GONE
            mImgDelete.setOnClickListener {
                hiddenUpdateDialog()
            }
        }

        mLlUpdatingLabel = updateView.findViewById(R.id.updating_label)


        // A new dialog and new views replace the previous ones on each call. A forced update makes
        // the dialog non-cancelable.
        mUpdateDialog = CommonDialog(mContext, updateView)
        mUpdateDialog.setCancelable(!b)
    }

    /**
     * 使用本地系统的方式更新
     * @param fileUrl 文件的下载地址
     * @param filePath 文件的下载保存路径
     */
    private fun updateAppFromNative(fileUrl: String, filePath: String) {

        // Turns on resumable download and the jump to the install page after download, with the
        // library's forced-upgrade option.
        val updateConfiguration =
            UpdateConfiguration().setBreakpointDownload(true).setJumpInstallPage(true)
                .setForcedUpgrade(true)

        // The provider authority is the package name plus ".fileProvider"; the APK is saved under
        // a fixed file name in the chosen directory.
        DownloadManager.getInstance(mContext).setApkUrl(fileUrl).setApkName("杭州办事.apk")
            .setAuthorities(mContext.applicationInfo.packageName + ".fileProvider")
            .setDownloadPath(filePath).setSmallIcon(R.mipmap.ic_launcher_default)
            .setConfiguration(updateConfiguration).download()


    }

    /**
     * 更新APP。使用系统方式更新。
     */
    private fun download() {

        // 下载更新文件的保存路径
        var downLoadPath = mContext?.externalCacheDir?.path
        // Same directory choice as the dialog's download button.
        if (downLoadPath.isNullOrEmpty()) {
            downLoadPath = mContext?.cacheDir?.absolutePath
        }
        downLoadPath?.let { updateAppFromNative(downLoadUrl ?: "", it) }
    }


    /**
     * 隐藏更新弹框
     * 如果是强制更新，弹框提示用户是否退出APP
     * 检查更新完成后，执行回调逻辑，不更新的逻辑。
     */
    private fun hiddenUpdateDialog() {
        // A forced update never runs the callback here, so the caller's flow stays blocked until
        // the user upgrades or quits.
        if (forcedUpdate) {
            dialog() //弹框提示用户让用户选择
        } else {
            mUpdateDialog.dismiss()
            mRunnable.run()  //检测版本完成，执行回调
        }
    }

    /**
     * 弹框，自定义布局，
     */
    private fun dialog() {
        customDialog = CustomDialog(
            mContext,
            object : CustomDialog.OnBtnClickListener {
                // Starts the download and closes only this confirmation, leaving the update dialog
                // open.
                override fun onConfirm() {
                    download()
                    customDialog?.dismiss()
                }

                /**
                 * 退出APP
                 */
                override fun onCancel() {
                    // Closes both dialogs and finishes the activity, then kills the process and
                    // exits, so nothing after these calls runs.
                    if (mUpdateDialog.isShowing) {
                        mUpdateDialog.dismiss()
                    }
                    customDialog?.dismiss()
                    mContext.finish()
                    Process.killProcess(Process.myPid())
                    exitProcess(0)
                }

            },
            "取消升级将无法使用APP",
            "",
            "立即升级",
            "下次再说"
        )
        customDialog?.show()
    }
}
