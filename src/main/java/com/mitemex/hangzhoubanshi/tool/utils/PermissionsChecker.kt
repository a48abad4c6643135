/*
 * Tells whether any of a set of runtime permissions is not granted, checking against the
 * application context.
 */
package com.mitemex.hangzhoubanshi.tool.utils

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/**
 * 权限检测
 */
class PermissionsChecker(context: Context) {
    /**
     * Keeps the application context rather than the context passed in, so the checker holds no
     * reference to the caller's context.
     */
    private val mContext: Context = context.applicationContext

    /**
     * 是否缺少其中任一权限
     */
    fun lacksPermissions(vararg permissions: String): Boolean {
        for (permission in permissions) {
            // Stops at the first denied permission. An empty list returns false.
            if (lacksPermission(permission)) return true
        }
        return false
    }

    private fun lacksPermission(permission: String): Boolean {
        return ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_DENIED
    }
}
