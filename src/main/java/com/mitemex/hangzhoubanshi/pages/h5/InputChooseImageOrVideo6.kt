/*
 * Action sheet item handler that opens image-or-video picking via VideoOrImageUtil with the stored
 * context, ignoring the clicked index.
 */
package com.mitemex.hangzhoubanshi.pages.h5

import android.content.Context

import com.mitemex.hangzhoubanshi.tool.utils.VideoOrImageUtil
import com.mitemex.hangzhoubanshi.tool.views.ActionSheetDialog

class InputChooseImageOrVideo6(private val context: Context) : ActionSheetDialog.OnSheetItemClickListener {

    override fun onClick(which: Int) {
        VideoOrImageUtil.openImageOrVideo(context)
    }

}
