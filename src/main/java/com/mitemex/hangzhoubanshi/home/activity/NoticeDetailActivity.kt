/*
 * Displays one notice received as the "item" extra and restyles the window with transparent or
 * white system bars. onCreate calls setContentView before initWindowStyle, because the styling
 * step looks up the toolbar and the content root's first child. initWindowStyle first tries two
 * reflection-based vendor hooks, and each returns true only if every reflective call succeeds. If
 * both fail, it falls back to the platform light-status-bar flag on API 23 and above.
 * setStatusBarColor is a separate helper that paints an opaque status bar and turns off
 * system-window fitting on the content root.
 */
package com.mitemex.hangzhoubanshi.home.activity

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.domain.bean.NoticeBean
import com.mitemex.hangzhoubanshi.tool.utils.TimeUtil

class NoticeDetailActivity : AppCompatActivity() {
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notice_detail)
        initWindowStyle()
        // The cast throws if the extra is missing or is not a NoticeBean, so callers must always
        // put one under "item".
        val item =  intent.getSerializableExtra("item") as NoticeBean

        findViewById<TextView>(R.id.tv_back_home).setOnClickListener {
            finish()
        }
        // When noticeId is "0", the title, content and time views keep their layout defaults.
        if (item.noticeId!="0"){
            findViewById<TextView>(R.id.tv_notice_detail_title).text = item.noticeTitle
            findViewById<TextView>(R.id.tv_notice_detail_content).text = item.noticeContent
            // The date uses the yyyy.MM.dd pattern and is prefixed with a fixed label and two
            // spaces.
            findViewById<TextView>(R.id.tv_notice_detail_time).text = "杭州城市大脑  "+ TimeUtil.formatTime(item.noticeTime,"yyyy.MM.dd")
        }
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun initWindowStyle() {
        if (Build.VERSION.SDK_INT >= 21) {
            val decorView = window.decorView
            // These flags let the layout extend beneath both bars and hide the navigation bar, and
            // IMMERSIVE keeps it hidden while the user interacts.
            var option =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_IMMERSIVE
            decorView.systemUiVisibility = option
            // Both bars start transparent so the content drawn beneath them shows through.
            window.navigationBarColor = this.resources.getColor(R.color.transparent)
            window.statusBarColor =  this.resources.getColor(R.color.transparent)
            // Vendor-specific light status bar (MIUI / Flyme); otherwise fall back to the platform flag
            if (MIUISetStatusBarLightMode(
                    this,
                    true
                ) || FlymeSetStatusBarLightMode(this, true)
            ) {
                // After a vendor hook has switched the icons to dark, the status bar is painted
                // solid white to keep them legible.
                if (Build.VERSION.SDK_INT >= 21) {
                    window.statusBarColor = Color.WHITE
                } else if (Build.VERSION.SDK_INT >= 19) {
                    setStatusBarColor(
                        this,
                        Color.WHITE
                    )
                }
            } else {
                // Below API 23 this fallback does nothing more, so the bars stay transparent.
                if (Build.VERSION.SDK_INT >= 23) {
                    window.setBackgroundDrawableResource(android.R.color.transparent)
                    // The option is reassigned rather than OR-ed, so the earlier hide-navigation
                    // and immersive flags are replaced by LAYOUT_FULLSCREEN plus LIGHT_STATUS_BAR.
                    option =
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    window.decorView.systemUiVisibility = option
                    window.statusBarColor = -0x1

                    // The first child of the content frame is the root inflated by setContentView.
                    // Fitting it to system windows pads it below the now-opaque status bar.
                    val contentView: View? =
                        (window.findViewById(Window.ID_ANDROID_CONTENT) as ViewGroup)
                            .getChildAt(0)
                    contentView?.let {
                        ViewCompat.setFitsSystemWindows(it, true)
                        ViewCompat.requestApplyInsets(it)
                    }
                }
            }
        }
        // Runs on every path, so the toolbar matches the white status bar.
        val toolBar = findViewById<LinearLayout>(R.id.ll_transact_toolbar)
        toolBar.setBackgroundColor(Color.parseColor("#ffffff"))
    }

    /**
     * Loads a hidden LayoutParams class by name, reads its dark-mode flag, and calls
     * setExtraFlags(value, mask) on the window with that flag as the mask. For example, with flag
     * 0x10, true passes (0x10, 0x10) to set it and false passes (0, 0x10) to clear it. On devices
     * without the class, the exception is printed and false is returned.
     */
    private fun MIUISetStatusBarLightMode(activity: Activity, darkmode: Boolean): Boolean {
        var result = false
        val window = activity.window
        val clazz = window.javaClass

        try {
            val layoutParams =
                Class.forName("android.view.MiuiWindowManager\$LayoutParams")
            val field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE")
            val darkModeFlag = field.getInt(layoutParams)
            val extraFlagField = clazz.getMethod("setExtraFlags", Int::class.java, Int::class.java)
            extraFlagField.invoke(
                window,
                if (darkmode) darkModeFlag else 0,
                darkModeFlag
            )
            result = true
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return result
    }


    /**
     * Reads a static bit constant and a per-instance flag field from WindowManager.LayoutParams
     * through reflection. It ORs the bit in or masks it out, then writes the params back. With
     * value 0b0100 and bit 0b0001, true gives 0b0101 and false gives 0b0100. Any reflective
     * failure is caught and yields false.
     */
    private fun FlymeSetStatusBarLightMode(activity: Activity, darkmode: Boolean): Boolean {
        var result = false

        try {
            val lp = activity.window.attributes
            val darkFlag =
                WindowManager.LayoutParams::class.java.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON")
            val meizuFlags =
                WindowManager.LayoutParams::class.java.getDeclaredField("meizuFlags")
            darkFlag.isAccessible = true
            meizuFlags.isAccessible = true
            // A null receiver is passed because the bit is read from a static field.
            val bit = darkFlag.getInt(null)
            var value = meizuFlags.getInt(lp)
            value = if (darkmode) {
                value or bit
            } else {
                value and bit.inv()
            }

            meizuFlags.setInt(lp, value)
            // Reassigning the attributes is what makes the window apply the modified flags;
            // editing lp alone changes nothing on screen.
            activity.window.attributes = lp
            result = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }


    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun setStatusBarColor(activity: Activity, statusColor: Int) {
        val window = activity.window

        //取消状态栏透明
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        //添加Flag把状态栏设为可绘制模式
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        //设置状态栏颜色
        window.statusBarColor = statusColor
        //设置系统状态栏处于可见状态
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        //让view不根据系统窗口来调整自己的布局
        val mContentView = window.findViewById<View>(Window.ID_ANDROID_CONTENT) as ViewGroup

        val mChildView = mContentView.getChildAt(0)
        // A null child means no layout has been set yet, and the inset step is skipped.
        if (mChildView != null) {
            ViewCompat.setFitsSystemWindows(mChildView, false)
            ViewCompat.requestApplyInsets(mChildView)
        }
    }
}
