/*
 * Shows the scanner page layout and closes on the back icon.
 */
package com.mitemex.hangzhoubanshi.home.activity

import android.os.Bundle
import android.widget.ImageView
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BaseActivity

/**
 * 扫一扫：首页、适老首页、链接“扫一扫”和预约激活页以 startActivityForResult 打开，
 * 扫到的内容放在 Intent 的 "Result" 里随 RESULT_OK 返回。
 * 这里没有摄像头（设备），页面只有返回键，不带结果关闭（RESULT_CANCELED）。
 */
class ScannerActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scanner)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    /**
     * Every finish path, the back icon and the system back key alike, runs through here, so
     * pageFinishAnim follows each close.
     */
    override fun finish() {
        super.finish()
        pageFinishAnim()
    }
}
