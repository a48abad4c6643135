/*
 * Base class for multi-type adapters of BaseAppBean. convert hands each non-null holder to the
 * subclass's initData. replaceAllData swaps the contents of the backing list in place and redraws
 * every row.
 */
package com.mitemex.hangzhoubanshi.home.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mitemex.hangzhoubanshi.domain.bean.BaseAppBean

abstract class BaseMultipleAdapter(dataList: MutableList<BaseAppBean>) :
    BaseMultiItemQuickAdapter<BaseAppBean, BaseViewHolder>(dataList) {
    private val mData = mutableListOf<BaseAppBean>()

    fun replaceAllData(list: MutableList<BaseAppBean>) {
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder?, item: BaseAppBean) {
        // A null holder is skipped silently.
        helper?.let { initData(it, item) }
    }

    abstract fun initData(helper: BaseViewHolder, item: BaseAppBean)
}
