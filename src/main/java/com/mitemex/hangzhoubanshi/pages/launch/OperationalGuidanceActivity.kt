/*
 * Shows a two-step full-screen guide. The first frame is visible at the start, and its next button
 * swaps it for the second frame. The second frame's button stores false under the first-launch key
 * and closes the activity.
 */
package com.mitemex.hangzhoubanshi.pages.launch

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils
import com.mitemex.hangzhoubanshi.tool.utils.StatusBarUtil

/**
 * 操作指引
 */
class OperationalGuidanceActivity : AppCompatActivity() {
    companion object {
        /**
         * Preference key that this activity sets to false once the guide has been completed.
         */
        const val KEY_FIRST_LAUNCHER_APP = "KEY_FIRST_LAUNCHER_APP"  //记录是否第一次启动

        fun show(context: Context) {
            context.startActivity(Intent(context, OperationalGuidanceActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //设置window全屏
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_operational_guidance)
        StatusBarUtil.setDarkMode(this)
        initView()
        initListener()
    }

    /**
     * Always starts the guide on step one, no matter what state the layout file sets.
     */
    fun initView() {
        findViewById<FrameLayout>(R.id.ll_1).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.ll_2).visibility = View.GONE
    }

    fun initListener() {
        findViewById<ImageView>(R.id.iv_1_next).setOnClickListener {
            findViewById<FrameLayout>(R.id.ll_1).visibility = View.GONE
            findViewById<FrameLayout>(R.id.ll_2).visibility = View.VISIBLE
        }

        findViewById<ImageView>(R.id.iv_2_next).setOnClickListener {
            // Stored only when the user reaches the last step, so leaving the guide early keeps
            // the key unchanged.
            SPUtils.saveBoolean(KEY_FIRST_LAUNCHER_APP, false)
            finish()
        }
    }
}
