/*
 * Shows a centred popup that lets the user either record a new video with the system camera or
 * pick an existing one, after checking the runtime permissions each route needs. The popup is
 * built once in init and shown by showWindow, which dims the host window to 0.7 alpha. It is
 * dismissed by the user or by hidePopup once a choice is launched. The isCancel flag links these
 * steps: showWindow sets it true, toCamera and toPhoto set it false, and the dismiss listener
 * calls onPopDismiss only while it is still true, that is, when the popup closed without a choice.
 * Results reach the host activity under REQUEST_VIDEO_RECORD or REQUEST_VIDEO_PICK.
 */
package com.mitemex.hangzhoubanshi.tool.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.provider.MediaStore
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.ui.activities.PermissionsActivity

class VideoUtils(private val activity: Activity, private var mOnPopDismissListener: OnPopDismissListener) {
    private var photoWindow: PopupWindow? = null

    val pes : Array<String>//需要申请的权限
    private var isCancel = true//是否取消

    init {
        initPopup()

        // Assigning pes after initPopup works because pes is read only inside the click listeners,
        // and those fire on user taps after construction has finished.
        pes = arrayOf(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    @SuppressLint("InflateParams")
    private fun toCamera() {
        // Cleared before launching, so the dismiss that hidePopup triggers right after this call
        // is not reported as a cancel.
        isCancel = false
        val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        //设置视频质量，1-高，0-低
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1)
        //设置视频时间为10秒
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10)
        //设置视频大小为20MB以内
        intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, (1024 * 1024 * 20).toLong())
        activity.startActivityForResult(intent, REQUEST_VIDEO_RECORD)
    }

    private fun toPhoto() {
        isCancel = false
        VideoOrImageUtil.openVideo(activity, REQUEST_VIDEO_PICK)
    }

    @SuppressLint("InflateParams")
    private fun initPopup() {
        val view = LayoutInflater.from(activity).inflate(R.layout.popup_photo_choose, null)

        val tvTakePhoto = view.findViewById<TextView>(R.id.take_photo)
        // These labels replace the layout's own text, so the same chooser layout serves for video.
        tvTakePhoto.text = "录制"
        val tvPickPhoto = view.findViewById<TextView>(R.id.pick_photo)
        tvPickPhoto.text = "本地选择"

        tvTakePhoto.setOnClickListener {
            //检查相关权限
            val permissionsChecker = PermissionsChecker(activity)
            //缺少权限
            if (permissionsChecker.lacksPermissions(*pes)) {
                // The popup stays open and nothing is launched here, so recording starts only on a
                // later tap that passes the check.
                PermissionsActivity.startActivityForResult(activity, 0, *pes)
            }
            //符合权限
            else {
                toCamera()
                // Runs after toCamera so that isCancel is already false when the dismiss listener
                // fires.
                hidePopup()
            }
        }

        tvPickPhoto.setOnClickListener {
            //检查相关权限
            val permissionsChecker = PermissionsChecker(activity)

            //缺少权限
            if (permissionsChecker.lacksPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                PermissionsActivity.startActivityForResult(activity, 0, android.Manifest.permission.READ_EXTERNAL_STORAGE)
            }
            //符合权限
            else {
                toPhoto()
                hidePopup()
            }
        }



        // A tap on the popup's root area closes it while isCancel is still true, so it counts as a
        // cancel.
        view.setOnClickListener {
            photoWindow!!.dismiss()
        }


        photoWindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val dw = ColorDrawable(0x00000000)
        photoWindow!!.setBackgroundDrawable(dw)
        photoWindow!!.isOutsideTouchable = true
        photoWindow!!.isFocusable = true

        //弹出popupWindow指定动画
        photoWindow!!.animationStyle = R.style.photoAnim
        //设置popupWindow消失监听事件
        photoWindow!!.setOnDismissListener {
            // True only when the popup closed without toCamera or toPhoto having run since the
            // last showWindow.
            if (isCancel) {
                if (mOnPopDismissListener != null) {
                    mOnPopDismissListener!!.onPopDismiss()
                }
            }

            //恢复透明度
            val lp = activity.window.attributes
            // Undoes the 0.7 alpha that showWindow applied.
            lp.alpha = 1f
            activity.window.attributes = lp
        }
    }

    fun showWindow() {
        if (photoWindow != null) {
            if (!photoWindow!!.isShowing) {
                // Reset on each showing, so every new showing starts out as a cancel until a
                // choice is made.
                isCancel = true
                //设置透明度
                val lp = activity.window.attributes
                lp.alpha = 0.7f
                activity.window.attributes = lp
                activity.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                photoWindow!!.showAtLocation(activity.window.decorView, Gravity.CENTER, 0, 0)
            }
        }
    }

    private fun hidePopup() {
        if (photoWindow != null) {
            if (photoWindow!!.isShowing) {
                photoWindow!!.dismiss()
            }
        }
    }

    companion object {
        val REQUEST_VIDEO_RECORD = 1001//录制视频
        val REQUEST_VIDEO_PICK = 1002//选择已有视频

    }
}
