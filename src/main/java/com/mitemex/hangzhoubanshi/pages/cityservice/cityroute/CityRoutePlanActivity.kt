/*
 * Route choice screen. show puts the destination's longitude, latitude and name into the intent;
 * onCreate reads them into a NaviLatLng and shows the name. Each drive or walk tap asks start for
 * the current position and, if there is one, hands both points to NavigationUtils. Without a
 * located position a toast asks the user to retry and no navigation starts.
 */
package com.mitemex.hangzhoubanshi.pages.cityservice.cityroute

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.amap.api.navi.model.NaviLatLng
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.pages.cityservice.navi.NavigationUtils
import com.mitemex.hangzhoubanshi.tool.location.LocationAPI
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity

/**
 * 路线规划: from the current location to the chosen point, by car or on foot.
 */
class CityRoutePlanActivity : RxAppCompatActivity() {
    companion object {
        private const val KEY_LONGITUDE = "KEY_LONGITUDE"
        private const val KEY_LATITUDE = "KEY_LATITUDE"
        private const val KEY_NAME = "KEY_NAME"

        /**
         * The parameter order is longitude then latitude; onCreate swaps them, because NaviLatLng
         * takes latitude first.
         */
        fun show(context: Context, longitude: Double, latitude: Double, name: String) {
            val intent = Intent(context, CityRoutePlanActivity::class.java)
            intent.putExtra(KEY_LONGITUDE, longitude)
            intent.putExtra(KEY_LATITUDE, latitude)
            intent.putExtra(KEY_NAME, name)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_city_route_plan)
        // A missing extra falls back to 0.0, so the destination becomes latitude 0, longitude 0.
        val end = NaviLatLng(
            intent.getDoubleExtra(KEY_LATITUDE, 0.0),
            intent.getDoubleExtra(KEY_LONGITUDE, 0.0)
        )
        // A missing name shows as an empty label.
        findViewById<TextView>(R.id.tv_route_end).text = intent.getStringExtra(KEY_NAME) ?: ""
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_route_drive).setOnClickListener {
            // start is called on each tap, so a position located after the screen opened is used;
            // when it returns null, let skips the navigation.
            start()?.let { NavigationUtils.naviDrive(this, it, end) }
        }
        findViewById<TextView>(R.id.tv_route_walk).setOnClickListener {
            start()?.let { NavigationUtils.naviWalk(this, it, end) }
        }
    }

    // The route starts at the last located position.
    private fun start(): NaviLatLng? {
        val location = LocationAPI.mLocation
        if (location == null) {
            Toast.makeText(this, "定位失败, 请稍后重试", Toast.LENGTH_SHORT).show()
            return null
        }
        return NaviLatLng(location.latitude, location.longitude)
    }
}
