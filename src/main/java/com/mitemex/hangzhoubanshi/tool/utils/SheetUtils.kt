/*
 * Shows a bottom sheet listing the given strings over an activity and dims the activity while the
 * sheet is open. showWindow wraps each string with its position, binds the rows to a RecyclerView
 * and opens a PopupWindow anchored to the window bottom. The popup is kept in the shared
 * sheetWindow field, which hideWindow later dismisses and clears. The dismiss listener set in
 * showWindow restores full window opacity.
 */
package com.mitemex.hangzhoubanshi.tool.utils

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.domain.bean.SheetBean
import com.mitemex.hangzhoubanshi.ui.adapters.SheetListAdapter

object SheetUtils {
    /**
     * Holds the popup opened by the latest showWindow call; a later call replaces it without
     * dismissing the earlier one.
     */
    private var sheetWindow: PopupWindow? = null
    fun showWindow(
        context: Activity,
        list: ArrayList<String>,
        itemListener: View.OnClickListener?,
    ) {
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.popup_pay, null)
        val btn_cancel: TextView = view.findViewById<TextView>(R.id.popup_pay_cancel)
        val recyclerView: RecyclerView = view.findViewById<RecyclerView>(R.id.popup_pay_list)
        // The same listener handles both the cancel button and every row click, and itemListener
        // must be non-null because of the assertion below.
        btn_cancel.setOnClickListener(itemListener)
        val beans: ArrayList<SheetBean> = ArrayList<SheetBean>()
        for (i in list.indices) {
            val s = list[i]
            // Each bean pairs the text with its index, so ["A","B"] becomes ("A",0) and ("B",1).
            beans.add(SheetBean(s, i))
        }
        val adapter =
            SheetListAdapter(context, R.layout.popup_item_sheet, beans)
        adapter.onClickListener(itemListener!!)
        recyclerView.setLayoutManager(LinearLayoutManager(context))
        recyclerView.setAdapter(adapter)
        sheetWindow =
            PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        val dw = ColorDrawable(0x0000)
        // PopupWindow needs a background drawable for outside touches and the back key to dismiss
        // it.
        sheetWindow!!.setBackgroundDrawable(dw)
        sheetWindow!!.isOutsideTouchable = true
        sheetWindow!!.isFocusable = true

        // This runs on any dismissal, whether by outside touch, back key or hideWindow, so the
        // dimming is always undone.
        sheetWindow!!.setOnDismissListener(PopupWindow.OnDismissListener {
            //设置背景为正常模式
            val lp: WindowManager.LayoutParams = context.getWindow().getAttributes()
            lp.alpha = 1f
            context.getWindow().setAttributes(lp)
        })
        if (!sheetWindow!!.isShowing()) {
            val lp: WindowManager.LayoutParams = context.getWindow().getAttributes()
            // The whole activity window is dimmed to half opacity while the sheet is shown.
            lp.alpha = 0.5f
            context.getWindow().setAttributes(lp)
            context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            sheetWindow!!.showAtLocation(
                context.getWindow().decorView, Gravity.BOTTOM, 0,
                0
            )
        }
    }

    fun hideWindow() {
        if (sheetWindow != null) {
            // The reference is cleared only when the popup is still showing, so it stays set after
            // a dismissal by outside touch.
            if (sheetWindow!!.isShowing()) {
                sheetWindow!!.dismiss()
                sheetWindow = null
            }
        }
    }
}
