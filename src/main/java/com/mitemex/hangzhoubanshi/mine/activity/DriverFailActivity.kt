/*
 * Shows the driver license failure screen: it sets the title, makes both back buttons close the
 * screen and, when App has user info, shows the user's name masked down to its last character.
 */
package com.mitemex.hangzhoubanshi.mine.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BaseActivity

class DriverFailActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar(true)
        setContentView(R.layout.activity_driver_card_fail)
        initView()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.titlebarBack).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.titlebarTitle).setText("驾驶证")
        findViewById<ImageView>(R.id.back_iv).setOnClickListener {
            finish()
        }



        // When getUserInfo returns null, the name view keeps the text it has in the layout.
        val userinfo = App.instance.getUserInfo()
        if (null != userinfo) {
            // Show only the last character of the name, masked with "*"
            findViewById<TextView>(R.id.tv_card_name_tv).setText("*" + userinfo.custName!!.substring(userinfo.custName!!.length - 1, userinfo.custName!!.length))
        }
    }
}
