/*
 * Shows the outcome of an appointment: the boolean RESULT extra chooses between a success fragment
 * and a failure fragment, which is added to one container along with a matching title. On success,
 * an optional INFO extra carrying an AdministrationBean is passed to the success fragment. Both
 * the back icon and the system back action open MainActivity and finish this screen.
 */
package com.mitemex.hangzhoubanshi.home.activity

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView

import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BlackBaseActivity
import com.mitemex.hangzhoubanshi.domain.bean.AdministrationBean
import com.mitemex.hangzhoubanshi.home.fragment.AppointmentFailedFragment
import com.mitemex.hangzhoubanshi.home.fragment.AppointmentSucceedFragment
import com.mitemex.hangzhoubanshi.pages.main.MainActivity

/**
 * 预约结果页面
 */
class AppointmentResultActivity : BlackBaseActivity() {
    private lateinit var appointment: AdministrationBean
    override fun initWindow() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            // Both branches do the same thing: open MainActivity and finish.
            if (intent.getBooleanExtra(APPOINTMENT_RESULT, false)) {
                //跳转会主界面
                val intent = Intent(this, MainActivity::class.java)
                startActivity(intent)
                finish()
            } else {
                val intent = Intent(this, MainActivity::class.java)
                startActivity(intent)
                finish()
            }
        }
        // A missing RESULT extra counts as failure.
        if (intent.getBooleanExtra(APPOINTMENT_RESULT, false)) {
            //预约成功
            findViewById<TextView>(R.id.tv_title).text = "预约成功"
            val appointmentSucceedFragment = AppointmentSucceedFragment()
            supportFragmentManager.beginTransaction()
                .add(R.id.fl_show_result, appointmentSucceedFragment).commit()
            // The INFO extra is optional; without it the success fragment receives no data.
            if (intent.getSerializableExtra(APPOINTMENT_INFO) != null) {
                appointment = intent.getSerializableExtra(APPOINTMENT_INFO) as AdministrationBean
                appointmentSucceedFragment.showData(appointment)
            }
        } else {
            //预约失败
            findViewById<TextView>(R.id.tv_title).text = "预约失败"
            val appointmentFailedFragment = AppointmentFailedFragment()
            supportFragmentManager.beginTransaction()
                .add(R.id.fl_show_result, appointmentFailedFragment).commit()
        }
    }

    companion object {
        const val APPOINTMENT_RESULT = "RESULT"
        const val APPOINTMENT_INFO = "INFO"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_appointment_result
    }

    /**
     * After the default back handling, MainActivity is opened explicitly and this screen is
     * finished.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        //跳转会主界面
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
        finish()
    }
}
