/*
 * Provides an abstract map-screen activity whose onCreate fixes the setup order: layout, status
 * bar, then the mapCreate, initView, initEvent and initListener hooks, and last a permission
 * prompt shown at most once per 24 hours. Subclasses draw markers through the add helpers. Each
 * helper inflates one custom marker layout into a bitmap icon, then either restyles a given marker
 * or adds a new one. New markers go into markerList, or into carMarkerList for the hidden variant,
 * and removeMarkers, clearCarMarker and changeCarMarkerVisible act on those lists. centerMarker is
 * created once and afterwards only moved.
 */
package com.mitemex.hangzhoubanshi.pages.cityservice

import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.core.app.ActivityCompat
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.pages.launch.PermissionActivity
import com.mitemex.hangzhoubanshi.pages.main.PermissionDialog
import com.mitemex.hangzhoubanshi.tool.location.LocationAPI
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils
import com.mitemex.hangzhoubanshi.tool.utils.StatusBarUtil
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity
import kotlinx.android.synthetic.main.view_map_custom_marker.view.*

abstract class BaseMapActivity : RxAppCompatActivity() {
    // Markers created by every add helper except addCustomParkingMarker2; removeMarkers removes,
    // destroys and empties them.
    var markerList = mutableListOf<Marker>()
    // Markers created hidden by addCustomParkingMarker2; changeCarMarkerVisible toggles them as a
    // group and clearCarMarker destroys them and empties the list.
    var carMarkerList = mutableListOf<Marker>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before mapCreate and initView, so subclasses can find their
        // views, including the MapView, in it.
        setContentView(initLayoutId())
        StatusBarUtil.setLightMode(this)
        // mapCreate runs before initView with the same saved state, so a subclass can set up its
        // MapView before the rest of the screen.
        mapCreate(savedInstanceState)
        initView(savedInstanceState)
        initEvent()
        initListener()
        // The permission prompt comes after all setup hooks have run.
        getPermission()
    }

    //获取权限
    private fun getPermission() {
        // Returns at once when the stored flag is false; with no stored value it defaults to true
        // and goes on.
        if (!SPUtils.getBoolean("是否同意隐私权", true)) return
        try {
            // -1 means no prompt time has been stored yet.
            val last = SPUtils.getLong("Permission", -1)
            val current: Long = System.currentTimeMillis()
            // 24 * 60 * 60 * 1000 = 86,400,000 ms, one day; a prompt stored at time T shows again
            // only once current exceeds T + 86,400,000.
            if (last == -1L || current - last > 24 * 60 * 60 * 1000) {
                // The time is saved before the dialog shows, so a dialog that is shown and then
                // dismissed still starts the one-day wait.
                SPUtils.saveLong("Permission", System.currentTimeMillis())
                PermissionDialog(this).initListener(object : PermissionDialog.Listener {
                    override fun jump() {
                        // Runs only when the dialog calls jump(); permissions are requested only
                        // if the returned list is non-empty, with request code 1002 matched in
                        // onRequestPermissionsResult.
                        val readPermissionArray = PermissionActivity.haveAllPermission(this@BaseMapActivity)
                        if (readPermissionArray.isNotEmpty()) {
                            ActivityCompat.requestPermissions(
                                    this@BaseMapActivity,
                                    readPermissionArray.toTypedArray(),
                                    1002
                            )
                        }
                    }
                }).show()
            }
        } catch (e: Exception) {
            // Any exception from preferences or the dialog is logged, and the activity continues
            // without a prompt.
            Log.e("1913", e.message, e)
        }
    }


    open fun mapCreate(savedInstanceState: Bundle?) {}

    abstract fun initLayoutId(): Int

    open fun initView(savedInstanceState: Bundle?) {}

    open fun initListener() {}

    open fun initEvent() {}

    open fun initData() {}

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Only the 1002 request started in getPermission is handled; other codes are ignored.
        if (requestCode == 1002) {
            if (grantResults.isNotEmpty()) {
                // LocationAPI.initLocation runs once per granted entry, so two granted permissions
                // call it twice and none granted never calls it.
                for (x in grantResults) {
                    if (x == PackageManager.PERMISSION_GRANTED) {
                        LocationAPI.initLocation()
                    }
                }
            }
        }
    }

    // Animates the camera to the given zoom level while keeping the current center.
    protected fun zoomTo(map: AMap, zoom: Float) {
        map.animateCamera(CameraUpdateFactory.zoomTo(zoom))
    }

    // Only markerList is cleared; markers in carMarkerList and centerMarker stay on the map.
    fun removeMarkers() {
        markerList.forEach { marker ->
            marker.remove()
            marker.destroy()
        }
        markerList.clear()
    }

    // One shared draggable marker, created on the first addCenterMarker call and reused after
    // that.
    var centerMarker: Marker? = null

    // With a marker given, only its icon is redrawn: latLng and data are ignored and nothing is
    // added to markerList. Without one, a new visible marker is added.
    protected fun addCustomParkingMarker(map: MapView, latLng: LatLng, resId: Int, text: String = "", remark: String = "",
                                         data: ParkingResponseBean? = null, marker: Marker? = null) {
        // Inflated with no parent, so the view exists only to be rendered into the icon bitmap.
        val customMarker = layoutInflater.inflate(R.layout.view_map_custom_marker, null)
        //区分是不是停车位之类的小的Marker
        if (text == "") {
            // GONE views take no space, so with empty text the bitmap holds only the icon and
            // comes out smaller.
            customMarker.iv_marker_triangle.visibility = View.GONE
            customMarker.tv_map_marker_title.visibility = View.GONE
        } else {
            customMarker.iv_marker_triangle.visibility = View.VISIBLE
            customMarker.tv_map_marker_title.visibility = View.VISIBLE
        }

        customMarker.tv_map_marker_title.text = text
        customMarker.tv_map_marker_icon.setImageResource(resId)
        // fromView renders the view as it is at this point, so title, icon and visibility must be
        // set before this call.
        val bitmapDescriptor = BitmapDescriptorFactory.fromView(customMarker)
        if (marker != null) {
            // The old icon list is cleared before the single new bitmap is set.
            marker.icons.clear()
            marker.setIcon(bitmapDescriptor)
        } else {
            val options = MarkerOptions().position(latLng).icon(bitmapDescriptor)
            val newMarker = map.map.addMarker(options)
            // The bean is stored as the marker's object, so code that later gets this marker can
            // read the data back from it.
            newMarker.`object` = data
            markerList.add(newMarker)
        }
    }

    // Same flow as addCustomParkingMarker, except a new marker starts hidden and goes into
    // carMarkerList instead of markerList.
    protected fun addCustomParkingMarker2(map: MapView, latLng: LatLng, resId: Int, text: String = "", remark: String = "",
                                          data: ParkingResponseBean? = null, marker: Marker? = null) {
        val customMarker = layoutInflater.inflate(R.layout.view_map_custom_marker, null)
        //区分是不是停车位之类的小的Marker
        if (text == "") {
            customMarker.iv_marker_triangle.visibility = View.GONE
            customMarker.tv_map_marker_title.visibility = View.GONE
        } else {
            customMarker.iv_marker_triangle.visibility = View.VISIBLE
            customMarker.tv_map_marker_title.visibility = View.VISIBLE
        }

        customMarker.tv_map_marker_title.text = text
        customMarker.tv_map_marker_icon.setImageResource(resId)
        val bitmapDescriptor = BitmapDescriptorFactory.fromView(customMarker)
        if (marker != null) {
            marker.icons.clear()
            marker.setIcon(bitmapDescriptor)
        } else {
            // The marker exists on the map but shows nothing until changeCarMarkerVisible(true).
            val options = MarkerOptions().position(latLng).icon(bitmapDescriptor).visible(false)
            val newMarker = map.map.addMarker(options)
            newMarker.`object` = data
            carMarkerList.add(newMarker)
        }
    }

    // Same flow as addCustomParkingMarker, with a HospitalResponseBean attached as a new marker's
    // object.
    protected fun addCustomHospitalMarker(map: MapView, latLng: LatLng, resId: Int, text: String = "", remark: String = "",
                                          data: HospitalResponseBean? = null, marker: Marker? = null) {
        val customMarker = layoutInflater.inflate(R.layout.view_map_custom_marker, null)
        //区分是不是停车位之类的小的Marker
        if (text == "") {
            customMarker.iv_marker_triangle.visibility = View.GONE
            customMarker.tv_map_marker_title.visibility = View.GONE
        } else {
            customMarker.iv_marker_triangle.visibility = View.VISIBLE
            customMarker.tv_map_marker_title.visibility = View.VISIBLE
        }

        customMarker.tv_map_marker_title.text = text
        customMarker.tv_map_marker_icon.setImageResource(resId)
        val bitmapDescriptor = BitmapDescriptorFactory.fromView(customMarker)
        if (marker != null) {
            marker.icons.clear()
            marker.setIcon(bitmapDescriptor)
        } else {
            val options = MarkerOptions().position(latLng).icon(bitmapDescriptor)
            val newMarker = map.map.addMarker(options)
            newMarker.`object` = data
            markerList.add(newMarker)
        }
    }

    // Same flow as addCustomParkingMarker, with a HotelResponseBean attached as a new marker's
    // object.
    protected fun addCustomHotelMarker(map: MapView, latLng: LatLng, resId: Int, text: String = "", remark: String = "",
                                       data: HotelResponseBean? = null, marker: Marker? = null) {
        val customMarker = layoutInflater.inflate(R.layout.view_map_custom_marker, null)
        //区分是不是停车位之类的小的Marker
        if (text == "") {
            customMarker.iv_marker_triangle.visibility = View.GONE
            customMarker.tv_map_marker_title.visibility = View.GONE
        } else {
            customMarker.iv_marker_triangle.visibility = View.VISIBLE
            customMarker.tv_map_marker_title.visibility = View.VISIBLE
        }

        customMarker.tv_map_marker_title.text = text
        customMarker.tv_map_marker_icon.setImageResource(resId)
        val bitmapDescriptor = BitmapDescriptorFactory.fromView(customMarker)
        if (marker != null) {
            marker.icons.clear()
            marker.setIcon(bitmapDescriptor)
        } else {
            val options = MarkerOptions().position(latLng).icon(bitmapDescriptor)
            val newMarker = map.map.addMarker(options)
            newMarker.`object` = data
            markerList.add(newMarker)
        }
    }

    // Same flow as addCustomParkingMarker, with a ScenicResponseBean attached as a new marker's
    // object.
    protected fun addCustomScenicMarker(map: MapView, latLng: LatLng, resId: Int, text: String = "", remark: String = "",
                                        data: ScenicResponseBean? = null, marker: Marker? = null) {
        val customMarker = layoutInflater.inflate(R.layout.view_map_custom_marker, null)
        //区分是不是停车位之类的小的Marker
        if (text == "") {
            customMarker.iv_marker_triangle.visibility = View.GONE
            customMarker.tv_map_marker_title.visibility = View.GONE
        } else {
            customMarker.iv_marker_triangle.visibility = View.VISIBLE
            customMarker.tv_map_marker_title.visibility = View.VISIBLE
        }

        customMarker.tv_map_marker_title.text = text
        customMarker.tv_map_marker_icon.setImageResource(resId)
        val bitmapDescriptor = BitmapDescriptorFactory.fromView(customMarker)
        if (marker != null) {
            marker.icons.clear()
            marker.setIcon(bitmapDescriptor)
        } else {
            val options = MarkerOptions().position(latLng).icon(bitmapDescriptor)
            val newMarker = map.map.addMarker(options)
            newMarker.`object` = data
            markerList.add(newMarker)
        }
    }

    // Same flow as addCustomParkingMarker, with a ConvenientResponseBean attached as a new
    // marker's object.
    protected fun addCustomConvenientMarker(map: MapView, latLng: LatLng, resId: Int, text: String = "", remark: String = "",
                                            data: ConvenientResponseBean? = null, marker: Marker? = null) {
        val customMarker = layoutInflater.inflate(R.layout.view_map_custom_marker, null)
        //区分是不是停车位之类的小的Marker
        if (text == "") {
            customMarker.iv_marker_triangle.visibility = View.GONE
            customMarker.tv_map_marker_title.visibility = View.GONE
        } else {
            customMarker.iv_marker_triangle.visibility = View.VISIBLE
            customMarker.tv_map_marker_title.visibility = View.VISIBLE
        }

        customMarker.tv_map_marker_title.text = text
        customMarker.tv_map_marker_icon.setImageResource(resId)
        val bitmapDescriptor = BitmapDescriptorFactory.fromView(customMarker)
        if (marker != null) {
            marker.icons.clear()
            marker.setIcon(bitmapDescriptor)
        } else {
            val options = MarkerOptions().position(latLng).icon(bitmapDescriptor)
            val newMarker = map.map.addMarker(options)
            newMarker.`object` = data
            markerList.add(newMarker)
        }
    }

    // Each car marker is destroyed and the list is emptied, so later changeCarMarkerVisible calls
    // reach only markers added afterwards.
    fun clearCarMarker() {
        carMarkerList.forEach {
            it.destroy()
        }
        carMarkerList.clear()
    }

    // Applies the same visibility to every marker in carMarkerList and leaves markerList
    // untouched.
    fun changeCarMarkerVisible(isV: Boolean) {
        carMarkerList.forEach {
            it.isVisible = isV
        }
    }

    // The first call builds the marker from resId; later calls only move it to latLng and ignore
    // resId.
    protected fun addCenterMarker(map: MapView, latLng: LatLng, resId: Int = R.mipmap.ic_map_center, text: String = "") {
        if (centerMarker == null) {
            val options = MarkerOptions()
            options.position(latLng)//点坐标
            //图标
            options.icon(
                    BitmapDescriptorFactory
                            .fromBitmap(BitmapFactory.decodeResource(resources, resId)))

            options.draggable(true)//设置可拖拽
            options.isFlat = false //设置Marker是否平贴地图
            options.infoWindowEnable(true)//设置Marker窗口是否可见
            //添加
            centerMarker = map.map.addMarker(options)
        } else {
            // Moving the marker keeps a single center marker instead of adding a new one on each
            // call.
            centerMarker?.position = latLng
        }
    }
}
