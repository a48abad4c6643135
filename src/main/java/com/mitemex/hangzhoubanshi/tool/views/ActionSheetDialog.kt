/*
 * Builds a bottom-sheet menu in code. builder() creates the dialog and its vertical container, the
 * setters record the title, items and cancel callback, and show() creates the rows and displays
 * the dialog. builder() must be called first, because dialog and content are lateinit and
 * setCancelable, setCanceledOnTouchOutside and show() all use them. Each row click runs its
 * callback first and then dismisses the dialog.
 */
package com.mitemex.hangzhoubanshi.tool.views

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.mitemex.hangzhoubanshi.tool.utils.DensityUtil

/**
 * 底部弹出的选项菜单：标题、若干选项、取消。
 * 用法：ActionSheetDialog(context).builder().setTitle(..).addSheetItem(..).show()
 */
class ActionSheetDialog(private val context: Context) {

    private lateinit var dialog: Dialog
    private lateinit var content: LinearLayout
    private var title: String? = null
    private var cancelListener: (() -> Unit)? = null
    /**
     * Items are kept in the order they were added as text, color and listener. Their views are
     * created only in show().
     */
    private val items = ArrayList<Triple<String, SheetItemColor, OnSheetItemClickListener>>()

    fun interface OnSheetItemClickListener {
        fun onClick(which: Int)
    }

    enum class SheetItemColor(val color: String) {
        Blue("#037BFF"), Red("#FD4A2E")
    }

    fun builder(): ActionSheetDialog {
        content = LinearLayout(context)
        content.orientation = LinearLayout.VERTICAL
        content.setBackgroundColor(Color.WHITE)
        dialog = Dialog(context)
        dialog.setContentView(content)
        // Set after setContentView: the window sits at the bottom, fills the screen width and
        // wraps the height of its rows.
        dialog.window?.run {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return this
    }

    fun setTitle(title: String): ActionSheetDialog {
        this.title = title
        return this
    }

    fun setCancelable(cancel: Boolean): ActionSheetDialog {
        dialog.setCancelable(cancel)
        return this
    }

    fun setCanceledOnTouchOutside(cancel: Boolean): ActionSheetDialog {
        dialog.setCanceledOnTouchOutside(cancel)
        return this
    }

    /**
     * 选项按加入的顺序排列，which 从 1 开始。
     */
    fun addSheetItem(text: String, color: SheetItemColor, listener: OnSheetItemClickListener): ActionSheetDialog {
        items.add(Triple(text, color, listener))
        return this
    }

    /** 点“取消”时调用 */
    fun setCancelListener(listener: () -> Unit): ActionSheetDialog {
        cancelListener = listener
        return this
    }

    fun show() {
        // Rows are added to content on each call. The grey title row appears only if setTitle was
        // called.
        title?.let { content.addView(row(it, "#8F8F8F", 13f)) }
        items.forEachIndexed { index, (text, color, listener) ->
            content.addView(row(text, color.color, 17f).apply {
                setOnClickListener {
                    // which is 1-based: the first added item reports 1, the third reports 3.
                    listener.onClick(index + 1)
                    dialog.dismiss()
                }
            })
        }
        content.addView(row("取消", "#333333", 17f).apply {
            setOnClickListener {
                // Only this row calls cancelListener. Closing the dialog with the back key or an
                // outside tap does not call it.
                cancelListener?.invoke()
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    private fun row(text: String, color: String, size: Float): TextView {
        val tv = TextView(context)
        tv.text = text
        tv.gravity = Gravity.CENTER
        tv.textSize = size
        tv.setTextColor(Color.parseColor(color))
        // Every row, including the title and cancel rows, gets the same 14dp padding on all four
        // sides.
        val pad = DensityUtil.dip2px(14f)
        tv.setPadding(pad, pad, pad, pad)
        return tv
    }
}
