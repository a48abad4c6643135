/*
 * Base class for single-layout adapters. The list given at construction is copied into the
 * adapter's data, and replaceAllData swaps it later. convert skips null items, disables recycling
 * and hands off to initData.
 */
package com.mitemex.hangzhoubanshi.home.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

abstract class BaseSingleAdapter<D>(dataList: List<D>, resLayout: Int) :
    BaseQuickAdapter<D, BaseViewHolder>(resLayout) {
    private val mData = mutableListOf<D>()

    init {
        data.addAll(dataList)
    }

    fun replaceAllData(list: List<D>) {
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder?, item: D) {
        if (item == null) return
        helper?.apply {
            // The holder is never recycled, so initData always fills a fresh view.
            setIsRecyclable(false)
            initData(this, item)
        }
    }

    abstract fun initData(helper: BaseViewHolder, item: D)
}
