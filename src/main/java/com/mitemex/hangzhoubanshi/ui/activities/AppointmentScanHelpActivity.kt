/*
 * Shows the static appointment how-to-scan help screen, setting the title bar text from a string
 * resource and closing when the back icon is tapped.
 */
package com.mitemex.hangzhoubanshi.ui.activities

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BaseActivity

/**
 * 预约：如何扫码
 */
class AppointmentScanHelpActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar(true)//设置状态栏
        setContentView(R.layout.activity_appointment_scan_help)

        findViewById<TextView>(R.id.titlebarTitle).setText(R.string.how_to_scan)
        findViewById<ImageView>(R.id.titlebarBack).setOnClickListener {
            finish()
        }
    }
}
