/*
 * Confirmation screen after an appointment is made. The host must call showData before the view is
 * created, because onViewCreated reads the lateinit appointment and would throw
 * UninitializedPropertyAccessException without it. onViewCreated fills in the date text and wires
 * two buttons. One opens the activation screen with the appointment. The other opens the
 * appointment home and closes the hosting activity.
 */
package com.mitemex.hangzhoubanshi.home.fragment

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.domain.bean.AdministrationBean
import com.mitemex.hangzhoubanshi.home.activity.AppointmentResultActivity
import com.mitemex.hangzhoubanshi.home.activity.WorkAppointmentActivity
import com.mitemex.hangzhoubanshi.pages.appoint.ActivateAppointmentActivity
import com.umeng.analytics.MobclickAgent

class AppointmentSucceedFragment:Fragment() {
    /**
     * Set only through showData.
     */
    private lateinit var appointment: AdministrationBean

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart("AppointmentSucceedFragment") //统计页面
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("AppointmentSucceedFragment") //统计页面
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =inflater.inflate(R.layout.fragment_appointment_succeed,container,false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Button>(R.id.btn_appointment_default).setOnClickListener {
            Log.d("TAG", "查看预约信息详情")
            // The appointment is passed under "extra_appointment", the same key the reservation
            // list uses when it opens this screen.
            val intent = Intent(context, ActivateAppointmentActivity::class.java)
            intent.putExtra("extra_appointment",appointment)
            startActivity(intent)
        }
        requireView().findViewById<Button>(R.id.btn_return_home).setOnClickListener {
            startActivity(Intent(context, WorkAppointmentActivity::class.java))
            (context as AppointmentResultActivity).finish()
        }
        // A null appointmentDate becomes an empty string before it is formatted into
        // str_appointment_date.
        requireView().findViewById<TextView>(R.id.tv_appointment_date).text=String.format(getString(R.string.str_appointment_date),appointment.appointmentDate ?: "")
    }

    fun showData(appointment: AdministrationBean) {
        this.appointment=appointment
    }
}
