/*
 * Action sheet item handler that opens image picking through VideoOrImageUtil with the stored
 * context. The clicked index is unused.
 */
package com.mitemex.hangzhoubanshi.pages.h5

import android.content.Context

import com.mitemex.hangzhoubanshi.tool.utils.VideoOrImageUtil
import com.mitemex.hangzhoubanshi.tool.views.ActionSheetDialog

class InputChooseImage(private val context: Context) : ActionSheetDialog.OnSheetItemClickListener {

    override fun onClick(which: Int) {
        VideoOrImageUtil.openImage(context)
    }

}
