/*
 * Activity base whose onCreate applies NewStatusBar styling first, then sets the subclass layout
 * from getLayoutId, and only then calls initWindow, so the views exist when setup runs.
 */
package com.mitemex.hangzhoubanshi.base

import android.os.Bundle

import com.mitemex.hangzhoubanshi.tool.utils.NewStatusBar

abstract class BlackBaseActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initWindowStyle()
        setContentView(getLayoutId())
        initWindow()
    }

    abstract fun initWindow()
    abstract fun getLayoutId(): Int

    /**
     * 窗口的风格
     */
    override fun initWindowStyle() {
        NewStatusBar.init(this, true)
    }
}
