/*
 * Starts the system camera, gallery or document picker for a result. Three fixed request codes let
 * onActivityResult tell which of them returned. openVideo instead uses a request code chosen by
 * the caller.
 */
package com.mitemex.hangzhoubanshi.tool.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.MediaStore

/**
 * 打开系统相机、相册或视频选择，结果在 Activity 的 onActivityResult 中按请求码返回
 */
object VideoOrImageUtil {

    /** 拍照（data 中为缩略图） */
    const val REQUEST_CAMERA = 2001
    /** 相册图片 */
    const val REQUEST_IMAGE = 2002
    /** 图片或视频 */
    const val REQUEST_IMAGE_OR_VIDEO = 2003

    fun openCamera(context: Context) {
        // No output URI extra is given, so the photo comes back only as a thumbnail in the result
        // intent.
        start(context, Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA)
    }

    fun openImage(context: Context) {
        val intent = Intent(Intent.ACTION_PICK)
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        start(context, intent, REQUEST_IMAGE)
    }

    fun openImageOrVideo(context: Context) {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "*/*"
        intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "video/*"))
        start(context, intent, REQUEST_IMAGE_OR_VIDEO)
    }

    fun openVideo(activity: Activity, requestCode: Int) {
        val intent = Intent(Intent.ACTION_PICK)
        intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*")
        activity.startActivityForResult(intent, requestCode)
    }

    private fun start(context: Context, intent: Intent, requestCode: Int) {
        // A context that is not an Activity, such as the application context, makes this return
        // without starting anything, because only an Activity has startActivityForResult.
        val activity = context as? Activity ?: return
        activity.startActivityForResult(intent, requestCode)
    }
}
