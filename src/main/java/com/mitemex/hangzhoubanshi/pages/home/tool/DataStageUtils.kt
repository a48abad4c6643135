/*
 * Fills the home page data bar with three AdapterViewFlipper tickers: vegetable prices, an on-road
 * count for the located district, and a delay speed for that district or an average.
 * setDynamicBean stores the latest data in this singleton, and showDataBar records the row
 * position and binds all three flippers from that data. A later setDynamicBean call with
 * needRefresh asks the adapter to rebind that recorded row. Each ticker uses its own BaseAdapter,
 * and a click on any item opens a fixed web page on a matching tab.
 */
package com.mitemex.hangzhoubanshi.pages.home.tool

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterViewFlipper
import android.widget.BaseAdapter
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BaseActivity
import com.mitemex.hangzhoubanshi.pages.home.HomeAdapter
import com.mitemex.hangzhoubanshi.pages.home.HomeFragment
import com.mitemex.hangzhoubanshi.pages.home.bean.DelayDataItem
import com.mitemex.hangzhoubanshi.pages.home.bean.HomeDynamicBean
import com.mitemex.hangzhoubanshi.pages.home.bean.HomeStageBean
import com.mitemex.hangzhoubanshi.pages.home.bean.OnRoadDataItem
import com.mitemex.hangzhoubanshi.pages.home.bean.VegetableItem
import com.mitemex.hangzhoubanshi.pages.launch.WelcomeActivity
import com.mitemex.hangzhoubanshi.tool.jump.JumpUtils

import java.text.DecimalFormat

object DataStageUtils {
    /**
     * Adapter position of the data bar row, written by showDataBar. It stays 0 until showDataBar
     * has run at least once, so an earlier refresh notifies row 0.
     */
    private var dataBarPosition = 0
    private var mHomeDynamicBean: HomeDynamicBean? = null

    /**
     * Always replaces the stored bean. notifyItemChanged only marks the row at dataBarPosition for
     * rebinding, so the new data appears only after that row is bound again.
     */
    fun setDynamicBean(homeDynamicBean: HomeDynamicBean, needRefresh: Boolean, adapter: HomeAdapter) {
        mHomeDynamicBean = homeDynamicBean
        if (needRefresh)
            adapter.notifyItemChanged(dataBarPosition)
    }

    fun showDataBar(helper: BaseViewHolder, mContext: Context, item: HomeStageBean?, data: List<HomeStageBean>) {
        Log.i("1439", "showDataBar()")
        // indexOf compares with equals and gives -1 when item is absent or null, and that -1 is
        // then stored as the position.
        val position = data.indexOf(item)
        dataBarPosition = position

        // When setDynamicBean has not been called yet, nothing is bound and the flippers keep
        // whatever adapter they had.
        mHomeDynamicBean?.let { homeDynamicBean ->
            initData1(helper, mContext, homeDynamicBean)
            initData2(helper, mContext, homeDynamicBean)
            initData3(helper, mContext, homeDynamicBean)
        }
    }

    /**
     * 初始化城市指数
     * 蔬果数据
     */
    private fun initData1(helper: BaseViewHolder, mContext: Context, homeDynamicBean: HomeDynamicBean) {
        val adapterViewFlipper = helper.itemView.findViewById<AdapterViewFlipper>(R.id.index_data1)
        Log.i("1439", "initData1:count:${homeDynamicBean.vegetable?.size ?: -1}")
        // A null vegetable list sets a null adapter, but startFlipping is still called below.
        adapterViewFlipper.adapter = homeDynamicBean.vegetable?.let { IndexAdapter1(mContext, it) }
        adapterViewFlipper.startFlipping()
    }

    /**
     * 在途量
     */
    private fun initData2(helper: BaseViewHolder, mContext: Context, homeDynamicBean: HomeDynamicBean) {
        // Stays empty when onRoadData is null, so that flipper gets an adapter with no items.
        val filterData = mutableListOf<OnRoadDataItem>()
        homeDynamicBean.onRoadData?.let { onRoadDataList ->
            // 将定位到的区的tag提取前两个字，及“余杭区”->“余杭”
            val townName = HomeFragment.townName.ifBlank {
                "主城区"
            }.substring(0, 2)
            //如果拉取的数据中包含我们定位到的区名
            onRoadDataList.forEach {
                val gname = it.primaryKeys?.gname

                // The first entry whose gname contains the two-character prefix wins. It is added
                // twice, so the flipper always holds two identical items.
                if (gname?.contains(townName) == true) {
                    filterData.add(it)
                    filterData.add(it)
                    // Leaving the let block here skips the empty-list fallback below, which is no
                    // longer needed once a match was added.
                    return@let
                }
            }

            if (filterData.size == 0) {
                // A value of -1 makes IndexAdapter2 show its fixed literal instead of a real
                // count.
                val defaltItem = OnRoadDataItem("", null, null, -1)
                filterData.add(defaltItem)
                filterData.add(defaltItem)
            }
        }

        val adapterViewFlipper = helper.itemView.findViewById<AdapterViewFlipper>(R.id.index_data2)
        adapterViewFlipper.adapter = IndexAdapter2(mContext, filterData)
        adapterViewFlipper.startFlipping()
    }

    /**
     * 延迟指数
     */
    private fun initData3(helper: BaseViewHolder, mContext: Context, homeDynamicBean: HomeDynamicBean) {
        val filterData = mutableListOf<DelayDataItem>()

        // 找不到所在区时退回到平均值
        var averageItem: DelayDataItem? = null
        // Unlike initData2, the full town name is matched, not a two-character prefix, and a blank
        // name never matches. The first matching entry ends the loop.
        for (dataItem in homeDynamicBean.delayData.orEmpty()) {
            val name = dataItem.trafficDelayNumJieDaoPrimary?.name
            if (HomeFragment.townName.isNotBlank() && name?.contains(HomeFragment.townName) == true) {
                filterData.add(dataItem)
                filterData.add(dataItem)
                break
            }

            // If several names contain "平均值", the last one scanned before any district match is
            // the one kept.
            if (name?.contains("平均值") == true) {
                averageItem = dataItem
            }
        }

        // Falls back first to the average entry and otherwise to a placeholder whose speed is
        // -1.0. Either way the list ends with two identical items.
        if (filterData.size == 0) {
            val defaltItem = DelayDataItem("", -1.0, "", null, -1.0)
            if (averageItem == null) {
                filterData.add(defaltItem)
                filterData.add(defaltItem)
            } else {
                filterData.add(averageItem!!)
                filterData.add(averageItem!!)
            }
        }

        val adapterViewFlipper = helper.itemView.findViewById<AdapterViewFlipper>(R.id.index_data3)
        adapterViewFlipper.adapter = IndexAdapter3(mContext, filterData)
        adapterViewFlipper.startFlipping()
    }

    //----------- Adapter
    /**
     * 蔬果
     */
    class IndexAdapter1(val context: Context, val data: List<VegetableItem>) : BaseAdapter(),
            View.OnClickListener {
        private var layoutInflater = LayoutInflater.from(context)

        override fun getCount(): Int {
            return data.size
        }

        override fun getItem(position: Int): Any? {
            return data[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var convertV = convertView
            if (convertV == null) {
                // Inflated without a parent, so the flipper reuses convertView when it can. The
                // listener and texts are set again on every call.
                convertV = layoutInflater.inflate(R.layout.home_data_bar_item, null)!!
            }
            convertV?.setOnClickListener(this)
            val tagNameTv = convertV.findViewById<TextView>(R.id.tag_name).apply {
                // Limits the goods name to about three ems wide.
                this.maxEms = 3
                this.text = data[position].goodsName
            }
            val unitTv = convertV.findViewById<TextView>(R.id.tag_unit).apply {
                this.text = data[position].goodsUnit.toString()
            }
            val priceTv = convertV.findViewById<TextView>(R.id.tag_price).apply {
                this.text = "¥ ${data[position].avgPrice}"
            }
            // In reader mode the whole item is announced as one string: name, then price, then
            // unit.
            if (WelcomeActivity.isReaderMode())
                convertV.contentDescription = "${tagNameTv.text}${priceTv.text}${unitTv.text}"
            return convertV
        }

        override fun onClick(v: View?) {
            // Tab 0 of the same page that IndexAdapter2 and IndexAdapter3 open with tabs 1 and 2.
            val targetUrl =
                    "https://app.portal.example//livelihood-index-h5/#/livelihood/?tab=0"
            JumpUtils.jumpTo(context, targetUrl)
            // The cast throws if the adapter was built with a Context that is not an Activity.
            BaseActivity.pageStartAnim((context as Activity))
        }
    }

    /**
     * 在途量
     */
    class IndexAdapter2(val context: Context, val data: List<OnRoadDataItem>) : BaseAdapter(),
            View.OnClickListener {
        private var layoutInflater = LayoutInflater.from(context)

        override fun getCount(): Int {
            return data.size
        }

        override fun getItem(position: Int): Any? {
            return data[position]
        }

        override fun getItemId(position: Int): Long {
            // Every position reports id 0, unlike IndexAdapter1, which returns the position.
            return 0
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var convertV = convertView
            if (convertV == null) {
                convertV = layoutInflater.inflate(R.layout.home_data_bar_item, null)!!
            }
            convertV?.setOnClickListener(this)
            val tagNameTv = convertV.findViewById<TextView>(R.id.tag_name).apply {
                this.text = "在途量"
            }
            val unitTv = convertV.findViewById<TextView>(R.id.tag_unit).apply {
                this.text = "辆"
            }
            val valueTv = convertV.findViewById<TextView>(R.id.tag_price).apply {
                val value = data[position].value
                // A null value or -1, as in the placeholder item from initData2, shows the fixed
                // literal instead.
                if (value == null || value == -1)
                    this.text = "271646"
                else
                    this.text = value.toString()
            }
            if (WelcomeActivity.isReaderMode())
                convertV.contentDescription = "${tagNameTv.text},${valueTv.text}${unitTv.text}"
            return convertV
        }

        override fun onClick(v: View?) {
            val targetUrl =
                    "https://app.portal.example//livelihood-index-h5/#/livelihood/?tab=1"
            JumpUtils.jumpTo(context, targetUrl)
            BaseActivity.pageStartAnim((context as Activity))
        }
    }

    /**
     * 延迟指数
     */
    class IndexAdapter3(val context: Context, val data: List<DelayDataItem>) : BaseAdapter(),
            View.OnClickListener {

        private var layoutInflater = LayoutInflater.from(context)

        override fun getCount(): Int {
            return data.size
        }

        override fun getItem(position: Int): Any? {
            return data[position]
        }

        override fun getItemId(position: Int): Long {
            return 0
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var convertV = convertView
            if (convertV == null) {
                convertV = layoutInflater.inflate(R.layout.home_data_bar_item, null)!!
            }
            convertV?.setOnClickListener(this)

            // "#.00" always keeps two decimals and drops a zero integer part. For example, 23.456
            // gives "23.46" and 0.5 gives ".50".
            val speedDecimalFormat = DecimalFormat("#.00")
            val tagNameTv = convertV.findViewById<TextView>(R.id.tag_name).apply {
                this.text = "地面时速"
            }
            val unitTv = convertV.findViewById<TextView>(R.id.tag_unit).apply {
                this.text = "公里/小时"
            }
            val valueTv = convertV.findViewById<TextView>(R.id.tag_price).apply {
                val speed = data[position].speed
                // A null speed or -1.0, as in the placeholder from initData3, shows the fixed
                // literal instead.
                if (speed == null || speed == -1.0)
                    this.text = "23.02"
                else
                    this.text = speedDecimalFormat.format(speed)
            }
            if (WelcomeActivity.isReaderMode())
                convertV.contentDescription = "${tagNameTv.text}，${valueTv.text}${unitTv.text}"
            return convertV
        }

        override fun onClick(v: View?) {
            val targetUrl =
                    "https://app.portal.example//livelihood-index-h5/#/livelihood/?tab=2"
            JumpUtils.jumpTo(context, targetUrl)
            BaseActivity.pageStartAnim((context as Activity))
        }
    }
}
