/*
 * Binds core matter entries to rows showing the name and department. The name is always parsed as
 * HTML and must be non-null, since itemName!! throws otherwise. Both API branches make the same
 * calls, so the version check does not change the result.
 */
package com.mitemex.hangzhoubanshi.home.adapter

import android.os.Build
import android.text.Html

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.domain.bean.CoreItemBean

class MatterAdapter(data: List<CoreItemBean>, layoutId: Int = R.layout.item_transact_matter) : BaseQuickAdapter<CoreItemBean, BaseViewHolder>(layoutId, data) {


    override fun convert(helper: BaseViewHolder?, item: CoreItemBean?) {
        if (item != null && helper != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                helper.setText(R.id.tv_matter_name, Html.fromHtml(item.itemName!!))
                helper.setText(R.id.tv_matter_des, item.qlDep)
            } else {
                helper.setText(R.id.tv_matter_name, Html.fromHtml(item.itemName!!))
                helper.setText(R.id.tv_matter_des, item.qlDep)
            }
        }

    }
}
