package com.mitemex.hangzhoubanshi.tool.views.localcitychoose

import android.content.Context

class AreaChooseListAdapter(layoutId: Int, context: Context?) : ChooseListAdapter<AreaBean>(layoutId, context) {
    override fun nameOf(bean: AreaBean) = bean.v

    override fun isChecked(bean: AreaBean) = bean.check
}
