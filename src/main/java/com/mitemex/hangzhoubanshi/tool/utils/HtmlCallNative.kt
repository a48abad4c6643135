/*
 * Turns a web page's file-input request into a native action sheet. The accept types sent by the
 * page decide which capture and gallery entries appear. Each entry's handler comes from the h5
 * page classes, and the sheet is shown once all entries are added.
 */
package com.mitemex.hangzhoubanshi.tool.utils

import android.content.Context
import android.util.Log
import com.mitemex.hangzhoubanshi.pages.h5.InputChooseCamera
import com.mitemex.hangzhoubanshi.pages.h5.InputChooseImage
import com.mitemex.hangzhoubanshi.pages.h5.InputChooseImageOrVideo1
import com.mitemex.hangzhoubanshi.pages.h5.InputChooseImageOrVideo2
import com.mitemex.hangzhoubanshi.pages.h5.InputChooseImageOrVideo5
import com.mitemex.hangzhoubanshi.pages.h5.InputChooseImageOrVideo6
import com.mitemex.hangzhoubanshi.tool.views.ActionSheetDialog

object HtmlCallNative {

    const val KEY_IMAGE = "image/*"
    const val KEY_VIDEO = "video/*"


    fun inputChoose(context: Context, params: Array<String>) {
        val dialog = ActionSheetDialog(context).builder()

        // An empty array, an empty first entry or more than one entry all fall back to the
        // combined photo/video pair. Only a single, non-empty accept value gets the typed items.
        if (params.isEmpty() || params[0] == "" || params.size > 1) {
            //拍照或者录像
            dialog.addSheetItem("拍照/录像", ActionSheetDialog.SheetItemColor.Blue, InputChooseImageOrVideo1(context))
            //添加图库图片
            dialog.addSheetItem("图库", ActionSheetDialog.SheetItemColor.Blue, InputChooseImageOrVideo2(context))
        } else {
            for (accept in params) {
                if (accept.contains(KEY_IMAGE)) {
                    dialog.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, InputChooseCamera(context))
                    //添加图库图片
                    dialog.addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue, InputChooseImage(context))
                }
                if (accept.contains(KEY_VIDEO)) {
                    //获取视频按钮
                    dialog.addSheetItem("录像", ActionSheetDialog.SheetItemColor.Blue, InputChooseImageOrVideo5(context))
                    //添加图库图片
                    dialog.addSheetItem("图库", ActionSheetDialog.SheetItemColor.Blue, InputChooseImageOrVideo6(context))
                }
                Log.d("inputChoose", accept)
            }
        }
        // Cancelling runs no code of its own.
        dialog.setCancelListener {}
        dialog.show()
    }


}
