/*
 * Covers the district pages: choosing a district and street, the service map with its scene grid
 * and place markers, route planning to a place, and a district's departments with their matters.
 * The map tests need the district list the main page loads, so startTheApp creates MainActivity,
 * waits for CommonUtil.mapAreaList to fill and drops the intents that page started. Districts are
 * named both by text and by area id, 西湖区 being 330106 throughout. The parking test sets its
 * location by hand on LocationAPI and the location manager before the app starts.
 */
package com.mitemex.hangzhoubanshi.pages.cityservice

import android.Manifest
import android.app.Activity
import android.content.Context
import android.location.LocationManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.AMapLocation
import com.amap.api.maps.AMap
import com.amap.api.maps.MapView
import com.amap.api.maps.model.Marker
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.ServerRule
import com.mitemex.hangzhoubanshi.follow
import com.mitemex.hangzhoubanshi.host
import com.mitemex.hangzhoubanshi.launch
import com.mitemex.hangzhoubanshi.openNativeApp
import com.mitemex.hangzhoubanshi.pages.area.ChooseAreaActivity
import com.mitemex.hangzhoubanshi.pages.main.MainActivity
import com.mitemex.hangzhoubanshi.pages.main.OperationalGuidanceDialog
import com.mitemex.hangzhoubanshi.pages.cityservice.cityroute.CityRoutePlanActivity
import com.mitemex.hangzhoubanshi.pages.cityservice.more.MoreServiceActivity
import com.mitemex.hangzhoubanshi.pages.cityservice.navi.NavigationActivity
import com.mitemex.hangzhoubanshi.row
import com.mitemex.hangzhoubanshi.rows
import com.mitemex.hangzhoubanshi.started
import com.mitemex.hangzhoubanshi.tool.jump.JumpParam
import com.mitemex.hangzhoubanshi.tool.jump.JumpUtils
import com.mitemex.hangzhoubanshi.tool.location.LocationAPI
import com.mitemex.hangzhoubanshi.tool.utils.CommonUtil
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils
import com.mitemex.hangzhoubanshi.ui.activities.MatterListActivity
import com.mitemex.hangzhoubanshi.viewWithText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Jobs C1, C3, C4, C5: the district service map, route planning from a place, a district's services, my district. */
@RunWith(RobolectricTestRunner::class)
class AreaServiceTest {

    @get:Rule
    val server = ServerRule()

    /** The app's start loads the district list (MainActivityLoadArea) before any district page opens. */
    private fun startTheApp() {
        // Stores the first-launch key as false before MainActivity is created, so the page starts
        // as on a later launch.
        SPUtils.saveBoolean(OperationalGuidanceDialog.KEY_FIRST_LAUNCHER_APP, false)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        server.until { CommonUtil.mapAreaList.takeIf { it.isNotEmpty() } }
        // Drops the intents MainActivity started, so a later started() or follow() does not find
        // them before the test's own.
        shadowOf(main).clearNextStartedActivities()
    }

    private fun map(areaName: String): AreaServiceMapActivity {
        val from = host()
        // show starts the map page from a plain host page, and follow then creates the page from
        // the intent it started.
        AreaServiceMapActivity.show(from, areaName)
        return server.follow(from) as AreaServiceMapActivity
    }

    private fun grid(page: Activity) = page.findViewById<RecyclerView>(R.id.rcv_scene_service)

    @Test
    fun chosenDistrictAndStreetAreKeptForTheApp() {
        val from = host()
        ChooseAreaActivity.show(from)
        val choose = server.follow(from)
        val areas = choose.findViewById<RecyclerView>(R.id.rcv_area)
        // The district is found by its name in the list and the street is simply the first; the
        // choice must then land in the result intent, in SPUtils under user_areaId and in
        // CommonUtil.
        server.row(areas, server.rows(areas, R.id.item_tv_name).indexOf("西湖区")).performClick()
        val streets = choose.findViewById<RecyclerView>(R.id.rcv_street)
        server.row(streets, 0).performClick()

        assertEquals(Activity.RESULT_OK, shadowOf(choose).resultCode)
        assertEquals("西湖区", shadowOf(choose).resultIntent.getStringExtra("cityName"))
        assertEquals("330106", SPUtils.getString("user_areaId"))
        assertEquals("西湖区", CommonUtil.getAreaName())
    }

    @Test
    fun theMapOpensOnTheAskedDistrictWithItsScenesServicesAndMore() {
        startTheApp()
        // 周边服务 (a 区县服务 link) opens one map, on the app's district
        val tile = host()
        JumpUtils.toPage(tile, JumpParam().apply { jumpUrl = "app:hzbanshi?type=areaService" })
        // The areaService link must start a page carrying the app's current district name under
        // KEY_AREA_ID, and the null check below makes sure it started no second one.
        assertEquals(CommonUtil.getAreaName(), server.started(tile).getStringExtra(AreaServiceMapActivity.KEY_AREA_ID))
        assertNull(shadowOf(tile).nextStartedActivity)
        val page = map("西湖区")
        assertEquals("西湖区", page.findViewById<TextView>(R.id.tv_title).text.toString())
        // areaId is a static on AreaServiceMapActivity, so after opening 西湖区 it must hold that
        // district's id.
        assertEquals("330106", AreaServiceMapActivity.areaId)
        server.until { grid(page).adapter!!.itemCount.takeIf { it == 12 } } // 全部: every service

        val top = page.findViewById<View>(R.id.atl_map)
        // Category labels are found by their text inside atl_map; under 便民 the eighth cell,
        // position 7, must be 更多, and tapping it opens MoreServiceActivity with two
        // sub-categories.
        viewWithText(top, "便民")!!.performClick()
        assertEquals("更多", server.rows(grid(page), R.id.item_tv_service_title)[7])
        server.row(grid(page), 7).performClick()
        val more = server.follow(page)
        assertEquals(MoreServiceActivity::class.java, more.javaClass)
        assertEquals(listOf("生活缴费", "便民查询"), server.rows(more.findViewById(R.id.service_list), R.id.text))
    }

    @Test
    fun aParkingPlaceShowsItsTagsAndLeadsToRoutePlanningAndNavigation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        val locations = RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // A fixed position is put on the static LocationAPI.mLocation, with coarse location
        // granted and GPS enabled, all before startTheApp so the map page finds them.
        LocationAPI.mLocation = AMapLocation("gps").apply { latitude = 30.2590; longitude = 120.1310 }
        startTheApp()
        val page = map("西湖区")
        server.until { viewWithText(page.findViewById(R.id.atl_map), "停车") }.performClick()

        val amap = page.findViewById<MapView>(R.id.map_area).map
        // Markers appear only after the parking request answers; the one used is the first whose
        // attached object is a ParkingResponseBean.
        val place = server.until { amap.mapScreenMarkers.firstOrNull { it.`object` is ParkingResponseBean } }
        // a tap on the marker, which the map stand-in never delivers by itself
        (AMap::class.java.getDeclaredField("onMarkerClickListener").apply { isAccessible = true }.get(amap) as AMap.OnMarkerClickListener)
            .onMarkerClick(place)
        val top = page.findViewById<View>(R.id.atl_map)
        // After the marker tap, the top panel must show that place's tags and name.
        assertEquals(listOf("交通违法处理"), server.rows(top.findViewById(R.id.rcv_area_scene_tag), R.id.item_tv_tag))
        assertEquals("黄龙体育中心停车场", top.findViewById<TextView>(R.id.item_tv_parking_name).text.toString())

        // iv_nav opens route planning, and the drive option there must start NavigationActivity.
        top.findViewById<View>(R.id.iv_nav).performClick()
        val plan = server.follow(page)
        assertEquals(CityRoutePlanActivity::class.java, plan.javaClass)
        plan.findViewById<View>(R.id.tv_route_drive).performClick()
        val navigation = server.started(plan)
        assertEquals(NavigationActivity::class.java.name, navigation.component!!.className)
        // launch creates NavigationActivity in full, so its start-up code runs within the test.
        launch(navigation) // the navigator stand-in reports that it could not start
    }

    @Test
    fun aDistrictsPageListsItsDepartmentsWhoseMattersOpen() {
        // Saving user_areaId before the areaService link is opened through openNativeApp makes the
        // page show 西湖区; it must list two sections, the second with three entries.
        SPUtils.saveString("user_areaId", "330106")
        val from = host()
        from.openNativeApp("app:hzbanshi?type=areaService")
        val page = server.follow(from)
        val sections = page.findViewById<RecyclerView>(R.id.rcv_area_service)
        assertEquals(2, server.until { sections.adapter!!.itemCount.takeIf { it == 2 } })
        assertEquals(3, server.row(sections, 1).findViewById<RecyclerView>(R.id.rcv_area_service_child).adapter!!.itemCount)

        val departments = server.row(sections, 0).findViewById<RecyclerView>(R.id.rcv_area_service_child)
        // The department is found by its name and tapped; it must open MatterListActivity, whose
        // list is looked up with until because it may be created after the page.
        server.row(departments, server.rows(departments, R.id.tv_dept_name).indexOf("西湖区教育局")).performClick()
        val matters = server.follow(page)
        assertEquals(MatterListActivity::class.java, matters.javaClass)
        val personal = server.until { matters.findViewById<RecyclerView>(R.id.recyclerView) }
        assertEquals(listOf("义务教育阶段新生入学登记"), server.rows(personal, R.id.tv_title))
    }
}
