/*
 * Shows a map of service points around a chosen district and lets the user switch districts and
 * place categories. At startup it resolves an area from the shared area list and the location
 * singleton, then styles the map. It centers the camera on the device fix, the area's own
 * coordinate or a fixed fallback point, and then calls loadPoint. loadPoint clears the markers,
 * sends radius queries for the current category and draws a center marker; the response
 * subscribers later call back into the addMarkers methods. getPlaceList must set cityBeanRemark
 * before loadPoint runs, because that field picks the query. The companion's areaId and
 * localAreaName are shared state, and they are rewritten whenever the area changes.
 */
package com.mitemex.hangzhoubanshi.pages.cityservice

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.os.PersistableBundle
import android.view.MotionEvent
import android.view.View
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager

import com.amap.api.location.AMapLocation
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.CoordinateConverter
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.services.core.PoiItem
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mitemex.h5container.utils.Log
import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.network.ApiRequest
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.NetworkScheduler
import com.mitemex.hangzhoubanshi.pages.area.AreaBean
import com.mitemex.hangzhoubanshi.pages.area.AreaServiceAPI
import com.mitemex.hangzhoubanshi.pages.cityservice.cityallservice.CityAllServiceFragment
import com.mitemex.hangzhoubanshi.tool.jump.JumpUtils
import com.mitemex.hangzhoubanshi.tool.location.LocationAPI
import com.mitemex.hangzhoubanshi.tool.utils.CommonUtil
import com.mitemex.hangzhoubanshi.tool.utils.MobileUtils
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.activity_area_service_map.*

class AreaServiceMapActivity : BaseMapActivity() {
    // Holds the static entry point and the shared area state. areaId and localAreaName live here,
    // so any instance or collaborator reads the latest selected area rather than a per-activity
    // copy.
    companion object {
        const val KEY_AREA_ID = "KEY_AREA_ID"
        const val KEY_AREA_NAME = "KEY_AREA_NAME"
        /**
         * Starts the activity with the given name stored under KEY_AREA_ID. initTitle reads that
         * extra back and maps the city-wide name or an empty value to the default area name.
         */
        fun show(context: Context, areaName: String) {
            val intent = Intent(context, AreaServiceMapActivity::class.java)
            intent.putExtra(KEY_AREA_ID, areaName)
            context.startActivity(intent)
        }

        /**
         * Event key observed in initEvent. Only a payload equal to true re-resolves the area and
         * reruns initView.
         */
        const val EVENT_LOCATION_SUCCESS = "EVENT_LOCATION_SUCCESS"
        /**
         * Starts as the default area name and is replaced by the chosen area's name. The same
         * literal is the fallback wherever an area name is null.
         */
        var localAreaName = "市本级"
        /**
         * Both colors are the same blue with alpha 40 of 255, so the location ring and its fill
         * are only lightly tinted; initLocation applies them.
         */
        val STROKE_COLOR = Color.argb(40, 58, 92, 224)
        val FILL_COLOR = Color.argb(40, 58, 92, 224)
        /**
         * Current area id as text. initView seeds it from mAreaBean, and initTitle and an area
         * pick from the grid overwrite it.
         */
        var areaId:String = ""
        /**
         * Request code checked in onActivityResult. A search result is read only when this code
         * comes back together with result code 4609.
         */
        const val CODE = 0x1200
    }
    // Checked in onResume: when it is set and the user is now logged in, it is cleared and a web
    // page opens with the current remark as its type parameter.
    internal var isGoLogin = false
    // Resolved once at construction. If the area list is empty, or CommonUtil.areaBean is preset,
    // that bean is taken, even when it is null. Otherwise the last list entry whose name equals
    // the located area name wins, with the first entry as fallback. With no located name, the
    // first entry is used directly. Example: names [A, B, B] with location name B yield the third
    // entry, because the loop has no break.
    private var mAreaBean: AreaBean? =
        if (CommonUtil.mapAreaList.isEmpty()){
            CommonUtil.areaBean
        }else if (CommonUtil.areaBean != null) {
            CommonUtil.areaBean
        } else if(LocationAPI.areaName != ""){
            var areaBean = CommonUtil.mapAreaList[0]
            for (area in CommonUtil.mapAreaList){
                if (area.areaName == LocationAPI.areaName){
                    areaBean = area
                }
            }
            // Only this branch updates the shared title name during construction.
            localAreaName = areaBean.areaName
            areaBean
        }else{
            CommonUtil.mapAreaList[0]
        }
    // Category of the place list shown before; getPlaceList compares it with the new category
    // before overwriting it. onResume also puts it into the web page query.
    internal var remark = ""
    // Backing list for the area grid adapter; initView clears it and refills it from
    // CommonUtil.mapAreaList.
    var mAreaList: MutableList<AreaBean> = ArrayList()
    lateinit var areaAdapter: MapAreaAdapter
    // When it is non-null, getPlaceList centers and queries around this point instead of the
    // current camera center.
    var latLng: LatLng? = null
    // Snapshot of the last location fix. onResume replaces it once the location callback fires,
    // and loadLocation and the detail panel read it.
    internal var mLocation: AMapLocation? = LocationAPI.mLocation
    internal var hintSearch = true
    // Category key that selects the query branch in loadPoint. Parking is queried until
    // getPlaceList changes it.
    private var cityBeanRemark = "parking"
    // Category list handed to the top bar's loadTab after an area pick.
    internal var cityBeanList: MutableList<CityBean> = ArrayList()
    private var cityAllServiceFragment: CityAllServiceFragment? = null

    override fun initLayoutId(): Int {
        return R.layout.activity_area_service_map
    }

    // Reads the camera's current target, which is the point at the middle of the map view.
    fun getMapCenterPoint(): LatLng {
        return map_area.map.cameraPosition.target
    }

    // Switches category and reloads points. It clears the car markers and shows the all-service
    // panel only when the previous remark was all and the new one is school. It then stores the
    // new remark in both fields and queries around latLng or the view center. Example: all
    // followed by school shows the panel, and school followed by school hides it again.
    internal fun getPlaceList(cityBean: CityBean) {
        clearCarMarker()
        cityBeanRemark = cityBean.remark
        if (remark == "all" && cityBean.remark  == "school") {
            fl_all_service_scene.visibility = View.VISIBLE
        } else {
            fl_all_service_scene.visibility = View.GONE
        }
        remark = cityBean.remark
        // The center is read first. Without latLng, the camera animates to the spot it already
        // shows, so the query uses the current view center.
        val center = getMapCenterPoint()
        moveOnlyLocation(latLng ?: LatLng(center.latitude, center.longitude))
        loadPoint(latLng?.longitude ?: center.longitude, latLng?.latitude ?: center.latitude)
    }

    // Clears the old markers, issues the query for cityBeanRemark around the given point and then
    // always adds the center marker. Responses arrive asynchronously and add their own markers
    // after this returns. Radius defaults to 2.0 and is sent as text. An unknown category sends no
    // query but still gets a center marker.
    internal fun loadPoint(longitude: Double, latitude: Double, radius: Double = 2.0) {
        removeMarkers()
        when (cityBeanRemark) {
            "scenic" -> {
                // Every parameter is sent as a string, so radius 2.0 is sent as the text 2.0 and
                // each coordinate as its Double text.
                val map = mapOf(
                    "longitude" to longitude.toString(),
                    "latitude" to latitude.toString(),
                    "radius" to radius.toString()
                )
                ApiTrueClient.getInstance().createService(CityServiceAPI::class.java)
                    .getValidScenicListInRadius(ApiRequest.getRequestBody(map))
                    .compose(NetworkScheduler.compose())
                    .subscribe(ScenicMarkerResponse(this))
            }
            "school" -> {
                // The school category opens a web page instead of querying markers, so only the
                // center marker is drawn for it.
                JumpUtils.jumpTo(this, "https://yh.campus-service.example/")
            }
            "parking" -> {
                val map = mapOf(
                    "longitude" to longitude.toString(),
                    "latitude" to latitude.toString(),
                    "radius" to radius.toString()
                )
                ApiTrueClient.getInstance().createService(CityServiceAPI::class.java)
                    .getValidParkingListInRadius(ApiRequest.getRequestBody(map))
                    .compose(NetworkScheduler.compose())
                    .subscribe(ParkingMarkerResponse(this))
            }
            "hospital" -> {
                val map = mapOf(
                    "longitude" to longitude.toString(),
                    "latitude" to latitude.toString(),
                    "radius" to radius.toString()
                )
                // Two independent requests are built from one parameter map. Each subscriber draws
                // its own marker set, in whatever order the responses arrive.
                ApiTrueClient.getInstance().createService(CityServiceAPI::class.java)
                    .getValidHospitalListInRadius(ApiRequest.getRequestBody(map))
                    .compose(NetworkScheduler.compose())
                    .subscribe(HospitalMarkerResponse(this))
                // parking spots around the hospitals are loaded with the same query
                ApiTrueClient.getInstance().createService(CityServiceAPI::class.java)
                    .getValidParkingListInRadius(ApiRequest.getRequestBody(map))
                    .compose(NetworkScheduler.compose())
                    .subscribe(ParkingMarker2Response(this))
            }
            "hotel" -> {
                val map = mapOf(
                    "longitude" to longitude.toString(),
                    "latitude" to latitude.toString(),
                    "radius" to radius.toString()
                )
                ApiTrueClient.getInstance().createService(CityServiceAPI::class.java)
                    .getValidHotelListInRadius(ApiRequest.getRequestBody(map))
                    .compose(NetworkScheduler.compose())
                    .subscribe(HotelMarkerResponse(this))
            }
            "convenient" -> {
                // The map is mutable because the radius changes between the two requests. The
                // first call sends it multiplied by 1000, so 2.0 becomes 2000.0. The user
                // coordinates equal the query point.
                val map = hashMapOf(
                    "userLongitude" to longitude.toString(),
                    "userLatitude" to latitude.toString(),
                    "longitude" to longitude.toString(),
                    "latitude" to latitude.toString(),
                    "radius" to (1000 * radius).toString()
                )
                ApiTrueClient.getInstance().createService(CityServiceAPI::class.java)
                    .getConvenientData(ApiRequest.getRequestBody(map))
                    .compose(NetworkScheduler.compose())
                    .subscribe(ConvenientDataMarkerResponse(this))
                // Resets the radius to the unscaled value, for example 2.0, before the second
                // request. The first request's body was already built before this line runs, and
                // getRequestBody is called again here to read the updated map.
                map["radius"] = radius.toString()
                ApiTrueClient.getInstance().createService(CityServiceAPI::class.java)
                    .getValidSelfHelpListInRadius(ApiRequest.getRequestBody(map))
                    .compose(NetworkScheduler.compose())
                    .subscribe(ConvenientMarkerResponse(this))
            }
            else -> {

            }
        }
        // Added after removeMarkers so the clear at the top of loadPoint does not remove it. It
        // marks the point the queries were sent for.
        addCenterMarker(map_area, LatLng(latitude, longitude), R.mipmap.ic_map_center)
    }

    fun wgs84toGCJ02(data: List<HotelResponseBean>): List<HotelResponseBean> {
        return data.apply {
            forEach {
                val converter = CoordinateConverter(this@AreaServiceMapActivity)
                converter.from(CoordinateConverter.CoordType.GPS)
                converter.coord(LatLng(it.lat.toDouble(), it.lng.toDouble()))
                val desLatLng = converter.convert()
                if (indexOf(it) == 0) {
                    Log.d("TAG", "${it.lat}:${it.lng}")
                }
                it.lat = desLatLng.latitude.toString()
                it.lng = desLatLng.longitude.toString()
                if (indexOf(it) == 0) {
                    Log.d("TAG", "${it.lat}:${it.lng}")
                }
            }
        }
    }

    // Runs the same in-place GPS conversion as wgs84toGCJ02, on the hosLat and hosLng fields of
    // each hospital.
    fun wgs84toGCJ02Hospital(data: List<HospitalResponseBean>): List<HospitalResponseBean> {
        return data.apply {
            forEach {
                val converter = CoordinateConverter(this@AreaServiceMapActivity)
                converter.from(CoordinateConverter.CoordType.GPS)
                converter.coord(LatLng(it.hosLat.toDouble(), it.hosLng.toDouble()))
                val desLatLng = converter.convert()
                if (indexOf(it) == 0) {
                    Log.d("TAG", "${it.hosLat}:${it.hosLng}")
                }
                it.hosLat = desLatLng.latitude.toString()
                it.hosLng = desLatLng.longitude.toString()
                if (indexOf(it) == 0) {
                    Log.d("TAG", "${it.hosLat}:${it.hosLng}")
                }
            }
        }
    }

    // Draws parking markers through the second parking marker helper. Each bean is attached as
    // marker data, so a later tap on the marker can reach it.
    internal fun addMarkersParking2(data: List<ParkingResponseBean>) {
        data.forEach {
            // freeType 1 and 2 both map to the full icon, 3 to busy and 4 to free. Any other
            // value, including null, gets the abnormal icon.
            val type = when (it.freeType) {
                "1" -> R.mipmap.ic_map_parking_full
                "2" -> R.mipmap.ic_map_parking_full
                "3" -> R.mipmap.ic_map_parking_busy
                "4" -> R.mipmap.ic_map_parking_free
                else -> R.mipmap.ic_map_parking_abnormal
            }
            // gmapY is used as latitude and gmapX as longitude. The label reads free over total,
            // so 12 free of 40 shows 12/40.
            addCustomParkingMarker2(
                map_area,
                LatLng(it.gmapY.toDouble(), it.gmapX.toDouble()),
                type,
                "${it.freeBerth}/${it.totalBerth}",
                data = it
            )
        }
    }

    // Draws one marker per parking lot through the main parking helper, with the same icon and
    // label rules as addMarkersParking2. changeMarker repeats these rules when it restores a
    // selected lot.
    fun addMarkersParking(data: List<ParkingResponseBean>) {
        data.forEach {
            val type = when (it.freeType) {
                "1" -> R.mipmap.ic_map_parking_full
                "2" -> R.mipmap.ic_map_parking_full
                "3" -> R.mipmap.ic_map_parking_busy
                "4" -> R.mipmap.ic_map_parking_free
                else -> R.mipmap.ic_map_parking_abnormal
            }
            addCustomParkingMarker(
                map_area,
                LatLng(it.gmapY.toDouble(), it.gmapX.toDouble()),
                type,
                "${it.freeBerth}/${it.totalBerth}",
                data = it
            )
        }
    }

    fun addMarkersHospital(data: List<HospitalResponseBean>) {
        data.forEach {
            addCustomHospitalMarker(
                map_area,
                LatLng(it.hosLat.toDouble(), it.hosLng.toDouble()),
                R.mipmap.ic_map_hospital,
                data = it
            )
        }
    }

    // prices holds JSON array text. When it is non-empty, it is parsed into HotelPriceBean items,
    // and the first price becomes the label, so a price of 199 shows ¥199起. Empty text or an empty
    // array gives an empty label.
    fun addMarkersHotel(data: List<HotelResponseBean>) {
        data.forEach {
            if (it.prices.isNotEmpty()) {
                val type = object : TypeToken<MutableList<HotelPriceBean>>() {}.type
                val list = Gson().fromJson<Any>(it.prices, type) as MutableList<HotelPriceBean>
                addCustomHotelMarker(
                    map_area,
                    LatLng(it.lat.toDouble(), it.lng.toDouble()),
                    R.mipmap.ic_map_hotel,
                    if (list.isNotEmpty()) "¥${list[0].price}起" else "",
                    data = it
                )
            } else {
                addCustomHotelMarker(
                    map_area,
                    LatLng(it.lat.toDouble(), it.lng.toDouble()),
                    R.mipmap.ic_map_hotel,
                    "",
                    data = it
                )
            }
        }
    }

    // Scenic spots are placed at their gaode coordinate fields with no conversion and no label.
    fun addMarkersScenic(data: List<ScenicResponseBean>) {
        data.forEach {
            addCustomScenicMarker(
                map_area,
                LatLng(it.gaodeLat.toDouble(), it.gaodeLng.toDouble()),
                R.mipmap.ic_map_scenic,
                "",
                data = it
            )
        }
    }

    // Picks the icon from the numeric category, and any category not listed gets icon_map_1. The
    // coordinates are already doubles, so nothing is parsed.
    fun addMarkersConvenient(data: List<ConvenientResponseBean>) {
        data.forEach {
            val res = when (it.category) {
                1002 -> R.mipmap.icon_map_8
                1009 -> R.mipmap.icon_map_9
                1006 -> R.mipmap.icon_map_5
                1005 -> R.mipmap.icon_map_7
                1001 -> R.mipmap.icon_map_10
                1003 -> R.mipmap.icon_map_2
                1007 -> R.mipmap.icon_map_6
                1012 -> R.mipmap.icon_map_3
                1011 -> R.mipmap.icon_map_4
                else -> R.mipmap.icon_map_1
            }
            addCustomConvenientMarker(
                map_area, LatLng(it.latitude, it.longitude), res, "", data = it
            )
        }
    }

    // Sets areaId, styles the map and then either fetches the area list or builds the title at
    // once. It also wires up the area grid and starts positioning. initEvent runs it again after a
    // location success; the adapter is then rebuilt and loadLocation repeats.
    override fun initView(savedInstanceState: Bundle?) {
        // The id 144 is used when construction resolved no area bean.
        areaId = mAreaBean?.areaId?.toString() ?: "144"
        initLocation()
        mapSetting()
        // With no cached areas, MapAreaResponse receives the list, and initTitle is not called
        // from here.
        if (CommonUtil.mapAreaList.isEmpty()){
            ApiTrueClient.getInstance().createService(AreaServiceAPI::class.java)
                    .gainAreaStreet()
                    .compose(NetworkScheduler.compose())
                    .subscribe(MapAreaResponse(this))
        }else {
            initTitle()
        }
        // Areas are shown in a three-column grid. Clearing mAreaList first keeps a rerun from
        // duplicating entries.
        rcv_area.layoutManager = GridLayoutManager(this, 3)
        mAreaList.clear()
        mAreaList.addAll(CommonUtil.mapAreaList)
        areaAdapter = MapAreaAdapter(mAreaList).apply {
            // On an area pick, every on-screen marker and the tracked markers are removed, and the
            // title, stored id and shared state are updated. The dropdown is toggled, listeners
            // are told through the choose_area event and the top bar tabs are reset. Last, the
            // camera animates to the area and a new query is sent there.
            setOnItemClickListener { adapter, _, position ->
                val markers = map_area.map.mapScreenMarkers
                for (m in markers) {
                    m.destroy()
                }
                removeMarkers()
                val bean = adapter.data[position] as AreaBean
                localAreaName = bean.areaName ?: "市本级"
                tv_title.text = localAreaName
                SPUtils.saveString("user_new_areaId",bean.areaId.toString())
                // The dropdown visibility flips, and the title's arrow follows it. A hidden list
                // becomes visible with the open icon; any other state hides it with the close
                // icon. The title and dropdown handlers in initListener use the same toggle.
                ll_area.visibility = when (ll_area.visibility) {
                    View.GONE -> {
                        tv_title.setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                null,
                                getDrawable(R.mipmap.ic_map_area_choose_open),
                                null
                        )
                        View.VISIBLE
                    }
                    else -> {
                        tv_title.setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                null,
                                getDrawable(R.mipmap.ic_map_area_choose_close),
                                null
                        )
                        View.GONE
                    }
                }
                LiveEventBus.get<String>("choose_area").post(bean.areaId.toString())
                atl_map.canBack()
                areaId = bean.areaId.toString()
                areaAdapter.notifyDataSetChanged()
                atl_map.updateTab()
                atl_map.loadTab(cityBeanList)

                // Coordinates are text: null or the text 0.0 counts as missing, and the camera
                // then goes to the fixed fallback point.
                if (bean.latitude != null && bean.longitude != null && bean.latitude != "0.0" && bean.longitude != "0.0") {
                    moveLocationAndSearch(
                            LatLng(
                                    bean.latitude.toDouble(),
                                    bean.longitude.toDouble()
                            )
                    )
                }else{
                    moveLocationAndSearch(
                        LatLng(
                        30.246574,
                        120.209924
                    ))
                }
            }
        }
        rcv_area.adapter = areaAdapter
        // Runs here and again from the map-loaded listener, so positioning and the point query can
        // happen twice at startup.
        loadLocation()
    }

    private var clearMarker = true
    // Chooses a center and queries around it. If a fix exists and its district text does not
    // contain the area name, the area's coordinate wins, or the fallback point when that
    // coordinate is missing. Next comes the fix itself, then the area coordinate, then the
    // fallback. Example: a fix in a district whose text lacks the chosen area's name centers on
    // the area, not the user. Without coarse location permission the same choice is made, followed
    // by a 300 ms pause and noPermissionFromLocation.
    private fun loadLocation() {
        if ((ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )) != PackageManager.PERMISSION_GRANTED
        ) {
            // The check uses contains: a district text that includes the area name keeps the
            // user's own location.
            if (mLocation != null && mAreaBean != null && !mLocation!!.district.contains(mAreaBean!!.areaName)) {
                run {
                    if (mAreaBean?.latitude != null && mAreaBean?.longitude != null && mAreaBean?.latitude != "0.0" && mAreaBean?.longitude != "0.0") {
                        moveOnlyLocation(
                                LatLng(
                                        mAreaBean?.latitude!!.toDouble(),
                                        mAreaBean?.longitude!!.toDouble()
                                )
                        )
                        loadPoint(
                                mAreaBean?.longitude!!.toDouble(),
                                mAreaBean?.latitude!!.toDouble()
                        )
                    }else{
                        moveOnlyLocation(
                                LatLng(
                                        30.246574,
                                        120.209924
                                )
                        )
                        loadPoint(
                                120.209924,
                                30.246574
                        )
                    }
                }
            } else if (mLocation != null) {
                // moveLocation jumps the camera without animation, while the area and fallback
                // branches animate over 200 ms.
                moveLocation(mLocation!!)
                loadPoint(mLocation!!.longitude, mLocation!!.latitude)
            } else if (mAreaBean != null && mAreaBean!!.latitude != null && mAreaBean!!.longitude != null && mAreaBean!!.latitude != "0.0" && mAreaBean!!.longitude != "0.0") {
                moveOnlyLocation(
                        LatLng(
                                mAreaBean!!.latitude.toDouble(),
                                mAreaBean!!.longitude.toDouble()
                        )
                )
                loadPoint(
                        mAreaBean!!.longitude.toDouble(),
                        mAreaBean!!.latitude.toDouble()
                )
            } else {
                moveOnlyLocation(
                        LatLng(
                                30.246574,
                                120.209924
                        )
                )
                loadPoint(
                        120.209924,
                        30.246574
                )
            }
            Thread.sleep(300)
            noPermissionFromLocation()
        } else if (mLocation != null && mAreaBean != null && !mLocation!!.district.contains(mAreaBean!!.areaName)) {
            if (mAreaBean?.latitude != null && mAreaBean?.longitude != null && mAreaBean?.latitude != "0.0" && mAreaBean?.longitude != "0.0") {
                moveOnlyLocation(
                        LatLng(
                                mAreaBean?.latitude!!.toDouble(),
                                mAreaBean?.longitude!!.toDouble()
                        )
                )
                loadPoint(
                        mAreaBean?.longitude!!.toDouble(),
                        mAreaBean?.latitude!!.toDouble()
                )
            }else{
                moveOnlyLocation(
                    LatLng(
                        30.246574,
                        120.209924
                    )
                )
                loadPoint(
                    120.209924,
                    30.246574
                )
            }
        } else if (mLocation != null) {
            moveLocation(mLocation!!)
            loadPoint(mLocation!!.longitude, mLocation!!.latitude)
        } else if (mAreaBean != null && !mAreaBean!!.latitude.isNullOrEmpty() && !mAreaBean!!.longitude.isNullOrEmpty() && mAreaBean!!.latitude != "0.0" && mAreaBean!!.longitude != "0.0") {
            if (mLocation != null) {
                moveLocation(mLocation!!)
                loadPoint(mLocation!!.longitude, mLocation!!.latitude)
            } else {
                moveOnlyLocation(
                        LatLng(
                                mAreaBean!!.latitude.toDouble(),
                                mAreaBean!!.longitude.toDouble()
                        )
                )
                loadPoint(
                        mAreaBean!!.longitude.toDouble(),
                        mAreaBean!!.latitude.toDouble()
                )
            }
        } else {
            moveOnlyLocation(
                    LatLng(
                            30.246574,
                            120.209924
                    )
            )
            loadPoint(
                    120.209924,
                    30.246574
            )
        }
    }

    internal fun noPermissionFromLocation() {}

    // Shows the no-result overlay when there is no network. The retry button in initListener hides
    // it again and calls loadData.
    override fun initData() {
        if (!MobileUtils.isNetworkEnable(this)) {
            fl_no_result.visibility = View.VISIBLE
        } else {
            fl_no_result.visibility = View.GONE
        }
    }

    override fun initListener() {
        iv_back.setOnClickListener {
            onBackPressed()
        }
        tv_title.setOnClickListener {
            ll_area.visibility = when (ll_area.visibility) {
                View.GONE -> {
                    tv_title.setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            null,
                            getDrawable(R.mipmap.ic_map_area_choose_open),
                            null
                    )
                    View.VISIBLE
                }
                else -> {
                    tv_title.setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            null,
                            getDrawable(R.mipmap.ic_map_area_choose_close),
                            null
                    )
                    View.GONE
                }
            }
        }
        // A second tap on the selected marker is consumed with no change. Otherwise changeMarker
        // restores the previous selection, the center marker is removed and the tapped marker gets
        // the selected icon. The camera then animates to the tapped marker and the detail panel is
        // filled. Returning true consumes the tap.
        map_area.map.setOnMarkerClickListener { marker ->
            if (marker == clickMarker) return@setOnMarkerClickListener true
            clickMarker?.let { changeMarker(it) }
            clickMarker = marker
            centerMarker?.destroy()
            centerMarker = null
            marker.icons.clear()
            marker.setIcon(
                BitmapDescriptorFactory.fromBitmap(
                    BitmapFactory.decodeResource(
                        resources,
                        R.mipmap.ic_marker_changed
                    )
                )
            )

            moveOnlyLocation(marker.position, 200)
            atl_map.showDetailInfo(marker, mLocation)
            atl_map.hideDetail()
            true
        }
        map_area.map.addOnMapLoadedListener {
            loadLocation()
        }
        // CameraChangeListener receives every camera move and holds a reference to this activity.
        map_area.map.setOnCameraChangeListener(CameraChangeListener(this))
        // A tap on the empty map restores the normal icon of the selected marker and clears the
        // selection, so clickMarker is null again.
        map_area.map.addOnMapClickListener {
            if (clickMarker != null) {
                changeMarker(clickMarker!!)
                clickMarker = null
            }
            atl_map.canBack()
        }
        // The negated condition means a drag (ACTION_MOVE) while the detail is not showing. Only
        // that case calls showDetail.
        map_area.map.addOnMapTouchListener {
            if (!(it.action != MotionEvent.ACTION_MOVE || atl_map.isShowDetail())) {
                atl_map.showDetail()
            }
        }
        ll_area.setOnClickListener {
            ll_area.visibility = when (ll_area.visibility) {
                View.GONE -> {
                    tv_title.setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            null,
                            getDrawable(R.mipmap.ic_map_area_choose_open),
                            null
                    )
                    View.VISIBLE
                }
                else -> {
                    tv_title.setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            null,
                            getDrawable(R.mipmap.ic_map_area_choose_close),
                            null
                    )
                    View.GONE
                }
            }
        }
        // MapAreaTopListener receives the top bar's callbacks and holds this activity.
        atl_map.initListener(MapAreaTopListener(this))

        // A retry needs the network. Without it, a toast asks the user to switch it on, and the
        // overlay stays.
        tv_restart.setOnClickListener {
            if (!MobileUtils.isNetworkEnable(this)) {
                Toast.makeText(this, "请先打开网络开关", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            fl_no_result.visibility = View.GONE
            loadData()
        }
    }

    // Requests the category list, and CityBeanResponse handles the reply. initTitle and the retry
    // button call it.
    private fun loadData() {
        ApiTrueClient.getInstance().createService(CityServiceAPI::class.java)
                .appAreaNew()
                .compose(NetworkScheduler.compose())
                .subscribe(CityBeanResponse(this))
    }

    // The observer is bound to this activity's lifecycle. Only a payload equal to true triggers
    // the area lookup and a full initView rerun with the launch extras.
    override fun initEvent() {
        LiveEventBus
                .get<Any>(EVENT_LOCATION_SUCCESS)
                .observe(this, Observer<Any> {
                    if (it == true) {
                        getAreaByName()
                        initView(intent.extras)
                    }
                })
    }

    // Sets mAreaBean and the title to the first area whose name equals the located area name. The
    // break makes the first match win, unlike the rule at construction. With no match, nothing
    // changes, and an empty list returns at once.
    private fun getAreaByName() {
        if (CommonUtil.mapAreaList.isEmpty()){
            return
        }
        for (area in CommonUtil.mapAreaList) {
            if (area.areaName == LocationAPI.areaName) {
                mAreaBean = area
                localAreaName = area.areaName ?: "市本级"
                tv_title.text = localAreaName
                break
            }
        }
    }

    // Maps the name extra to an area and stores its id. The city-wide name or an empty extra
    // becomes the default name. If no bean was resolved, or the list contains the name, the
    // matching area is chosen; otherwise the bean from construction stays. In every case with a
    // non-empty list, the title, areaId and the stored user_new_areaId are updated before loadData
    // runs.
    internal fun initTitle() {
        val tempId = intent.getStringExtra(KEY_AREA_ID) ?: ""
        val name = when (tempId) {
            "杭州市" -> "市本级"
            "" -> "市本级"
            else -> tempId
        }
        if (CommonUtil.mapAreaList.isNotEmpty()) {
            // An area the extra names wins over the one resolved at construction.
            if (mAreaBean == null || CommonUtil.mapAreaList.any { it.areaName == name }) {
                if (name == "") {
                    mAreaBean = CommonUtil.mapAreaList[0]
                    localAreaName = mAreaBean?.areaName ?: "市本级"
                    tv_title.text = localAreaName
                    areaId = mAreaBean?.areaId.toString()
                    SPUtils.saveString("user_new_areaId",areaId)
                } else {
                    // The loop has no break, so with duplicate names the last match wins. If
                    // nothing matches, which can happen only when mAreaBean is null, the fields
                    // stay as they are.
                    for (area in CommonUtil.mapAreaList) {
                        if (area.areaName == name) {
                            localAreaName = area.areaName ?: "市本级"
                            tv_title.text = localAreaName
                            mAreaBean = area
                            areaId = area.areaId.toString()
                            SPUtils.saveString("user_new_areaId",areaId)
                        }
                    }
                }
            } else {
                // The area from construction is kept when the extra names an area that is not in
                // the list.
                localAreaName = mAreaBean?.areaName ?: "市本级"
                tv_title.text = localAreaName
                areaId = mAreaBean?.areaId.toString()
                SPUtils.saveString("user_new_areaId",areaId)
            }
        }
        loadData()
    }

    // Hands the saved state to the map view and turns off indoor maps. The map view has to receive
    // each lifecycle call, as the overrides below do, to render and release its resources.
    override fun mapCreate(savedInstanceState: Bundle?) {
        map_area.onCreate(savedInstanceState)
        map_area.map.showIndoorMap(false)
    }

    // Styles the location dot with a custom icon. A stroke width of 0 hides the accuracy ring's
    // outline, so only the translucent fill shows.
    private fun initLocation() {
        val myLocationStyle =
            MyLocationStyle()//初始化定位蓝点样式类
        myLocationStyle.myLocationType(5)//连续定位、蓝点不会移动到地图中心点，定位点依照设备方向旋转，并且蓝点会跟随设备移动。
        myLocationStyle.myLocationIcon(
            BitmapDescriptorFactory
                .fromResource(R.drawable.icon_gps_point)
        )
        myLocationStyle.strokeColor(STROKE_COLOR)
        myLocationStyle.strokeWidth(0f)
        myLocationStyle.radiusFillColor(FILL_COLOR)
        map_area.map.setMyLocationStyle(myLocationStyle)
    }

    // Allows only zoom and pan gestures, hides the built-in controls and switches on the location
    // layer, which draws the style that initLocation set. initView calls initLocation before this
    // method.
    private fun mapSetting() {
        map_area.map.mapType = AMap.MAP_TYPE_NORMAL
        map_area.map.showBuildings(true)
        map_area.map.uiSettings.isMyLocationButtonEnabled = false
        map_area.map.uiSettings.isCompassEnabled = false
        map_area.map.uiSettings.isZoomControlsEnabled = false
        map_area.map.uiSettings.isZoomGesturesEnabled = true
        map_area.map.uiSettings.isRotateGesturesEnabled = false
        map_area.map.uiSettings.isScrollGesturesEnabled = true
        map_area.map.uiSettings.isTiltGesturesEnabled = false
        map_area.map.uiSettings.isGestureScaleByMapCenter = false
        map_area.map.isMyLocationEnabled = true
    }

    // Jumps straight to the fix at zoom 16.5 with no tilt or bearing and makes the map visible.
    internal fun moveLocation(location: AMapLocation) {
        val latLng = LatLng(location.latitude, location.longitude)
        val cameraUpdate = CameraUpdateFactory.newCameraPosition(
            CameraPosition(
                latLng, 16.5f, 0f, 0f
            )
        )
        map_area.map.moveCamera(cameraUpdate)
        map_area.visibility = View.VISIBLE
    }

    // Animates over 200 ms by default and queries the target point at once, without waiting for
    // the animation to end.
    private fun moveLocationAndSearch(latLng: LatLng, time: Long = 200) {
        val cameraUpdate =
            CameraUpdateFactory.newCameraPosition(CameraPosition(latLng, 16.5f, 0f, 0f))
        map_area.map.animateCamera(cameraUpdate, time, null)
        map_area.visibility = View.VISIBLE
        loadPoint(latLng.longitude, latLng.latitude)
    }

    // Same camera move as moveLocationAndSearch but with no query. Callers that need points call
    // loadPoint themselves.
    internal fun moveOnlyLocation(latLng: LatLng, time: Long = 200) {
        val cameraUpdate =
            CameraUpdateFactory.newCameraPosition(CameraPosition(latLng, 16.5f, 0f, 0f))
        map_area.map.animateCamera(cameraUpdate, time, null)
        map_area.visibility = View.VISIBLE
    }

    // On the first resume with a logged-in user after isGoLogin was set, the flag is cleared and
    // the web page for the current remark opens. The map view then resumes, and a location refresh
    // is requested. Any exception from the refresh is logged and ignored.
    override fun onResume() {
        super.onResume()
        if (isGoLogin && App.getInstance().isLogin()){
            isGoLogin = false
            JumpUtils.jumpTo(this, "https://app.citybrain.hangzhou.gov.cn/h5/#/brainOnline?type=$remark")
        }
        map_area.onResume()
        try {
            LocationAPI.initLocation {
                mLocation = LocationAPI.mLocation
            }
        } catch (e: Exception) {
            Log.i("1056", "AreaServiceMapActivity.onResume():" + e.message)
        }
    }

    private var jumpPermission = false
    // Asks for a new location only when jumpPermission is set and coarse location is now granted.
    // The flag is reset so the request runs once.
    override fun onRestart() {
        super.onRestart()
        android.util.Log.d("TAG", "onRestart: ")
        if (jumpPermission && (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )) == PackageManager.PERMISSION_GRANTED
        ) {
            android.util.Log.d("TAG", "onRestart: 重新获取用户位置信息")
            jumpPermission = false
            LocationAPI.initLocation()
        }
    }

    override fun onPause() {
        super.onPause()
        map_area.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        map_area.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        map_area.onSaveInstanceState(outState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Both save overloads pass the bundle to the map view, so its state reaches mapCreate when
        // the activity is recreated.
        super.onSaveInstanceState(outState)
        map_area.onSaveInstanceState(outState)
    }

    // The top bar gets the first chance. When canBack returns false, the activity stays open.
    override fun onBackPressed() {
        if (!atl_map.canBack()) {
            return
        }
        super.onBackPressed()
    }

    // The marker that currently shows the selected icon, or null when nothing is selected. The
    // marker-click and map-click handlers keep it up to date.
    private var clickMarker: Marker? = null

    // Restores the regular icon of a previously selected marker
    private fun changeMarker(marker: Marker) {
        // Switches on the bean stored as the marker's object and redraws that same marker with its
        // category icon and label. The rules match the addMarkers methods. A marker whose object
        // is none of these types keeps its current icon.
        when (val obj = marker.`object`) {
            is HospitalResponseBean -> {
                addCustomHospitalMarker(
                    map_area,
                    LatLng(obj.hosLat.toDouble(), obj.hosLng.toDouble()),
                    R.mipmap.ic_map_hospital,
                    data = obj,
                    marker = marker
                )
            }
            is ScenicResponseBean -> {
                addCustomScenicMarker(
                    map_area,
                    LatLng(obj.gaodeLat.toDouble(), obj.gaodeLng.toDouble()),
                    R.mipmap.ic_map_scenic,
                    "",
                    data = obj,
                    marker = marker
                )
            }
            is ParkingResponseBean -> {
                val type = when (obj.freeType) {
                    "1" -> R.mipmap.ic_map_parking_full
                    "2" -> R.mipmap.ic_map_parking_full
                    "3" -> R.mipmap.ic_map_parking_busy
                    "4" -> R.mipmap.ic_map_parking_free
                    else -> R.mipmap.ic_map_parking_abnormal
                }
                addCustomParkingMarker(
                    map_area,
                    LatLng(obj.gmapY.toDouble(), obj.gmapX.toDouble()),
                    type,
                    "${obj.freeBerth}/${obj.totalBerth}",
                    data = obj,
                    marker = marker
                )
            }
            is HotelResponseBean -> {
                if (obj.prices.isNotEmpty()) {
                    val type = object : TypeToken<MutableList<HotelPriceBean>>() {}.type
                    val list = Gson().fromJson<Any>(obj.prices, type) as MutableList<HotelPriceBean>
                    addCustomHotelMarker(
                        map_area,
                        LatLng(obj.lat.toDouble(), obj.lng.toDouble()),
                        R.mipmap.ic_map_hotel,
                        if (list.isNotEmpty()) "¥${list[0].price}起" else "",
                        data = obj,
                        marker = marker
                    )
                } else {
                    addCustomHotelMarker(
                        map_area,
                        LatLng(obj.lat.toDouble(), obj.lng.toDouble()),
                        R.mipmap.ic_map_hotel,
                        "",
                        data = obj,
                        marker = marker
                    )
                }
            }
            is ConvenientResponseBean -> {
                val res = when (obj.category) {
                    1002 -> R.mipmap.icon_map_8
                    1009 -> R.mipmap.icon_map_9
                    1006 -> R.mipmap.icon_map_5
                    1005 -> R.mipmap.icon_map_7
                    1001 -> R.mipmap.icon_map_10
                    1003 -> R.mipmap.icon_map_2
                    1007 -> R.mipmap.icon_map_6
                    1012 -> R.mipmap.icon_map_3
                    1011 -> R.mipmap.icon_map_4
                    else -> R.mipmap.icon_map_1
                }
                addCustomConvenientMarker(
                    map_area,
                    LatLng(obj.latitude, obj.longitude),
                    res,
                    "",
                    data = obj,
                    marker = marker
                )
            }
        }
    }

    // Only request CODE together with result code 4609 is handled. A returned PoiItem sets the
    // search text and moves the map there with a new query. A missing item leaves the map
    // unchanged.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CODE && resultCode == 4609) {
            val poiItem = data?.getParcelableExtra<PoiItem>("KEY_SEARCH_RESULT")
            val searchValue = data?.getStringExtra("KEY_SEARCH_NAME")
            if (poiItem != null) {
                atl_map.setSearchText(searchValue)
                moveLocationAndSearch(
                    LatLng(
                        poiItem.latLonPoint.latitude,
                        poiItem.latLonPoint.longitude
                    )
                )
            }
        }
    }
}
