package com.mitemex.hangzhoubanshi.tool.views.localcitychoose

import android.content.Context

class ProvinceChooseListAdapter(layoutId: Int, context: Context?) : ChooseListAdapter<ProvinceBean>(layoutId, context) {
    override fun nameOf(bean: ProvinceBean) = bean.v

    override fun isChecked(bean: ProvinceBean) = bean.check
}
