/*
 * Inflates the booking-failed layout and wires its one button, which sends the user back into
 * booking.
 */
package com.mitemex.hangzhoubanshi.home.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.fragment.app.Fragment

import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.home.activity.WorkAppointmentActivity

/**
 * 预约失败：提示失败，可返回预约页重新预约
 */
class AppointmentFailedFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_appointment_failed, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.btn_appointment_again).setOnClickListener {
            // Starts a fresh WorkAppointmentActivity and then finishes the host activity, so
            // pressing back on the new booking page does not return to this failure screen. The ?.
            // call skips finish when the fragment has no activity.
            startActivity(Intent(context, WorkAppointmentActivity::class.java))
            activity?.finish()
        }
    }
}
