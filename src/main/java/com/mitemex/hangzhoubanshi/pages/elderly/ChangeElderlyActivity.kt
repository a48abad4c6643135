/*
 * Switches between elderly and standard modes, which are stored in SPUtils under "isElderly", then
 * relaunches the app. initView chooses which pair of images to show from the saved value and then
 * wires the clicks.
 */
package com.mitemex.hangzhoubanshi.pages.elderly

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BaseActivity
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils

class ChangeElderlyActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar(true)
        setContentView(R.layout.activity_change_elderly)
        initView()
    }

    fun initView(){
        // Only the exact stored value "适老" selects elderly mode; a null, empty or other value
        // falls through to the standard branch.
        if (!TextUtils.isEmpty(SPUtils.getString("isElderly"))
            && SPUtils.getString("isElderly").equals("适老")){
            findViewById<ImageView>(R.id.normal_change_iv).visibility = View.GONE
            findViewById<ImageView>(R.id.elderly_unchange_iv).visibility = View.GONE
            findViewById<ImageView>(R.id.normal_unchange_iv).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.elderly_change_iv).visibility = View.VISIBLE
        }else{
            findViewById<ImageView>(R.id.normal_change_iv).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.elderly_unchange_iv).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.normal_unchange_iv).visibility = View.GONE
            findViewById<ImageView>(R.id.elderly_change_iv).visibility = View.GONE
        }
        setClick()
    }

    fun setClick(){
        findViewById<ImageView>(R.id.elderly_ivBack).setOnClickListener { finish() }
        // Both unselected images get listeners, but a GONE view takes no clicks, so only the mode
        // that is not active can be chosen.
        findViewById<ImageView>(R.id.elderly_unchange_iv).setOnClickListener {
            SPUtils.saveString("isElderly","适老")
            // CLEAR_TOP with CLEAR_TASK drops the current task so the app starts fresh after the
            // new value is saved; the !! throws if the package has no launch intent.
            val intent = this.baseContext.packageManager.getLaunchIntentForPackage(this.baseContext.packageName)!!
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
        }
        findViewById<ImageView>(R.id.normal_unchange_iv).setOnClickListener {
            SPUtils.saveString("isElderly","标准")
            val intent = this.baseContext.packageManager.getLaunchIntentForPackage(this.baseContext.packageName)!!
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
        }
    }
}
