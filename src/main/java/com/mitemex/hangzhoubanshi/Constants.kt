package com.mitemex.hangzhoubanshi

import android.content.Context
import android.os.Environment
import com.mitemex.hangzhoubanshi.domain.bean.CustomUser
import java.io.File

object Constants {
   val apkFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).path
   var apkName = "杭州城市大脑.apk"
   /**
    * Evaluated once, on first access to Constants. A null userInfo yields the text "null";
    * later user changes are not picked up.
    */
   var filePath = "${Environment.getExternalStorageDirectory().absolutePath}${File.separator}${App.instance.userInfo?.mobile}"
   fun getDownloadFilePath(context: Context): String {
      // Built on each call. A null files dir leaves the path starting at the separator. A null
      // user yields the text "null".
      return "${context.getExternalFilesDir(null)?.path ?: ""}${File.separator}download${File.separator}${App.instance.userInfo?.mobile}"
   }
   const val REQUEST_CAMERA_CODE = 501
   const val REQUEST_PHOTO_CODE = 502
   const val REQUEST_CAMERA_SCANNER = 503

}
