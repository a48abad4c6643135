/*
 * Keeps a grid of apps in step with a caller-owned set of the user's chosen apps, and switches
 * between a display mode and an edit mode. mAppListSave is the same set that was passed in, so
 * additions, removals and setMyAppData change the caller's collection; membership is compared by
 * appId. In display mode, rows show status labels and report their component to StatisticAPI. In
 * edit mode, each row shows an add or remove button that updates the set and posts AddApp or
 * RemoveApp on RxBus with the item's position in data. Only edit switches modes, and each change
 * rebinds every row.
 */
package com.mitemex.hangzhoubanshi.home.adapter

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseViewHolder
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.domain.bean.ApplicationListBean
import com.mitemex.hangzhoubanshi.other.rxbus.RxBus
import com.mitemex.hangzhoubanshi.setAutoText
import com.mitemex.hangzhoubanshi.tool.event.AddApp
import com.mitemex.hangzhoubanshi.tool.event.RemoveApp
import com.mitemex.hangzhoubanshi.tool.statistic.StatisticAPI
import com.mitemex.hangzhoubanshi.tool.utils.CommonUtil
import com.mitemex.hangzhoubanshi.tool.utils.ToastTool

class ItemAdapter(
    dataList: List<ApplicationListBean>,
    private var mAppListSave: MutableSet<ApplicationListBean>
) : BaseSingleAdapter<ApplicationListBean>(dataList, R.layout.item_app_info) {
    /**
     * False means display mode. Only edit changes it, and initData reads it on every bind.
     */
    private var isEdit = false
    /**
     * Matches by appId rather than by object equality, so a bean from another list with the same
     * appId counts as chosen.
     */
    private fun isInMyAppList(item: ApplicationListBean): Boolean {
        return mAppListSave.firstOrNull {
            it.appId == item.appId
        } != null
    }


    private fun addMyApp(item: ApplicationListBean) {
        // A maxAppNum of 0 disables the limit. Otherwise adding stops at the limit: with maxAppNum
        // 8 and eight saved apps, the call returns unchanged. An item whose appId is already saved
        // is also ignored.
        if (mAppListSave.size >= CommonUtil.maxAppNum) if (CommonUtil.maxAppNum != 0) return
        if (mAppListSave.firstOrNull { it.appId == item.appId } != null) return
        item.inMyAppList = true
        mAppListSave.add(item)
        notifyDataSetChanged()
    }

    private fun removeMyApp(item: ApplicationListBean) {
        // Apps are only removed while more than five remain
        if (mAppListSave.size <= 5) return
        if (mAppListSave.size == 1 && mAppListSave.indexOf(item) != -1) {
            mAppListSave.clear()
        }
        // Removes every saved entry with the item's appId, using the iterator so the set can be
        // changed while it is walked.
        val iterator = mAppListSave.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().appId == item.appId) {
                iterator.remove()
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Replaces the saved set's contents with list, marking each entry as chosen before adding it,
     * then rebinds all rows.
     */
    fun setMyAppData(list: Set<ApplicationListBean>) {
        mAppListSave.clear()
        list.forEach { it.inMyAppList = true }
        mAppListSave.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Deletes every row in data with the item's appId. The saved set is emptied only when it holds
     * exactly this one item; otherwise it is left as is.
     */
    fun removeItem(item: ApplicationListBean) {
        val interator = data.iterator()
        while (interator.hasNext()) {
            if (interator.next().appId == item.appId) {
                interator.remove()
            }

        }
        if (mAppListSave.size == 1 && mAppListSave.indexOf(item) != -1)
            mAppListSave.clear()
        notifyDataSetChanged()
    }


    override fun initData(helper: BaseViewHolder, item: ApplicationListBean) {
        // Stores the bound item on the status view so the asynchronous Glide callback below can
        // tell whether the view still shows this item.
        helper.itemView.findViewById<TextView>(R.id.item_application_status).setTag(R.id.item_application_status, item)
        if (isEdit) {
            helper.itemView.findViewById<TextView>(R.id.item_application_status).visibility = View.GONE
            helper.itemView.setBackgroundColor(Color.parseColor("#F6F6F6"))
            // inMyAppList is recomputed from the saved set on each edit-mode bind. With an empty
            // set, the item keeps whatever flag it already had.
            if (mAppListSave.size > 0) {
                item.inMyAppList = isInMyAppList(item)
            }
            // The button is hidden only for chosen apps with isDeletable 0, which cannot be
            // removed. Unchosen apps still show the add icon.
            helper.itemView.findViewById<ImageView>(R.id.iv_edit).visibility = if (item.isDeletable == 0 && item.inMyAppList) View.GONE else View.VISIBLE
            if (item.inMyAppList) Glide.with(helper.itemView.context).load(R.drawable.icon_remove).into(helper.itemView.findViewById(R.id.iv_edit)) else Glide.with(helper.itemView.context).load(R.drawable.icon_add).into(helper.itemView.findViewById(R.id.iv_edit))
            helper.itemView.findViewById<ImageView>(R.id.iv_edit).setOnClickListener {
                if (item.inMyAppList) {
                    // A non-removable app shows a toast saying it cannot be removed, and nothing
                    // is posted.
                    if (item.isDeletable == 0) return@setOnClickListener ToastTool.showToastInfo(mContext, "此应用不可移除")
                    // RemoveApp is posted before the set changes, carrying the item's position in
                    // data, which is -1 if data does not hold it.
                    RxBus.getIntanceBus()?.post(RemoveApp(item, data.indexOf(item)))
                    removeMyApp(item)
                    notifyDataSetChanged()
                } else {
                    // AddApp is posted after addMyApp even when the limit or a duplicate appId
                    // made addMyApp return without adding.
                    addMyApp(item)
                    RxBus.getIntanceBus()?.post(AddApp(item, data.indexOf(item)))
                    notifyDataSetChanged()
                }
                notifyDataSetChanged()
            }
            helper.itemView.findViewById<TextView>(R.id.item_application_name).text = item.applicationName
            Glide.with(helper.itemView.context).load(item.iconUrl).placeholder(R.mipmap.item_background_img).into(helper.itemView.findViewById(R.id.item_application_icon))
        } else {
            when (item.appStatus) {
                // Statuses 0 and 1 show the label only when appLabel is non-empty, and its
                // background drawable is loaded through Glide.
                0, 1 -> if (item.appLabel != null && item.appLabel!!.isNotEmpty()) {
                    helper.itemView.findViewById<TextView>(R.id.item_application_status).visibility = View.VISIBLE
                    helper.itemView.findViewById<TextView>(R.id.item_application_status).text = item.appLabel
                    helper.itemView.findViewById<TextView>(R.id.item_application_status).setAutoText()
                    // The drawable arrives later, when a recycled view may already show another
                    // item. The identity check against the stored tag applies it only if this item
                    // is still bound.
                    Glide.with(mContext).load(R.drawable.shape_app_model_tag3).into(object : SimpleTarget<Drawable>() {
                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                            if (helper.itemView.findViewById<TextView>(R.id.item_application_status).getTag(R.id.item_application_status) === item) helper.itemView.findViewById<TextView>(R.id.item_application_status).background = resource
                        }
                    })

                } else {
                    helper.itemView.findViewById<TextView>(R.id.item_application_status).visibility = View.GONE
                }
                2 -> {
                    helper.itemView.findViewById<TextView>(R.id.item_application_status).visibility = View.VISIBLE
                    // Status 2 shows a fixed under-maintenance text with its own background and
                    // ignores appLabel.
                    helper.itemView.findViewById<TextView>(R.id.item_application_status).text = "维护中"
                    helper.itemView.findViewById<TextView>(R.id.item_application_status).setBackgroundResource(R.drawable.shape_app_model_tag4)
                    helper.itemView.findViewById<TextView>(R.id.item_application_status).setAutoText()

                }
            }
            // Display mode restores the white background and hides the edit button that edit mode
            // may have left on a recycled row.
            helper.itemView.setBackgroundColor(Color.parseColor("#FFFFFF"))
            helper.itemView.findViewById<ImageView>(R.id.iv_edit).visibility = View.GONE
            helper.itemView.findViewById<TextView>(R.id.item_application_name).text = item.applicationName
            Glide.with(helper.itemView.context).load(item.iconUrl).placeholder(R.mipmap.item_background_img).into(helper.itemView.findViewById(R.id.item_application_icon))
            StatisticAPI.injectComponentId(helper.itemView, item.component)
        }
    }

    fun edit(edit: Boolean) {
        isEdit = edit
        notifyDataSetChanged()
    }
}
