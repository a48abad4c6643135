/*
 * Supplies AMap with a view for a marker's info window by inflating a layout on each call and
 * copying the marker title into it. Both adapter methods build the same kind of view.
 */
package com.mitemex.hangzhoubanshi.pages.cityservice

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.amap.api.maps.AMap
import com.amap.api.maps.model.Marker
import com.mitemex.hangzhoubanshi.R

/**
 * A replacement viewId layout must contain a TextView with id infoWindowTitle, or updateMarker
 * throws when setting its text.
 */
class CustomInfoWindow(val context: Context, private var viewId: Int = R.layout.view_map_info_window) :
    AMap.InfoWindowAdapter {

    /**
     * Both branches inflate the same layout, and only a non-null marker gets its title filled.
     */
    override fun getInfoContents(marker: Marker?): View {
        val view: View
        if (marker != null) {
            // Inflating with a null parent means the root's layout parameters are not applied.
            view = LayoutInflater.from(context).inflate(viewId, null)
            updateMarker(marker, view)
        } else {
            view = LayoutInflater.from(context).inflate(viewId, null)
        }


        return view
    }

    private fun updateMarker(marker: Marker, view: View) {
        view.findViewById<TextView>(R.id.infoWindowTitle).text = marker.title

    }

    /**
     * A fresh view is inflated on every call, and nothing is cached between markers.
     */
    override fun getInfoWindow(marker: Marker?): View {
        val view = LayoutInflater.from(context).inflate(viewId, null)
        marker?.let {
            updateMarker(marker, view)
        }
        return view
    }
}
