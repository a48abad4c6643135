/*
 * Action sheet item handler that opens the camera through VideoOrImageUtil with the stored
 * context, whichever index was clicked.
 */
package com.mitemex.hangzhoubanshi.pages.h5

import android.content.Context

import com.mitemex.hangzhoubanshi.tool.utils.VideoOrImageUtil
import com.mitemex.hangzhoubanshi.tool.views.ActionSheetDialog

class InputChooseCamera(private val context: Context) : ActionSheetDialog.OnSheetItemClickListener {

    override fun onClick(which: Int) {
        VideoOrImageUtil.openCamera(context)
    }

}
