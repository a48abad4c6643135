/*
 * Renders home-page sections, turning each HomeItemBean into a titled block with a nested
 * RecyclerView whose content depends on categoryName. A "themeStage" section lays its extraData
 * out in a four-column grid through ServiceAdapter and hides the more link. A "deptStage" section
 * converts extraData to AreaDeptList rows in a vertical list through AreaDepartmentAdapter and
 * shows a more link to DepartmentListActivity. A new child adapter and layout manager are built on
 * every bind, so a recycled row takes on whichever section it now shows.
 */
package com.mitemex.hangzhoubanshi.home.adapter

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.domain.bean.AreaDeptList
import com.mitemex.hangzhoubanshi.domain.bean.HomeFrequentStage
import com.mitemex.hangzhoubanshi.domain.bean.HomeItemBean
import com.mitemex.hangzhoubanshi.home.activity.DepartmentListActivity
import com.mitemex.hangzhoubanshi.tool.jump.LinkParam
import com.mitemex.hangzhoubanshi.tool.jump.LinkUtils
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils
import com.mitemex.hangzhoubanshi.ui.activities.MatterListActivity

class NewAreaServiceAdapter(
    data: List<HomeItemBean>,
    layoutId: Int = R.layout.item_new_area
) :
    BaseQuickAdapter<HomeItemBean, BaseViewHolder>(layoutId, data) {
    override fun convert(helper: BaseViewHolder?, item: HomeItemBean?) {
        helper?.let {
            item?.let {

                // Any other categoryName falls to the empty branch, so none of the row's views are
                // set for it.
                when (item.categoryName) {
                    "themeStage" -> {
                        //专题
                        helper.itemView.findViewById<TextView>(R.id.tv_area_title).text = item.displayName

                        // Hiding the link matters because a recycled row may come from a deptStage
                        // section, which made it visible.
                        helper.itemView.findViewById<LinearLayout>(R.id.ll_more).visibility = View.GONE
                        val data_area_service = ArrayList<HomeFrequentStage>()

                        // Null or empty extraData leaves the list empty, so the grid shows no
                        // cells.
                        if (item.extraData != null && item.extraData!!.isNotEmpty()) {
                            for (data in item.extraData!!) {
                                data_area_service.add(data)
                            }
                        }

                        helper.itemView.findViewById<RecyclerView>(R.id.rcv_area_service_child).layoutManager = GridLayoutManager(mContext, 4)

                        val adapter = ServiceAdapter(data_area_service)

                        // Taps resolve against data_area_service, the list built for this bind,
                        // and pass false as the second LinkParam argument.
                        adapter.setOnItemClickListener { adapter, view, position ->
                            LinkUtils.onServiceClickByNoRequest(mContext, LinkParam(data_area_service[position], false))

                        }

                        helper.itemView.findViewById<RecyclerView>(R.id.rcv_area_service_child).adapter =  adapter
                    }
                    "deptStage" -> {
                        //地域科室
                        helper.itemView.findViewById<TextView>(R.id.tv_area_title).text = item.displayName
                        helper.itemView.findViewById<LinearLayout>(R.id.ll_more).visibility = View.VISIBLE
                        helper.itemView.findViewById<LinearLayout>(R.id.ll_more).visibility = View.VISIBLE

                        helper.itemView.findViewById<LinearLayout>(R.id.ll_more).setOnClickListener {
                            val intent = Intent(
                                mContext,
                                DepartmentListActivity::class.java
                            )
                            // displayName must be non-null when the link is tapped, or !! throws;
                            // for example, "热门科室" gives the title "全部科室".
                            val replace = item.displayName!!
                            intent.putExtra("title", "全部" + replace.replace("热门", ""))
                            // The area id comes from the stored user_areaId preference, read at
                            // tap time rather than taken from the section.
                            intent.putExtra("areaId", SPUtils.getString("user_areaId"))
                            mContext.startActivity(intent)
                        }

                        val data_department = ArrayList<AreaDeptList>()

                        if (item.extraData != null && item.extraData!!.isNotEmpty()) {
                            data_department.addAll(
                                AreaDeptList.initAreaDeptList(
                                    item.extraData!!
                                )
                            )
                        }


                        helper.itemView.findViewById<RecyclerView>(R.id.rcv_area_service_child).layoutManager = LinearLayoutManager(mContext)

                        val adapter1 = AreaDepartmentAdapter(data_department)

                        adapter1.setOnItemClickListener { adapter, view, position ->


                            val intent = Intent(mContext, MatterListActivity::class.java)

                            // Here adapter is the lambda's own parameter, the
                            // AreaDepartmentAdapter, so its data holds AreaDeptList items; deptId
                            // is sent as a String extra.
                            intent.putExtra("title", (adapter.data[position] as AreaDeptList).deptName)
                            intent.putExtra("deptId", (adapter.data[position] as AreaDeptList).deptId.toString())
                            mContext.startActivity(intent)
                        }

                        helper.itemView.findViewById<RecyclerView>(R.id.rcv_area_service_child).adapter = adapter1
                    }
                    else -> {
                    }
                }
            }
        }

    }
}
