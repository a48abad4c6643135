/*
 * Shows the guide screen with two entries that each open WorkQuideListActivity. The personal row
 * passes "1" and the legal row passes "2" under the "xingzhenxdrxz" extra, and the back icon
 * finishes the activity through onClick.
 */
package com.mitemex.hangzhoubanshi.home.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BaseActivity
import com.mitemex.hangzhoubanshi.ui.activities.WorkQuideListActivity

/**
 * 办事指南
 */
class WorkGuideActivity : BaseActivity(), View.OnClickListener{

    override fun onClick(v: View?) {
        // The back icon is the only view registered with this listener, so other ids fall through
        // and do nothing.
        when(v?.id) {
            R.id.work_guide_ivBack -> {
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_work_guide)

        // Must run after setContentView, since findViewById needs the inflated layout.
        setClick()
        setStatusBar(true)
    }

    private fun setClick() {
        findViewById<RelativeLayout>(R.id.work_guide_personal).setOnClickListener {
            val intent = Intent(this@WorkGuideActivity, WorkQuideListActivity::class.java)
            intent.putExtra("xingzhenxdrxz", "1")
            startActivity(intent)
        }
        findViewById<RelativeLayout>(R.id.work_guide_legal).setOnClickListener {
            val intent = Intent(this@WorkGuideActivity, WorkQuideListActivity::class.java)
            intent.putExtra("xingzhenxdrxz", "2")
            startActivity(intent)
        }
        findViewById<ImageView>(R.id.work_guide_ivBack).setOnClickListener(this)
    }
}
