package com.mitemex.hangzhoubanshi.pages.launch

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

/**
 * 权限申请
 */
class PermissionActivity : AppCompatActivity() {
    companion object {
        // 定位、设备信息、存储: the permissions the app asks for after the privacy consent.
        private val PERMISSIONS = arrayOf(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )

        /**
         * Returns the permissions not granted yet; an empty list means all are granted.
         */
        @JvmStatic
        fun haveAllPermission(activity: Activity): MutableList<String> {
            return PERMISSIONS.filter {
                ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
            }.toMutableList()
        }
    }
}
