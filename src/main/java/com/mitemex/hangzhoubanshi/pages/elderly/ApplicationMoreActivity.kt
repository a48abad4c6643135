/*
 * Hosts ApplicationMoreFragment in the preview_vp container, with a back button that finishes the
 * activity.
 */
package com.mitemex.hangzhoubanshi.pages.elderly

import android.os.Bundle
import android.widget.ImageView

import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BaseActivity

/**
 * 此类用来:查看更多应用页面
 *
 */

class ApplicationMoreActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar(true)
        setContentView(R.layout.activity_preview)
        initView()
    }

    /**
     * 此方法用来：初始化view并且设置监听事件
     * @return Unit
     */
    fun initView() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        // Skips the add when the fragment manager already holds a restored fragment, such as after
        // a rotation, so recreating the activity does not stack a second copy.
        if (supportFragmentManager.findFragmentById(R.id.preview_vp) == null) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(R.id.preview_vp, ApplicationMoreFragment())
            transaction.commit()
        }
    }
}
