/*
 * Requests the runtime permissions a caller passes in and reports the outcome as this activity's
 * result. onResume sends the system request only when PermissionsChecker finds one missing, and
 * otherwise finishes with RESULT_OK. onRequestPermissionsResult finishes with RESULT_OK on a full
 * grant and otherwise opens the settings dialog. isRequireCheck lets onResume act once, and again
 * only after the dialog's second callback rearms it.
 */
package com.mitemex.hangzhoubanshi.ui.activities

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.app.ActivityCompat
import com.mitemex.hangzhoubanshi.base.BaseActivity
import com.mitemex.hangzhoubanshi.tool.utils.PermissionsChecker
import com.mitemex.permission.DialogHelper

/**
 * 权限申请页：申请调用方传入的权限，全部授予后以 RESULT_OK 返回；
 * 被拒绝时用 DialogHelper 的设置弹窗提示去系统设置打开，取消则以 RESULT_CANCELED 返回。
 */
class PermissionsActivity : BaseActivity() {

    companion object {
        private const val EXTRA_PERMISSIONS = "com.mitemex.hangzhoubanshi.extra_permissions"
        private const val PERMISSION_REQUEST_CODE = 0

        /**
         * The caller receives the outcome in its onActivityResult under requestCode. An empty
         * vararg makes onCreate finish without setting a result, which reaches the caller as
         * RESULT_CANCELED.
         */
        @JvmStatic
        fun startActivityForResult(activity: Activity, requestCode: Int, vararg permissions: String) {
            val intent = Intent(activity, PermissionsActivity::class.java)
            intent.putExtra(EXTRA_PERMISSIONS, permissions)
            ActivityCompat.startActivityForResult(activity, intent, requestCode, null)
        }
    }

    private lateinit var permissions: Array<String>
    private lateinit var checker: PermissionsChecker
    private var dialogHelper: DialogHelper? = null
    // 从系统设置返回时需要重新检查
    private var isRequireCheck = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val extra = intent.getStringArrayExtra(EXTRA_PERMISSIONS)
        if (extra == null || extra.isEmpty()) {
            // This leaves permissions and checker unset, and the isFinishing test in onResume
            // keeps them from being read.
            finish()
            return
        }
        permissions = extra
        checker = PermissionsChecker(this)
        dialogHelper = DialogHelper(this)
    }

    override fun onResume() {
        super.onResume()
        if (isFinishing || !isRequireCheck) return
        // The flag is cleared before requesting because the system prompt pauses and resumes this
        // activity, which would otherwise trigger a second request.
        isRequireCheck = false
        if (checker.lacksPermissions(*permissions)) {
            ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE)
        } else {
            allPermissionsGranted()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != PERMISSION_REQUEST_CODE) return
        // An empty result, as when the request is interrupted, counts as a refusal.
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            allPermissionsGranted()
        } else {
            showMissingPermissionDialog()
        }
    }

    private fun showMissingPermissionDialog() {
        dialogHelper?.showSetPermissionDialog("当前应用缺少必要权限。\n\n请点击\"设置\"-\"权限\"-打开所需权限。", {
            setResult(RESULT_CANCELED)
            finish()
        }, {
            // 去系统设置打开权限，回来后在 onResume 里重新检查
            isRequireCheck = true
        })
    }

    private fun allPermissionsGranted() {
        setResult(RESULT_OK)
        finish()
    }

    override fun onDestroy() {
        // dialogHelper is still null here when onCreate finished early.
        dialogHelper?.dismiss()
        super.onDestroy()
    }
}
