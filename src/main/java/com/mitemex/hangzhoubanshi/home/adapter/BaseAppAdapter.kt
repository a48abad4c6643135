/*
 * Displays the home app screen as a list of typed rows: type 1 shows the user's own apps in a
 * nine-column grid, type 2 shows a named category in a four-column grid, type 3 shows a horizontal
 * title strip, and type 4 uses the empty layout. One set of saved own apps is handed to every
 * category grid. Binding a type 1 row fills that set, and addMyApp and removeMyApp change it and
 * then redraw every row. The edit flag is read only when a row is bound, so edit must be followed
 * by a redraw before category grids switch mode.
 */
package com.mitemex.hangzhoubanshi.home.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.autoOfApp
import com.mitemex.hangzhoubanshi.domain.bean.ApplicationListBean
import com.mitemex.hangzhoubanshi.domain.bean.BaseAppBean
import com.mitemex.hangzhoubanshi.other.rxbus.RxBus
import com.mitemex.hangzhoubanshi.toastMessageOffline
import com.mitemex.hangzhoubanshi.tool.event.OnScroll
import com.mitemex.hangzhoubanshi.tool.statistic.StatisticAPI

class BaseAppAdapter(dataList: MutableList<BaseAppBean>) : BaseMultipleAdapter(dataList) {
    /**
     * Read at bind time. It is copied into each category ItemAdapter and decides whether that grid
     * gets a click listener.
     */
    private var edit: Boolean = false

    /**
     * The same set instance is passed to every ItemAdapter created for type 2 rows. It is keyed by
     * object equality, but addMyApp and removeMyApp match entries by appId.
     */
    private val myAppListSave = mutableSetOf<ApplicationListBean>()

    /**
     * Each item's type must be one of these numbers so the matching layout is inflated for it.
     */
    init {
        addItemType(1, R.layout.item_my_app_edited)
        addItemType(2, R.layout.item_app_title_item)
        addItemType(3, R.layout.item_app_title)
        addItemType(4, R.layout.item_empty)
    }

    /**
     * Only stores the flag and does not notify, so the caller must trigger a redraw for it to take
     * effect.
     */
    fun edit(isEdit: Boolean) {
        this.edit = isEdit
    }

    /**
     * Replaces the set's contents without redrawing any rows.
     */
    fun upMyAppList(list: Set<ApplicationListBean>) {
        myAppListSave.apply {
            clear()
            addAll(list)
        }
    }

    /**
     * A duplicate is found by appId, not by equality. When a match is found, the method returns
     * without adding anything or redrawing.
     */
    fun addMyApp(item: ApplicationListBean) {
        for (i in myAppListSave) {
            if (i.appId == item.appId) return
        }
        myAppListSave.add(item)
        notifyDataSetChanged()
    }

    /**
     * Removes every entry whose appId matches and then redraws, even when the set was empty or
     * nothing matched.
     */
    fun removeMyApp(item: ApplicationListBean) {
        if (myAppListSave.size == 1) {
            if (myAppListSave.indexOf(item) != -1) {
                myAppListSave.clear()
            }
        }
        val iterator = myAppListSave.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().appId == item.appId) iterator.remove()
        }
        notifyDataSetChanged()
    }

    // Longer lists are cut to the first 8 entries plus an "all" entry
    private fun updateAppList(list: MutableList<ApplicationListBean>): MutableList<ApplicationListBean> {
        val tempList = mutableListOf<ApplicationListBean>()
        // For example, 12 apps become apps 0 to 7 plus the extra entry, giving 9 cells, which
        // matches the nine-column grid. A list of exactly 9 is kept whole.
        if (list.size > 9) {
            for (i in 0 until 8) {
                tempList.add(list[i])
            }
            ApplicationListBean().apply { applicationName = "全部" }.let {
                tempList.add(it)
            }
        } else tempList.addAll(list)
        return tempList
    }

    override fun initData(helper: BaseViewHolder, item: BaseAppBean) {
        // The holder is never recycled, so every bind builds new nested layout managers and
        // adapters for the row.
        helper.setIsRecyclable(false)
        when (item.type) {
            1 -> {
                helper.itemView.findViewById<RecyclerView>(R.id.rcv_my_app_small).apply {
                    layoutManager = GridLayoutManager(mContext, 9)
                    adapter = MyAppAdapter(updateAppList(item.myAppList!!)).apply {
                        // The untrimmed list goes into the saved set. Rebinding the row adds it
                        // again, and the set drops entries that are equal.
                        myAppListSave.addAll(item.myAppList!!)
                    }
                }
            }
            2 -> {
                helper.itemView.findViewById<TextView>(R.id.item_name).apply {
                    text = item.name
                    visibility = when (item.name.isEmpty()) {
                        true -> View.GONE
                        else -> View.VISIBLE
                    }
                }
                helper.itemView.findViewById<RecyclerView>(R.id.appList_item).apply {
                    layoutManager = GridLayoutManager(mContext, 4)
                    // Throws if itemList or its applicationList is null.
                    adapter = ItemAdapter(item.itemList?.applicationList!!, myAppListSave)
                        .apply {
                            edit(edit)
                            // In edit mode no click listener is attached, so tapping an app does
                            // not open it.
                            if (!edit) {
                                setOnItemClickListener { _, _, position ->
                                    if (item.itemList?.applicationList!![position].appStatus == 2) {
                                        mContext.toastMessageOffline(item.itemList?.applicationList!![position].messageOffline)
                                        return@setOnItemClickListener
                                    }
                                    mContext.autoOfApp(
                                        item.itemList?.applicationList!![position].authOfApp,
                                        item.itemList?.applicationList!![position].jumpUrl
                                    )
                                    // Opening a jump URL that contains "appTemplate" starts
                                    // template statistics with the app's component. Any other URL
                                    // ends them.
                                    if (item.itemList?.applicationList!![position].jumpUrl.contains(
                                            "appTemplate"
                                        )
                                    ) {
                                        item.itemList?.applicationList!![position].component.let { id ->
                                            StatisticAPI.startTemplate(
                                                id
                                            )
                                        }
                                    } else {
                                        StatisticAPI.endTemplate()
                                    }
                                }
                            }
                        }
                }
            }
            3 -> {
                helper.itemView.findViewById<RecyclerView>(R.id.recycler_title).apply {
                    layoutManager = LinearLayoutManager(mContext).apply {
                        orientation = LinearLayoutManager.HORIZONTAL
                        isSmoothScrollbarEnabled = false
                    }
                    adapter = TitleAdapter(item.titleList!!).apply {
                        // The tapped title position is posted as an OnScroll event. If the bus
                        // instance is null, nothing is posted.
                        setOnItemClickListener { _, _, position ->
                            RxBus.getIntanceBus()?.post(OnScroll(position))
                        }
                    }
                }
            }
            else -> {
            }
        }
    }
}
