/*
 * Shows a centred popup that lists the detail entries of a MaterialList in a RecyclerView and dims
 * the host window while it is open. Each call to showMaterialWindow builds a new view, adapter and
 * PopupWindow, stores the window in materialWindow and then shows it through showWindow. The
 * dismiss listener restores the window alpha to 1. showWindow and hidePopup act on whichever
 * window was built last, and both do nothing before the first showMaterialWindow call.
 */
package com.mitemex.hangzhoubanshi.tool.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.domain.bean.MaterialDetail
import com.mitemex.hangzhoubanshi.domain.bean.MaterialList
import com.mitemex.hangzhoubanshi.ui.adapters.MaterialDetailAdapter

class WindowUtils(var activity : Activity) {
    private var materialWindow: PopupWindow? = null

    @SuppressLint("InflateParams")
    fun showMaterialWindow(material: MaterialList, listener : View.OnClickListener) {
        val view = LayoutInflater.from(activity).inflate(R.layout.popup_material_detail, null)


        val rvMaterialDetail = view.findViewById<RecyclerView>(R.id.materialDetail)

        // A null detail becomes an empty list, so the adapter always gets a non-null list and the
        // popup opens with no rows.
        val details = if (material.detail != null) {
            material.detail!!
        } else {
            ArrayList<MaterialDetail>()
        }

        val adapter = MaterialDetailAdapter(activity, R.layout.item_material_detail, details)
        // The caller's click listener is handed to the adapter.
        adapter.setLis(listener)

        rvMaterialDetail.layoutManager = LinearLayoutManager(activity)
        rvMaterialDetail.adapter = adapter

        // Tapping the popup's root area outside the list closes the popup.
        view.setOnClickListener {
            materialWindow!!.dismiss()
        }

        // Replaces any window from an earlier call, so later showWindow and hidePopup calls reach
        // only this one.
        materialWindow = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val dw = ColorDrawable(0x00000000)
        materialWindow!!.setBackgroundDrawable(dw)
        materialWindow!!.isOutsideTouchable = true
        materialWindow!!.isFocusable = true

        //弹出popupWindow指定动画
        materialWindow!!.animationStyle = R.style.photoAnim
        //设置popupWindow消失时监听事件
        materialWindow!!.setOnDismissListener {
            // Undoes the 0.7 alpha that showWindow applied.
            val lp = activity.window.attributes
            lp.alpha = 1f
            activity.window.attributes = lp
        }
        showWindow()
    }

    fun showWindow() {
        if (materialWindow != null) {
            // Skipped when the window is already visible, so the dimming and showAtLocation are
            // not applied twice.
            if (!materialWindow!!.isShowing) {
                //设置透明度
                val lp = activity.window.attributes
                lp.alpha = 0.7f
                activity.window.attributes = lp
                activity.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                materialWindow!!.showAtLocation(activity.window.decorView, Gravity.CENTER, 0, 0)
            }
        }
    }

    fun hidePopup() {
        if (materialWindow != null) {
            if (materialWindow!!.isShowing) {
                materialWindow!!.dismiss()
            }
        }
    }
}
