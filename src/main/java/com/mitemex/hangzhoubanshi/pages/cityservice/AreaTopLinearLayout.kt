/*
 * Builds the top panel of a map screen: a strip of scene tabs, a collapsible four-column grid of
 * services for the chosen scene, a search bar, scene notes, and a detail card for a tapped map
 * marker. loadTab fills the tabs and picks a scene, and changeScene then rebuilds the grid, search
 * hint, notes and open state and reports the choice to the AreaTopListener. One shared touch
 * listener lets the user drag the grid's height and snaps it fully open or closed on release.
 * showDetailInfo swaps the scene info for a marker card, and canBack swaps it back. The methods
 * share cityBeanId, remark, isOpen and the lists the adapters hold, and no user action reaches the
 * host until initListener has been called.
 */
package com.mitemex.hangzhoubanshi.pages.cityservice

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amap.api.location.AMapLocation
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.loadView
import com.mitemex.hangzhoubanshi.pages.cityeye.ColorFlipPagerTitleView
import com.mitemex.hangzhoubanshi.pages.cityservice.more.MoreServiceActivity
import com.mitemex.hangzhoubanshi.tool.jump.LinkParam
import com.mitemex.hangzhoubanshi.tool.jump.LinkUtils
import com.mitemex.hangzhoubanshi.tool.utils.CommonUtil

import me.jessyan.autosize.utils.ScreenUtils

import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class AreaTopLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * The layout is inflated with attachToRoot true, so its views become children of this
     * LinearLayout, and every later findViewById call in this class finds them. Each lambda reads
     * mListener only when an event fires, so a listener set after construction still receives the
     * events.
     */
    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.view_cityservice_top, this, true)
        findViewById<FrameLayout>(R.id.fl_area_search).setOnClickListener {
            // The key sent is the hint for the current remark, not text the user typed. See
            // gainSearchKey.
            mListener?.onSearchClick(gainSearchKey())
        }
        // Fires on every change of checked state, including the programmatic unchecking in
        // changeScene, so the host is told showParking(false) when a non-hospital scene replaces a
        // checked hospital scene.
        findViewById<CheckBox>(R.id.iv_map_show_parking).setOnCheckedChangeListener { _, isChecked ->
            mListener?.showParking(isChecked)
        }
        findViewById<ImageView>(R.id.iv_map_brain_online).setOnClickListener { mListener?.onBrainOnline("") }
        findViewById<ImageView>(R.id.iv_map_location).setOnClickListener { mListener?.onMapLocation() }
        // Four columns: serviceFormat caps a scene at eight entries, so a non-"all" scene fills at
        // most two rows.
        findViewById<RecyclerView>(R.id.rcv_scene_service).layoutManager = GridLayoutManager(context, 4)
        mAdapter = SceneServiceAdapter(mServiceShowList)
        mAdapter?.setOnItemClickListener { adapter, _, position ->
            context ?: return@setOnItemClickListener
            val cityExtraBean = adapter.data[position] as CityExtraBean
            // The entry that serviceFormat appends has only its name set, so it is recognised by
            // that name. It opens the full service list for the current cityBeanId instead of
            // going through LinkUtils.
            if ("更多" == cityExtraBean.applicationName) {
                MoreServiceActivity.start(context, cityBeanId)
                return@setOnItemClickListener
            }
            LinkUtils.onServiceClickByNoRequest(context, LinkParam(cityExtraBean))
        }
        findViewById<RecyclerView>(R.id.rcv_scene_service).adapter = mAdapter
        findViewById<RecyclerView>(R.id.rcv_area_scene_tag).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        mTagAdapter = AreaTagAdapter(mTagList)
        mTagAdapter?.setOnItemClickListener { adapter, _, position ->
            val cityExtraBean = adapter.data[position] as CityExtraBean
            mListener?.onTagClick(cityExtraBean)
        }
        findViewById<RecyclerView>(R.id.rcv_area_scene_tag).adapter = mTagAdapter
        // The tag row stays hidden until showDetailInfo finds map tags for the current scene.
        findViewById<RecyclerView>(R.id.rcv_area_scene_tag).visibility = View.GONE
        findViewById<TextView>(R.id.tv_area_search).setOnClickListener { mListener?.onSearch() }
        // The same listener sits on three views, so a drag that starts on the scene info, the
        // switch area or the grid itself resizes the grid. changeScene removes and restores these
        // three together.
        findViewById<LinearLayout>(R.id.ll_scene_info).setOnTouchListener(sceneTouch)
        findViewById<FrameLayout>(R.id.fl_top_switch).setOnTouchListener(sceneTouch)
        findViewById<RecyclerView>(R.id.rcv_scene_service).setOnTouchListener(sceneTouch)
    }
    fun hintSearchCenter() {
        findViewById<TextView>(R.id.tv_area_search).visibility = View.GONE
    }
    fun showSearchCenter() {
        findViewById<TextView>(R.id.tv_area_search).visibility = View.VISIBLE
    }
    private var mAdapter: SceneServiceAdapter? = null
    private val sceneList: MutableList<CityBean> = mutableListOf()
    /**
     * The adapter holds this same list instance, so the list is cleared and refilled in place and
     * followed by notifyDataSetChanged, never replaced.
     */
    private val mServiceShowList: MutableList<CityExtraBean> = mutableListOf()
    /**
     * Whether the service grid is expanded. Every place that changes it also calls changeService,
     * so the switch icon matches.
     */
    internal var isOpen = false
    /**
     * Shared with mTagAdapter in the same way as mServiceShowList, and refilled by showDetailInfo.
     */
    private val mTagList: MutableList<CityExtraBean> = mutableListOf()
    private var mTagAdapter: AreaTagAdapter? = null
    //切换场景 兴趣点点击事件回调
    private var mListener: AreaTopListener? = null

    /**
     * Created only in loadTab, so title clicks reach it through a safe call and do nothing before
     * then.
     */
    private var mFragmentContainerHelper: FragmentContainerHelper? = null
    /**
     * Lists longer than eight are cut to their first seven entries plus a "更多" placeholder, which
     * keeps the count at eight. For example, 12 services give 7 + 1 = 8 entries, and exactly 8
     * services are kept unchanged.
     */
    private fun serviceFormat(service: List<CityExtraBean>): List<CityExtraBean> {
        val list = mutableListOf<CityExtraBean>()
        if (service.size > 8) {
            list.addAll(service.subList(0, 7))
            list.add(CityExtraBean().apply { applicationName = "更多" })
        } else {
            list.addAll(service)
        }
        return list
    }
    //记录按下的位置，用于计算滑动距离
    var mDownX = -1f
    /**
     * A value of -1 means no gesture is in progress. ACTION_UP puts both coordinates back to -1.
     */
    var mDownY = -1f
    /**
     * Returns true for down and move, so the view consumes the gesture and goes on to receive
     * ACTION_UP. Only a release with almost no movement returns false.
     */
    var sceneTouch = View.OnTouchListener { view, motionEvent ->
        when (motionEvent?.action) {
            //按下去
            MotionEvent.ACTION_DOWN -> {
                mDownX = motionEvent.x
                mDownY = motionEvent.y
            }
            //滑动动作
            MotionEvent.ACTION_MOVE -> {
                // The offset is measured from the down point, not from the previous move event, so
                // each move subtracts the whole offset so far from the height the last move left.
                val moveX = motionEvent.x - mDownX
                val moveY = motionEvent.y - mDownY
                Log.d("Tag", moveY.toString())
                val layoutParams = findViewById<RecyclerView>(R.id.rcv_scene_service).layoutParams
                // 改变view的布局参数，移动其位置
                //获取当前高度
                var curHeight = layoutParams.height
                curHeight -= moveY.toInt()

                //max高度
                val maxHeight = (ScreenUtils.getScreenSize(context)[0] / 750f * if (mServiceShowList.size <= 4) 172f else 344f).toInt() - 1

                // Keeps the height within 0..maxHeight. For example, with height 200, a maximum of
                // 494 and an upward drag giving moveY -30, the result is 230. A result of 520 is
                // clamped to 494, and -10 becomes 0.
                if (curHeight in 0..maxHeight) {
                    layoutParams.height -= moveY.toInt()
                } else if (curHeight > maxHeight) {
                    layoutParams.height = maxHeight
                } else {
                    layoutParams.height = 0
                }
                findViewById<RecyclerView>(R.id.rcv_scene_service).layoutParams = layoutParams
            }
            MotionEvent.ACTION_UP -> {
                //抬起得时候判断  有没有自动开 或者自动关

                val moveX = Math.abs(motionEvent.x - mDownX)
                val moveY = Math.abs(motionEvent.y - mDownY)
                //没有滑动，不操作
                mDownX = -1f
                mDownY = -1f
                // Movement under half a pixel on both axes counts as a tap. Returning false lets
                // the view handle it as a normal touch, and the height is left as it is.
                if (moveX < 0.5 && moveY < 0.5) {
                    return@OnTouchListener false
                }

                //max高度
                val maxHeight = (ScreenUtils.getScreenSize(context)[0] / 750f * if (mServiceShowList.size <= 4) 172f else 344f).toInt() - 1
                val layoutParams = findViewById<RecyclerView>(R.id.rcv_scene_service).layoutParams
                // Compares the laid-out height against half the maximum. With a maximum of 494 the
                // half is 247: a height of 247 collapses to 0 and a height of 248 opens fully.
                if (findViewById<RecyclerView>(R.id.rcv_scene_service).height <= maxHeight / 2) {
                    layoutParams.height = 0
                    isOpen = false
                    changeService()
                } else {
                    layoutParams.height = maxHeight
                    isOpen = true
                    changeService()
                }
                findViewById<RecyclerView>(R.id.rcv_scene_service).layoutParams = layoutParams
            }
        }

        // Consumes every event that is not a tap release.
        true
    }
    /**
     * -1 until a non-school scene is chosen. loadTab uses -1 to select the first tab, and
     * otherwise reselects the tab whose applicationId matches.
     */
    var cityBeanId = -1
    /**
     * Remark of the current non-school scene. It is the key into searchHintText for gainSearchKey.
     */
    var remark = ""

    /**
     * Must stay below all the property declarations, because Kotlin runs initializers and init
     * blocks in text order. initView needs the lists and sceneTouch to exist already.
     */
    init {
        initView(context)
    }

    fun loadTab(data: List<CityBean>) {
        sceneList.clear()
        sceneList.addAll(data)
        // Only the server data goes into this shared copy, without the school entry added below.
        // showDetailInfo looks up the current scene there by cityBeanId.
        CommonUtil.cityList.clear()
        CommonUtil.cityList.addAll(data)

        //余杭加一个入学早知道
        if (AreaServiceMapActivity.localAreaName.contains("余杭")) {
            // The school entry has remark "school" and id -1. changeScene only reports it to the
            // listener and changes no panel state.
            val yuHangSchool = CityBean()
            yuHangSchool.remark = "school"
            yuHangSchool.applicationId = -1
            yuHangSchool.applicationName = "入学早知道"
            sceneList.add(yuHangSchool)
        }

        if (sceneList.isNotEmpty()) {
            val commonNavigator = LinearIndexAdapter(context)
            commonNavigator.adjustMode = false
            commonNavigator.adapter = object : CommonNavigatorAdapter() {
                override fun getCount(): Int = sceneList.size

                override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                    val titleView = ColorFlipPagerTitleView(context)
                    titleView.apply {
                        setNormalColor(Color.parseColor("#333333"))
                        setSelectedColor(Color.parseColor("#3A5CE0"))
                        setPadding(55, 0, 55, 0)
                        setTextSize(TypedValue.COMPLEX_UNIT_PT, 32f)
                        text = sceneList[index].applicationName

                        setOnClickListener {
                            // A school tab does not move the indicator, so the highlighted tab
                            // stays on the previous scene.
                            if (sceneList[index].remark != "school") {
                                mFragmentContainerHelper?.handlePageSelected(index)
                            }
                            // Tapping the tab of the scene already shown does nothing.
                            if (cityBeanId != sceneList[index].applicationId) {
                                changeScene(sceneList[index])
                            }
                        }
                    }
                    return titleView
                }

                override fun getIndicator(context: Context): IPagerIndicator {
                    val indicator = LinePagerIndicator(context)
                    indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT)
                    indicator.lineHeight = UIUtil.dip2px(context, 2.0).toFloat()
                    indicator.lineWidth = UIUtil.dip2px(context, 15.0).toFloat()
                    indicator.roundRadius = UIUtil.dip2px(context, 3.0).toFloat()
                    indicator.startInterpolator = AccelerateInterpolator()
                    indicator.endInterpolator = DecelerateInterpolator(2.0f)
                    indicator.setColors(Color.parseColor("#3A5CE0"))
                    return indicator
                }
            }
            findViewById<MagicIndicator>(R.id.mi_area_scene).navigator = commonNavigator
            val container = findViewById<MagicIndicator>(R.id.mi_area_scene)
            mFragmentContainerHelper = FragmentContainerHelper(container)
            // On the first load the first entry becomes the scene. Otherwise the previously chosen
            // scene is selected again by id.
            if (cityBeanId == -1) {
                changeScene(sceneList[0])
            } else {
                // The loop does not stop at the first match, so each entry with that id is
                // selected in turn. If no entry matches, no scene is chosen and the grid keeps its
                // previous state.
                for (cityBean in sceneList) {
                    if (cityBean.applicationId == cityBeanId) {
                        var index = indexOfcityBean(cityBean)
                        if (index == -1) {
                            index = 0
                        }
                        mFragmentContainerHelper?.handlePageSelected(index)
                        changeScene(cityBean)
                    }
                }
            }
        }
    }
    fun updateTab() {
    }
    /**
     * Returns the position of the first scene whose applicationId equals the given one, or 0 when
     * there is none.
     */
    fun indexOfcityBean(cityBean: CityBean): Int {
        for (item in sceneList) {
            if (cityBean.applicationId == item.applicationId) {
                return sceneList.indexOf(item)
            }
        }
        return 0
    }

    /**
     * Hospital scenes show the parking toggle, and every other scene unchecks and hides it. School
     * scenes only notify the listener. Every other scene updates the id, remark, hint, grid, notes
     * and drag handling.
     */
    private fun changeScene(cityBean: CityBean) {
        if (cityBean.remark == "hospital") {
            findViewById<CheckBox>(R.id.iv_map_show_parking).visibility = View.VISIBLE
        } else {
            // Unchecking fires the listener set in initView, which reports showParking(false) if
            // the box was checked.
            findViewById<CheckBox>(R.id.iv_map_show_parking).isSelected = false
            findViewById<CheckBox>(R.id.iv_map_show_parking).isChecked = false
            findViewById<CheckBox>(R.id.iv_map_show_parking).visibility = View.GONE
        }
        if (cityBean.remark == "school") {
            mListener?.onChangeScene(cityBean)
        } else {
            // The id is set before onChangeScene, so the field already holds the new scene while
            // the callback runs.
            cityBeanId = cityBean.applicationId
            mListener?.onChangeScene(cityBean)
            // Remarks with no entry in searchHintText, such as "all", get the default hint 搜索地点.
            val searchHint = searchHintText[cityBean.remark] ?: "搜索地点"
            remark = cityBean.remark
            findViewById<TextView>(R.id.tv_map_top_search_hint).text = searchHint

            // The "all" scene shows its whole list without the eight-entry cap, keeps the grid
            // collapsed, and removes the drag listeners so the grid cannot be pulled open.
            if (cityBean.remark == "all") {
                mServiceShowList.clear()
                mServiceShowList.addAll(cityBean.configMap?.listOnTab ?: mutableListOf())
                mAdapter?.notifyDataSetChanged()

                val layoutParams = findViewById<RecyclerView>(R.id.rcv_scene_service).layoutParams
                layoutParams.height = 0
                isOpen = false
                changeService()

                findViewById<RecyclerView>(R.id.rcv_scene_service).layoutParams = layoutParams

                // The drag listeners are cleared here and put back in the else branch, so whether
                // the grid can be dragged depends on the last scene chosen.
                findViewById<LinearLayout>(R.id.ll_scene_info).setOnTouchListener(null)
                findViewById<FrameLayout>(R.id.fl_top_switch).setOnTouchListener(null)
                findViewById<RecyclerView>(R.id.rcv_scene_service).setOnTouchListener(null)
            } else {
                mServiceShowList.clear()
                mServiceShowList.addAll(serviceFormat(cityBean.configMap?.listOnTab ?: mutableListOf()))
                mAdapter?.notifyDataSetChanged()

                // Computed after the list is refilled, because four or fewer entries use 172 and
                // more use 344. For example, if the first element of the screen size is 1080: 1080
                // / 750 × 344 = 495.36, which becomes 495 − 1 = 494. With four entries: 1080 / 750
                // × 172 = 247.68, which becomes 247 − 1 = 246.
                val maxHeight = (ScreenUtils.getScreenSize(context)[0] / 750f * if (mServiceShowList.size <= 4) 172f else 344f).toInt() - 1
                val layoutParams = findViewById<RecyclerView>(R.id.rcv_scene_service).layoutParams
                layoutParams.height = maxHeight
                isOpen = true
                changeService()

                findViewById<RecyclerView>(R.id.rcv_scene_service).layoutParams = layoutParams

                // Only non-"all" scenes rebuild the notes area.
                addDescView(cityBean.remark)
                findViewById<LinearLayout>(R.id.ll_scene_info).setOnTouchListener(sceneTouch)
                findViewById<FrameLayout>(R.id.fl_top_switch).setOnTouchListener(sceneTouch)
                findViewById<RecyclerView>(R.id.rcv_scene_service).setOnTouchListener(sceneTouch)
            }
        }
    }

    /**
     * Empties the notes area and hides the parking description first. Parking and hospital scenes
     * then add the parking tips and show that description, convenient scenes add their own tips,
     * and any other remark leaves the area empty.
     */
    private fun addDescView(remark: String) {
        findViewById<LinearLayout>(R.id.ll_scene_notes).removeAllViews()
        findViewById<TextView>(R.id.tv_city_parking_desc).visibility = View.GONE
        when (remark) {
            "parking", "hospital" -> {
                // With a non-null root, inflate attaches the tips layout to ll_scene_notes.
                LayoutInflater.from(context).inflate(R.layout.view_map_parking_tips, findViewById(R.id.ll_scene_notes))
                findViewById<TextView>(R.id.tv_city_parking_desc).visibility = View.VISIBLE
            }
            "convenient" -> LayoutInflater.from(context).inflate(R.layout.view_map_convenient_tips, findViewById(R.id.ll_scene_notes))
        }
    }

    /**
     * Picks the open or closed switch icon from isOpen, so it must run after isOpen changes.
     */
    internal fun changeService() {
        val img: ImageView = findViewById(R.id.iv_area_top_img)
        img.loadView(if (isOpen) R.mipmap.ic_area_switch_open else R.mipmap.ic_area_switch_close)
    }

    /**
     * Returns the hint for the current remark, or 搜索地点 when the remark has no entry.
     */
    private fun gainSearchKey(): String {
        return searchHintText[remark] ?: "搜索地点"
    }

    //更多信息显示
    fun showDetailInfo(marker: Marker, mLocation: AMapLocation? = null) {
        // The tag row is filled from the listOnMap of the last shared city entry whose id equals
        // cityBeanId. It is hidden when no entry matches or the list is empty. The marker's object
        // then picks which detail card is built.
        mTagList.clear()
        val bean = CommonUtil.cityList.lastOrNull { it.applicationId == cityBeanId }
        bean?.run {
            mTagList.addAll(configMap?.listOnMap ?: mutableListOf())
            if (mTagList.isNotEmpty()) {
                findViewById<RecyclerView>(R.id.rcv_area_scene_tag).visibility = View.VISIBLE
                mTagAdapter?.notifyDataSetChanged()
            } else {
                findViewById<RecyclerView>(R.id.rcv_area_scene_tag).visibility = View.GONE
            }
        } ?: run {
            findViewById<RecyclerView>(R.id.rcv_area_scene_tag).visibility = View.GONE
        }

        // A marker object of any other type leaves both panels as they are, and only the tag row
        // is updated.
        when (val obj = marker.`object`) {
            is ParkingResponseBean -> {
                // The container is emptied first, so it holds one card at a time. inflate with a
                // root returns that root, so the later lookups on view search the container, which
                // now holds only this card.
                findViewById<LinearLayout>(R.id.ll_marker_info).removeAllViews()
                val view = LayoutInflater.from(context)
                        .inflate(R.layout.view_map_parking_details, findViewById<LinearLayout>(R.id.ll_marker_info))
                view.findViewById<TextView>(R.id.item_tv_parking_name).text = obj.parkingName
                view.findViewById<TextView>(R.id.item_tv_parking_address).text = obj.parkingAddress
                mLocation?.also {
                    // For parking, gmapY is used as the latitude and gmapX as the longitude. The
                    // parking distance text keeps its layout default when there is no location.
                    val distance = AMapUtils.calculateLineDistance(LatLng(it.latitude, it.longitude), LatLng(obj.gmapY.toDouble(), obj.gmapX.toDouble()))
                    // calculateLineDistance gives metres. A distance of 1534 shows as 1.5 公里, and
                    // 856.4 shows as 856 米.
                    if (distance >= 1000f) {
                        view.findViewById<TextView>(R.id.item_tv_parking_distance).text = String.format("距您 %.1f 公里", distance / 1000)
                    } else {
                        view.findViewById<TextView>(R.id.item_tv_parking_distance).text = String.format("距您 %.0f 米", distance)
                    }
                }
                view.findViewById<TextView>(R.id.item_tv_parking_price).text = obj.freeBerth

                // Parking types "1", "2" and "3" get their own labels, and any other value,
                // including empty, shows 停车位.
                view.findViewById<TextView>(R.id.tv_parking_tag).text = when (obj.parkingType) {
                    "1" -> {
                        "配建停车场"
                    }
                    "2" -> {
                        "公共停车场"
                    }
                    "3" -> {
                        "道路停车位"
                    }
                    else -> "停车位"
                }

                view.findViewById<ImageView>(R.id.iv_nav).setOnClickListener {
                    // An empty parking name falls back to the address for the navigation label.
                    val name = if (obj.parkingName != "") obj.parkingName else obj.parkingAddress
                    // nav takes longitude first, so gmapX comes before gmapY here, the reverse of
                    // the LatLng above.
                    mListener?.nav(obj.gmapX.toDouble(), obj.gmapY.toDouble(), name)
                }
                // The marker card replaces the scene info. canBack reverses this.
                findViewById<LinearLayout>(R.id.ll_marker_info).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_scene_info).visibility = View.GONE
            }
            is HospitalResponseBean -> {
                findViewById<LinearLayout>(R.id.ll_marker_info).removeAllViews()
                val view = LayoutInflater.from(context)
                        .inflate(R.layout.view_map_hospital_details, findViewById<LinearLayout>(R.id.ll_marker_info))
                view.findViewById<TextView>(R.id.item_tv_hospital_name).text = obj.hosName
                view.findViewById<TextView>(R.id.item_tv_hospital_address).text = if (obj.address != "") obj.address else obj.hosName
                // Unlike the parking card, the hospital card hides its distance line when there is
                // no location.
                if (mLocation != null) {
                    val distance = AMapUtils.calculateLineDistance(LatLng(mLocation.latitude, mLocation.longitude), LatLng(obj.hosLat.toDouble(), obj.hosLng.toDouble()))
                    if (distance >= 1000f) {
                        view.findViewById<TextView>(R.id.item_tv_hospital_distance).text = String.format("距您 %.1f 公里", distance / 1000)
                    } else {
                        view.findViewById<TextView>(R.id.item_tv_hospital_distance).text = String.format("距您 %.0f 米", distance)
                    }
                    view.findViewById<TextView>(R.id.item_tv_hospital_distance).visibility = View.VISIBLE
                } else {
                    view.findViewById<TextView>(R.id.item_tv_hospital_distance).visibility = View.GONE
                }
                // These flags are strings and count as set only when they equal "true".
                view.findViewById<TextView>(R.id.tv_third).visibility = if (obj.isThirdClass == "true") View.VISIBLE else View.GONE
                view.findViewById<TextView>(R.id.tv_ecdemic).visibility = if (obj.isEcdemic == "true") View.VISIBLE else View.GONE
                view.findViewById<ImageView>(R.id.iv_nav).setOnClickListener {
                    mListener?.nav(obj.hosLng.toDouble(), obj.hosLat.toDouble(), obj.hosName)
                }
                findViewById<LinearLayout>(R.id.ll_marker_info).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_scene_info).visibility = View.GONE
            }
            is HotelResponseBean -> {
                findViewById<LinearLayout>(R.id.ll_marker_info).removeAllViews()
                val view = LayoutInflater.from(context)
                        .inflate(R.layout.view_map_hotel_details, findViewById<LinearLayout>(R.id.ll_marker_info))
                view.findViewById<TextView>(R.id.item_tv_hotel_name).text = obj.hotelName
                view.findViewById<TextView>(R.id.item_tv_hotel_address).text = obj.address
                // An empty phone number hides the line, but the formatted text is still assigned.
                if (obj.contactPhone == "") {
                    view.findViewById<TextView>(R.id.item_tv_hotel_phone).visibility = View.GONE
                } else {
                    view.findViewById<TextView>(R.id.item_tv_hotel_phone).visibility = View.VISIBLE
                }
                view.findViewById<TextView>(R.id.item_tv_hotel_phone).text = String.format("联系电话: %s", obj.contactPhone)

                // The separator is set from is30m here and again inside the apply block. The
                // location branch below then sets it last, so it ends up visible exactly when
                // mLocation is non-null.
                view.findViewById<View>(R.id.view).visibility = if (obj.is30m == "true") View.VISIBLE else View.GONE //30分钟
                view.findViewById<TextView>(R.id.item_tv_hotel_time).apply {
                    if (obj.is30m == "true") {
                        view.findViewById<View>(R.id.view).visibility = View.VISIBLE
                        visibility = View.VISIBLE
                    } else {
                        view.findViewById<View>(R.id.view).visibility = View.GONE
                        visibility = View.GONE
                    }
                }
                // prices holds JSON text that Gson parses into a list of HotelPriceBean. Only the
                // first entry's price is shown, as the starting price.
                if (obj.prices.isNotEmpty()) {
                    val listType = object : TypeToken<List<HotelPriceBean>>() {}.type
                    val list = Gson().fromJson<List<HotelPriceBean>>(obj.prices, listType)
                    if (list.isNullOrEmpty()) {
                        view.findViewById<TextView>(R.id.item_tv_hotel_price).visibility = View.GONE
                    } else {
                        view.findViewById<TextView>(R.id.item_tv_hotel_price).text = String.format("￥ %s 起", list[0].price)
                        view.findViewById<TextView>(R.id.item_tv_hotel_price).visibility = View.VISIBLE
                    }
                } else {
                    view.findViewById<TextView>(R.id.item_tv_hotel_price).visibility = View.GONE
                }
                if (mLocation != null) {
                    //是否显示距离
                    view.findViewById<View>(R.id.view).visibility = View.VISIBLE
                    val distance = AMapUtils.calculateLineDistance(LatLng(mLocation.latitude, mLocation.longitude), LatLng(obj.lat.toDouble(), obj.lng.toDouble()))
                    if (distance >= 1000f) {
                        view.findViewById<TextView>(R.id.item_tv_hotel_distance).text = String.format("距您 %.1f 公里", distance / 1000)
                    } else {
                        view.findViewById<TextView>(R.id.item_tv_hotel_distance).text = String.format("距您 %.0f 米", distance)
                    }
                } else {
                    view.findViewById<TextView>(R.id.item_tv_hotel_distance).visibility = View.GONE
                    view.findViewById<View>(R.id.view).visibility = View.GONE
                }

                view.findViewById<ImageView>(R.id.iv_nav).setOnClickListener {
                    val name = if (obj.hotelName != "") obj.hotelName else obj.address
                    mListener?.nav(obj.lng.toDouble(), obj.lat.toDouble(), name)
                }
                findViewById<LinearLayout>(R.id.ll_marker_info).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_scene_info).visibility = View.GONE
            }
            is ScenicResponseBean -> {
                findViewById<LinearLayout>(R.id.ll_marker_info).removeAllViews()
                val view = LayoutInflater.from(context)
                        .inflate(R.layout.view_map_scenic_details, findViewById<LinearLayout>(R.id.ll_marker_info))
                view.findViewById<TextView>(R.id.item_tv_scenic_name).text = obj.name
                view.findViewById<TextView>(R.id.item_tv_scenic_address).visibility = if (obj.address != "") View.VISIBLE else View.GONE
                view.findViewById<TextView>(R.id.item_tv_scenic_address).text = obj.address
                if (mLocation != null) {
                    //是否显示距离
                    val distance = AMapUtils.calculateLineDistance(LatLng(mLocation.latitude, mLocation.longitude), LatLng(obj.gaodeLat.toDouble(), obj.gaodeLng.toDouble()))
                    if (distance >= 1000f) {
                        view.findViewById<TextView>(R.id.item_tv_scenic_detail).text = String.format("距您 %.1f 公里", distance / 1000)
                    } else {
                        view.findViewById<TextView>(R.id.item_tv_scenic_detail).text = String.format("距您 %.0f 米", distance)
                    }
                }

                // is20s controls both the separator and the time label together.
                view.findViewById<View>(R.id.view).visibility = if (obj.is20s == "true") View.VISIBLE else View.GONE
                view.findViewById<TextView>(R.id.item_tv_scenic_time).visibility = if (obj.is20s == "true") View.VISIBLE else View.GONE
                view.findViewById<ImageView>(R.id.iv_nav).setOnClickListener {
                    val name = if (obj.name != "") obj.name else obj.address
                    mListener?.nav(obj.gaodeLng.toDouble(), obj.gaodeLat.toDouble(), name)
                }
                findViewById<LinearLayout>(R.id.ll_marker_info).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_scene_info).visibility = View.GONE
            }
            is ConvenientResponseBean -> {
                findViewById<LinearLayout>(R.id.ll_marker_info).removeAllViews()
                val v = LayoutInflater.from(context)
                        .inflate(R.layout.view_map_convenient_details, findViewById<LinearLayout>(R.id.ll_marker_info))
                v.findViewById<TextView>(R.id.item_tv_convenient_name).text = obj.title
                v.findViewById<TextView>(R.id.item_tv_convenient_address).visibility = if (obj.address != "") View.VISIBLE else View.GONE
                v.findViewById<TextView>(R.id.item_tv_convenient_address).text = obj.address
                // Convenient points carry latitude and longitude as doubles already, so no
                // conversion is needed before the distance and nav calls.
                if (mLocation != null) {
                    //是否显示距离
                    val distance = AMapUtils.calculateLineDistance(LatLng(mLocation.latitude, mLocation.longitude), LatLng(obj.latitude, obj.longitude))
                    if (distance >= 1000f) {
                        v.findViewById<TextView>(R.id.item_tv_convenient_detail).text = String.format("距您 %.1f 公里", distance / 1000)
                    } else {
                        v.findViewById<TextView>(R.id.item_tv_convenient_detail).text = String.format("距您 %.0f 米", distance)
                    }
                }
                v.findViewById<ImageView>(R.id.iv_nav).setOnClickListener {
                    val name = if (obj.title != "") obj.title else obj.address
                    mListener?.nav(obj.longitude, obj.latitude, name)
                }
                findViewById<LinearLayout>(R.id.ll_marker_info).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_scene_info).visibility = View.GONE

            }
        }
    }

    /**
     * True while a marker card is shown in place of the scene info.
     */
    fun isShowDetail(): Boolean {
        return findViewById<LinearLayout>(R.id.ll_marker_info).visibility == View.VISIBLE
    }

    /**
     * Returns false after restoring the scene view, meaning the back press was used to close the
     * marker card. It returns true when no card was showing, so the caller can go on with its own
     * back handling.
     */
    fun canBack(): Boolean {
        if (findViewById<LinearLayout>(R.id.ll_scene_info).visibility == View.GONE) {
            findViewById<LinearLayout>(R.id.ll_marker_info).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_scene_info).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rcv_area_scene_tag).visibility = View.GONE
            showDetail()
            showSearchCenter()
            return false
        }
        return true
    }

    /**
     * Hides the scene notes and the search-center label together. showDetail restores both.
     */
    fun hideDetail() {
        findViewById<LinearLayout>(R.id.ll_scene_notes).visibility = View.GONE
        findViewById<TextView>(R.id.tv_area_search).visibility = View.GONE
    }

    fun showDetail() {
        findViewById<LinearLayout>(R.id.ll_scene_notes).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_area_search).visibility = View.VISIBLE
    }

    /**
     * A null or empty value is ignored, so the hint chosen by changeScene stays.
     */
    fun setSearchText(txt: String?) {
        if (txt == null || txt.isEmpty()) return
        findViewById<TextView>(R.id.tv_map_top_search_hint).text = txt
    }

    /**
     * A mutable property shared by every instance. Remarks missing from it, such as "all" and
     * "school", fall back to the default hint wherever it is read.
     */
    companion object {
        //文字
        var searchHintText: Map<String, String> = mapOf(
                "parking" to "查找停车场、地点",
                "hospital" to "查找医院、药店、地点",
                "hotel" to "查找酒店、地点",
                "scenic" to "查找景点、地点",
                "convenient" to "查找便民服务点、办事自助机、地点"
        )
    }
    /**
     * Callbacks from this panel to its host. The host registers them through initListener.
     */
    interface AreaTopListener {
        fun showParking(isShow: Boolean)
        fun onSearchClick(key: String)
        fun onBrainOnline(url: String)
        fun onMapLocation()
        fun onTagClick(tag: CityExtraBean)
        fun onChangeScene(cityBean: CityBean)
        fun onSearch()
        fun onRadius(radius: String)
        /**
         * Coordinates arrive as longitude, then latitude, and each card passes its own fields in
         * that order.
         */
        fun nav(longitude: Double, latitude: Double, name: String)
    }

    /**
     * Until this is called, every mListener?. call in the class does nothing.
     */
    fun initListener(l: AreaTopListener) {
        mListener = l
    }
}
