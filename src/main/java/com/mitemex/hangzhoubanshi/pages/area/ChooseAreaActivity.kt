/*
 * Lets the user pick a district and then a street, or accept the located area, and stores the
 * choice in static fields of CommonUtil, HomeFragment and ElderlyMainFragment before finishing
 * with setResult. onCreate builds the two lists, wires the clicks, starts the network load and may
 * show a permission prompt. The fetched areas pass through upUI, which puts a placeholder row at
 * position 0 ahead of them. Picking an area fills the street grid through updateStreet. Picking a
 * street, or tapping the located-area banner, commits the selection and closes the screen. The
 * companion fields hold the selection in progress across openings.
 */
package com.mitemex.hangzhoubanshi.pages.area

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.LocalApiResponse
import com.mitemex.hangzhoubanshi.network.NetworkScheduler
import com.mitemex.hangzhoubanshi.pages.elderly.ElderlyMainFragment
import com.mitemex.hangzhoubanshi.pages.home.HomeFragment
import com.mitemex.hangzhoubanshi.pages.launch.PermissionActivity
import com.mitemex.hangzhoubanshi.pages.main.PermissionDialog
import com.mitemex.hangzhoubanshi.tool.location.LocationAPI
import com.mitemex.hangzhoubanshi.tool.utils.CommonUtil
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils
import com.mitemex.hangzhoubanshi.tool.utils.StatusBarUtil

class ChooseAreaActivity : AppCompatActivity() {
    /**
     * Once upUI has run, index 0 is the placeholder row, so fetched area i sits at position i + 1.
     */
    private val areaList = mutableListOf<AreaBean>()
    /**
     * Streets of the area last clicked or restored. Only updateStreet changes this list, and it
     * replaces the contents as a whole.
     */
    private val streetList = mutableListOf<StreetBean>()

    companion object {
        // The selection is kept in the companion so it is shared process-wide and outlives one
        // instance. upUI reseeds areaId and areaName each time data arrives.
        var areaId: String = "";var areaName: String = ""
        // A street click sets streetId. upUI reseeds both fields from CommonUtil.KEY_STREET and
        // KEY_STREET_NAME.
        var streetId: String = "";var streetName: String = ""
        // Launches with plain startActivity, so the result set by setResult has no receiver when
        // the screen is opened this way.
        fun show(context: Context) {
            val intent = Intent(context, ChooseAreaActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Both adapters are created in initView and used by upUI and updateStreet, so initView must
     * run before any data arrives.
     */
    private lateinit var areaAdapter: AreaAdapter
    private lateinit var streetAdapter: StreetAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_area)
        StatusBarUtil.setLightMode(this)
        StatusBarUtil.setColor(this, Color.WHITE, 0)
        // initView must come before initData because the load's callback calls upUI, which touches
        // the lateinit adapters.
        initView()
        initListener()
        initData()
        getPermission()
    }


    /**
     * Shows the permission dialog when the stored consent flag allows it and the last prompt is
     * over a day old. From the dialog's jump callback it then requests the permissions that are
     * still needed.
     */
    private fun getPermission() {
        // A false consent flag skips prompting entirely. A missing flag counts as true.
        if (!SPUtils.getBoolean("是否同意隐私权", true)) {
            return
        }
        try {
            // -1 is the default and means no prompt has been recorded yet.
            val time = SPUtils.getLong("Permission", -1L)
            val currentTime = System.currentTimeMillis()
            // Prompts at most once per 86,400,000 ms (24 × 60 × 60 × 1000). For example, a last
            // prompt at t and a current time of t + 90,000,000 gives a difference above the limit,
            // so the dialog shows again.
            if (time == -1L
                || currentTime - time > 24 * 60 * 60 * 1000
            ) {
                // The timestamp is saved before the dialog shows, so closing it without granting
                // still waits out the full day.
                SPUtils.saveLong("Permission", System.currentTimeMillis())
                PermissionDialog(this).initListener(object : PermissionDialog.Listener {
                    override fun jump() {
                        var havePermission =
                            PermissionActivity.haveAllPermission(this@ChooseAreaActivity)
                        // The result of haveAllPermission becomes the array of permission names to
                        // request. An empty array skips requestPermissions altogether.
                        val permissions = havePermission.toTypedArray()
                        if (permissions.isNotEmpty()) {
                            // 1002 is the request code that onRequestPermissionsResult checks for.
                            ActivityCompat.requestPermissions(
                                this@ChooseAreaActivity, permissions,
                                1002
                            )
                        }
                    }

                }).show()

            }
        } catch (e: Exception) {
            // Any failure while reading preferences or showing the dialog is logged and swallowed,
            // so onCreate still completes.
            Log.e("1913", e.message, e)
        }

    }

    //初始化视图
    private fun initView() {


        findViewById<RecyclerView>(R.id.rcv_area).layoutManager = LinearLayoutManager(this)
        areaAdapter = AreaAdapter(areaList)
        areaAdapter.setOnItemClickListener { adapter, view, position ->
            val areaBean = areaList[position]
            // The placeholder row has adcode "-1", so choosing it makes areaId "-1". The fragments
            // then take the located code and name from LocationAPI instead.
            areaId = areaBean.adcode
            areaName = areaBean.areaName
            areaAdapter.notifyDataSetChanged()
            if (areaId == "-1") {
                HomeFragment.adCode = LocationAPI.adCode
                HomeFragment.areaName = LocationAPI.areaName
                ElderlyMainFragment.adCode = LocationAPI.adCode
                ElderlyMainFragment.areaName = LocationAPI.areaName
            } else {
                HomeFragment.adCode = areaId
                HomeFragment.areaName = areaBean.areaName
                ElderlyMainFragment.adCode = areaId
                ElderlyMainFragment.areaName = areaBean.areaName
            }
            // A null street list shows an empty grid rather than leaving the previous area's
            // streets in place.
            val street = areaBean.streetList ?: mutableListOf()
            updateStreet(street)

            // Position 0 is the placeholder: it shows the located-area banner and hides the street
            // header. Any real area does the reverse.
            findViewById<FrameLayout>(R.id.fl_area).visibility = if (position == 0) View.VISIBLE else View.GONE
            findViewById<TextView>(R.id.tv_street).visibility = if (position == 0) View.GONE else View.VISIBLE
        }
        findViewById<RecyclerView>(R.id.rcv_area).adapter = areaAdapter

        findViewById<RecyclerView>(R.id.rcv_street).layoutManager = GridLayoutManager(this, 2)
        streetAdapter = StreetAdapter(streetList)
        streetAdapter.setOnItemClickListener { adapter, view, position ->
            val streetBean = streetList[position]
            streetId = streetBean.streetCode

            streetAdapter.notifyDataSetChanged()
            // Only a street click writes the area into CommonUtil. Clicking an area alone updates
            // the fragments but leaves CommonUtil unchanged.
            CommonUtil.KEY_AREA = areaId
            CommonUtil.KEY_AREA_NAME = areaName
            CommonUtil.areaName = CommonUtil.KEY_AREA_NAME
            CommonUtil.KEY_STREET = streetId
            CommonUtil.KEY_STREET_NAME = streetBean.streetName

            HomeFragment.townCode = streetId
            HomeFragment.townName = streetBean.streetName
            ElderlyMainFragment.townCode = streetId
            ElderlyMainFragment.townName = streetBean.streetName
            CommonUtil.CHANGE_AREA = true
            // With chooseArea true, later upUI calls restore this area and its streets instead of
            // starting on the placeholder.
            CommonUtil.chooseArea = true
            // The owning area is matched by areaId, not adcode. Each match overwrites
            // CommonUtil.areaBean, so the last match wins, and the fragment area is set again from
            // areaId as in the area click.
            for (item in areaList) {
                if (item.areaId == streetBean.areaId) {
                    CommonUtil.areaBean = item
                    if (areaId == "-1") {
                        HomeFragment.adCode = LocationAPI.adCode
                        HomeFragment.areaName = LocationAPI.areaName
                        ElderlyMainFragment.adCode = LocationAPI.adCode
                        ElderlyMainFragment.areaName = LocationAPI.areaName
                    } else {
                        HomeFragment.adCode = areaId
                        HomeFragment.areaName = item.areaName
                        ElderlyMainFragment.adCode = areaId
                        ElderlyMainFragment.areaName = item.areaName
                    }
                }
            }
            // Persists the owning area's id. Within this screen, only this path saves user_areaId.
            SPUtils.saveString("user_areaId", streetBean.areaId.toString())
            // The result carries only the area code and name. The street travels through the
            // static fields.
            val intent = Intent()
            intent.putExtra("areaId", CommonUtil.KEY_AREA)
            intent.putExtra("cityName", CommonUtil.KEY_AREA_NAME)
            setResult(RESULT_OK, intent)
            finish()
        }
        findViewById<RecyclerView>(R.id.rcv_street).adapter = streetAdapter
    }

    //初始化事件监听
    private fun initListener() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackPressed() }
        findViewById<ImageView>(R.id.iv_street_selected).setOnClickListener {
            // The banner text comes from upUI as "area town", or as a single city name when no
            // area is located. Splitting "A B" on spaces gives ["A","B"] and takes the street
            // branch, while a single word gives one element and takes the else branch.
            val list = findViewById<TextView>(R.id.tv_area_name).text.split(" ")
            if (list.size > 1) {
                // The same fixed area code is stored in both branches. The street code reuses
                // whatever streetId currently holds.
                CommonUtil.KEY_AREA = "144"
                CommonUtil.KEY_AREA_NAME = list[0]
                CommonUtil.KEY_STREET = streetId
                CommonUtil.KEY_STREET_NAME = list[1]

                HomeFragment.townCode = streetId
                HomeFragment.townName = list[1]
                ElderlyMainFragment.townCode = streetId
                ElderlyMainFragment.townName = list[1]

                for (item in areaList) {
                    // Areas are matched by name because the banner holds only text.
                    // CommonUtil.areaBean stays as it was when no name matches.
                    if (item.areaName == CommonUtil.KEY_AREA_NAME) {
                        CommonUtil.areaBean = item
                        if (areaId == "-1") {
                            HomeFragment.adCode = LocationAPI.adCode
                            HomeFragment.areaName = LocationAPI.areaName
                            ElderlyMainFragment.adCode = LocationAPI.adCode
                            ElderlyMainFragment.areaName = LocationAPI.areaName
                        } else {
                            HomeFragment.adCode = areaId
                            HomeFragment.areaName = item.areaName
                            ElderlyMainFragment.adCode = areaId
                            ElderlyMainFragment.areaName = item.areaName
                        }
                    }
                }
            } else {
                CommonUtil.KEY_AREA = "144"
                CommonUtil.KEY_AREA_NAME = list[0]
                // Without a town, the street code becomes "-1" and the name a literal. upUI later
                // checks whether KEY_STREET_NAME appears in the banner text to choose the icon.
                CommonUtil.KEY_STREET = "-1"
                CommonUtil.KEY_STREET_NAME = "KEY_STREET_NAME"
                for (item in areaList) {
                    if (item.areaName == CommonUtil.KEY_AREA_NAME) {
                        CommonUtil.areaBean = item
                        if (areaId == "-1") {
                            HomeFragment.adCode = LocationAPI.adCode
                            HomeFragment.areaName = LocationAPI.areaName
                            ElderlyMainFragment.adCode = LocationAPI.adCode
                            ElderlyMainFragment.areaName = LocationAPI.areaName
                        } else {
                            HomeFragment.adCode = areaId
                            HomeFragment.areaName = item.areaName
                            ElderlyMainFragment.adCode = areaId
                            ElderlyMainFragment.areaName = item.areaName
                        }
                    }
                }
            }

            CommonUtil.areaName = CommonUtil.KEY_AREA_NAME
            CommonUtil.CHANGE_AREA = true

            val intent = Intent()
            intent.putExtra("areaId", CommonUtil.KEY_AREA)
            intent.putExtra("cityName", CommonUtil.KEY_AREA_NAME)
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    //初始化数据
    private fun initData() {
        loadData()
    }

    //通过网络获取数据
    fun loadData() {
        // The response wrapper is given this activity. A null list is ignored and failures do
        // nothing, so the screen keeps its current rows.
        ApiTrueClient.getInstance().createService(AreaServiceAPI::class.java)
            .gainAreaStreet().compose(NetworkScheduler.compose())
            .subscribe(object : LocalApiResponse<MutableList<AreaBean>?>(this) {
                override fun success(data: MutableList<AreaBean>?) {
                    data?.let { upUI(it) }
                }

                override fun failure(apiError: ApiError) {}
            })
    }

    //更新UI
    fun upUI(data: MutableList<AreaBean>) {
        // This first visibility reflects whether any area came back. The chooseArea branch below
        // may override it.
        if (data.isNotEmpty()) findViewById<FrameLayout>(R.id.fl_area).visibility = View.VISIBLE
        else findViewById<FrameLayout>(R.id.fl_area).visibility = View.GONE
        areaList.clear()
        // The placeholder row for the located area, with adcode "-1", which the click handlers
        // test for.
        var bean = AreaBean()
        bean.areaName = "当前服务区域"
        bean.adcode = "-1"
        areaList.add(bean)
        // After an earlier street commit, the stored area is restored. Otherwise the selection
        // starts on the placeholder.
        if (CommonUtil.chooseArea) {
            areaId = CommonUtil.KEY_AREA
            areaName = CommonUtil.KEY_AREA_NAME
        } else {
            areaId = bean.adcode
            areaName = bean.areaName
        }
        streetId = CommonUtil.KEY_STREET
        streetName = CommonUtil.KEY_STREET_NAME

        // The banner shows the located area and town separated by a space, or the city name when
        // LocationAPI has no area.
        findViewById<TextView>(R.id.tv_area_name).text = if (LocationAPI.areaName == "") "杭州市" else LocationAPI.areaName + " " + LocationAPI.townName

        // The icon is chosen three ways. It is highlighted when the committed area and street
        // names both appear in the banner. It is normal when a location exists or the committed
        // area is not "-1". It is highlighted in the remaining case: no location and the
        // placeholder committed.
        if (findViewById<TextView>(R.id.tv_area_name).text.contains(CommonUtil.KEY_AREA_NAME)
                && findViewById<TextView>(R.id.tv_area_name).text.contains(CommonUtil.KEY_STREET_NAME)
        ) Glide.with(this).load(R.drawable.bg_street_selected_long).into(findViewById<ImageView>(R.id.iv_street_selected))
        else if (!(LocationAPI.areaName == "" && CommonUtil.KEY_AREA == "-1")) Glide.with(this).load(R.drawable.bg_street_normal).into(findViewById<ImageView>(R.id.iv_street_selected))
        else Glide.with(this).load(R.drawable.bg_street_selected_long).into(findViewById<ImageView>(R.id.iv_street_selected))

        // Appended after the placeholder so that the placeholder stays at position 0.
        areaList.addAll(data)
        areaAdapter.notifyDataSetChanged()

        if (CommonUtil.chooseArea) {
            // Restores the stored area by adcode, with its streets and its banner and header
            // visibility. A match on the placeholder keeps the banner visible.
            for (item in areaList) {
                if (item.adcode == areaId) {
                    findViewById<FrameLayout>(R.id.fl_area).visibility = if (areaId == areaList[0].adcode) View.VISIBLE else View.GONE
                    findViewById<TextView>(R.id.tv_street).visibility = if (areaId == areaList[0].adcode) View.GONE else View.VISIBLE
                    val street = item.streetList ?: mutableListOf()
                    updateStreet(street)
                }
            }
        } else {
            // Without a committed choice, the street header stays hidden until an area is clicked.
            findViewById<TextView>(R.id.tv_street).visibility = View.GONE
        }
    }

    /**
     * Replaces the grid contents rather than merging them. It is called from the area click and
     * from the restore in upUI.
     */
    private fun updateStreet(list: List<StreetBean>) {
        streetList.clear()
        streetList.addAll(list)
        streetAdapter.notifyDataSetChanged()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>,
            grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Reacts only to the 1002 request from getPermission. For each granted entry (0 is
        // PERMISSION_GRANTED), it starts location and reloads once the location callback fires, so
        // the banner can show the located area.
        if (requestCode == 1002) {
            if (grantResults.isNotEmpty()) {
                for (grantResult in grantResults) {
                    if (grantResult == 0) {
                        LocationAPI.initLocation {
                            loadData()
                        }
                    }
                }
            }
        }
    }
}
