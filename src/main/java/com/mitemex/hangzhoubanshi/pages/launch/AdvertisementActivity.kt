/*
 * Shows a launch advert image for about four seconds and then opens the main screen, either the
 * elderly layout or the normal one depending on a stored preference. A Timer ticks once a second
 * and updates the skip label on the UI thread. Tapping the label skips straight to the main
 * screen. Tapping the image opens the stored redirect link. The isJump flag tells the countdown
 * not to navigate a second time, and tells onResume to go on to the main screen when the user
 * comes back from the link.
 */
package com.mitemex.hangzhoubanshi.pages.launch

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.mitemex.hangzhoubanshi.DoubleClick
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BaseActivity
import com.mitemex.hangzhoubanshi.pages.elderly.MainElderlyActivity
import com.mitemex.hangzhoubanshi.pages.main.MainActivity
import com.mitemex.hangzhoubanshi.tool.jump.AuthUtils
import com.mitemex.hangzhoubanshi.tool.jump.LinkParam
import com.mitemex.hangzhoubanshi.tool.jump.LinkUtils
import com.mitemex.hangzhoubanshi.tool.utils.ImageUtils
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils
import com.mitemex.hangzhoubanshi.tool.utils.StatusBarUtil
import kotlinx.android.synthetic.main.activity_advertisement.*
import java.util.Timer
import java.util.TimerTask

/**
 * 广告页
 */
class AdvertisementActivity : BaseActivity() {
    /**
     * Seconds left on the countdown; each tick lowers it by one before showing it, so the label
     * reads 3, 2, 1, 0.
     */
    private var recLen = 4
    private var timer: Timer = Timer()
    /**
     * Set once the user has skipped or opened the advert link.
     */
    private var isJump: Boolean = false   //是否跳转
    private var task = object : TimerTask() {
        override fun run() {
            // TimerTask runs on the timer's own thread, so the view updates are posted to the UI
            // thread.
            runOnUiThread {
                recLen--
                tv.text = "跳过 $recLen"
                // With recLen starting at 4, the fourth tick (about 4000 ms after scheduling)
                // brings it to 0 and ends the countdown.
                if (recLen < 1) {
                    timer.cancel()
                    tv.visibility = View.GONE
                    // Stops a second launch of the main screen when the user has already skipped
                    // or tapped the advert.
                    if (!isJump) toMainActivity()
                }
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_advertisement)
        StatusBarUtil.setDarkMode(this)

        initListener()
        setAdvert()
        // The first tick comes one second after onCreate and the rest come at one-second
        // intervals.
        timer.schedule(task, 1000, 1000)
    }


    override fun onResume() {
        super.onResume()
        // Reached when the user returns from the page opened by an advert tap, and moves on to the
        // main screen.
        if (isJump) toMainActivity()
        AuthUtils.handleOnResume(this)
    }

    override fun onDestroy() {
        // Stops further ticks so the task does not touch views after the activity is destroyed.
        timer.cancel()
        super.onDestroy()
    }


    /**
     * init监听器
     */
    private fun initListener() {
        tv.setOnClickListener(DoubleClick {
            isJump = true
            toMainActivity()
        })
        advert_welcomeImg.setOnClickListener(DoubleClick {
            val type = SPUtils.getInt("redirectType", 0)
            Log.d("TAG", "onClick: $type")
            val url = SPUtils.getString("redirectUrl")
            val id = SPUtils.getString("redirectId")
            // A tap does nothing unless a non-zero redirect type, a URL and an id are all stored.
            if (type == 0 || TextUtils.isEmpty(url) || TextUtils.isEmpty(id)) return@DoubleClick
            isJump = true
            LinkUtils.onBannerClick(this, LinkParam(url, type, id.toInt()))
        })
    }

    /**
     * 设置广告展示图片
     */
    private fun setAdvert() {
        if (SPUtils.getString("advert").isNotEmpty()) {
            // The stored value is a file name inside the app's private files directory.
            val advertPath = filesDir.absolutePath + "/" + SPUtils.getString("advert")
            try {
                ImageUtils.loadUrl(this, advertPath, R.mipmap.bg_normal, advert_welcomeImg)
            } catch (e: Exception) {
                advert_welcomeImg.setImageResource(R.drawable.bg_launcher)
                e.printStackTrace()
            }
        } else {
            advert_welcomeImg.setImageResource(R.drawable.bg_launcher)
        }
    }

    private fun toMainActivity() {
        // The elderly main screen opens only when the stored flag equals exactly that value, and
        // every other value opens MainActivity.
        if (!TextUtils.isEmpty(SPUtils.getString("isElderly")) && SPUtils.getString("isElderly") == "适老"){
            startActivity(Intent(this, MainElderlyActivity::class.java))

        }else{
            startActivity(Intent(this, MainActivity::class.java))
        }

        // Finishing removes the advert from the back stack, so pressing back from the main screen
        // does not return here.
        finish()
        pageStartAnim()
    }

}
