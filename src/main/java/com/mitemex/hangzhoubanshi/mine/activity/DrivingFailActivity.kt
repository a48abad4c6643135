/*
 * Shows the driving license failure page and fills in the current user's name and certificate
 * number from App.instance.userInfo.
 */
package com.mitemex.hangzhoubanshi.mine.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BaseActivity

class DrivingFailActivity: BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setStatusBar(true)
        setContentView(R.layout.activity_driving_card_fail)
        initView()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.titlebarBack).also {
            it.setOnClickListener {
                finish()
            }
        }
        findViewById<TextView>(R.id.titlebarTitle).text = "行驶证"

        // This button and the title-bar back button both just close the screen.
        findViewById<ImageView>(R.id.driving_back_iv).setOnClickListener {
            finish()
        }

        val user = App.instance.userInfo
        // If no user is stored, both fields keep the text set by the layout.
        user?.let {
            findViewById<TextView>(R.id.driving_card_name_tv).text = it.custName
            findViewById<TextView>(R.id.driving_driver_type).text = it.certNo
        }
    }
}
