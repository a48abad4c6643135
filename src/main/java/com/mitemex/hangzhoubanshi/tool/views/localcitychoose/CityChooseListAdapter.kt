package com.mitemex.hangzhoubanshi.tool.views.localcitychoose

import android.content.Context

class CityChooseListAdapter(layoutId: Int, context: Context?) : ChooseListAdapter<CityBean>(layoutId, context) {

    private var fromHome = false

    /**
     * 首页城市选择时不标记已选中的城市
     */
    fun isFromHome(fromHome: Boolean) {
        this.fromHome = fromHome
    }

    override fun nameOf(bean: CityBean) = bean.v

    override fun isChecked(bean: CityBean) = !fromHome && bean.check
}
