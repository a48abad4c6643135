/*
 * Checks connectivity through the connected state of the active network. When the device is
 * offline, a dialog offers to open the wireless settings screen.
 */
package com.mitemex.hangzhoubanshi.tool.utils

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.provider.Settings

/**
 * 网络状态检查
 */
object NetUtil {

    /**
     * 当前是否有可用的网络连接
     */
    fun isNetworkAvailable(context: Context): Boolean {
        val manager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                ?: return false
        // Any exception while reading the network info is logged and treated as no connection.
        try {
            val info = manager.activeNetworkInfo
            if (info != null) {
                return info.isConnected
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Gives the same result as isNetworkAvailable under another name.
     */
    fun isNetworkAvalible(context: Context): Boolean = isNetworkAvailable(context)

    /**
     * 无网络时提示用户打开网络设置
     */
    fun checkNetwork(context: Context) {
        if (isNetworkAvailable(context)) return
        AlertDialog.Builder(context)
            .setTitle("网络设置提示")
            .setMessage("网络连接不可用，是否进行设置?")
            .setPositiveButton("设置") { dialog, _ ->
                dialog.dismiss()
                val intent = Intent(Settings.ACTION_WIRELESS_SETTINGS)
                // Starting an activity from a context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK, otherwise startActivity throws.
                if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
            .setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
            .show()
    }
}
