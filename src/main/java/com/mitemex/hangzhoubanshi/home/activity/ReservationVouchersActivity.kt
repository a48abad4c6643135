/*
 * Shows the voucher for one appointment passed under QueryAppointmentsActivity.EXTRA_APPOINTMENT,
 * along with the current user's avatar. If the extra is absent, appointment stays null and the
 * name, ticket, time and address views keep their layout defaults. The back button closes the
 * screen.
 */
package com.mitemex.hangzhoubanshi.home.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BaseActivity
import com.mitemex.hangzhoubanshi.domain.bean.AdministrationBean
import com.mitemex.hangzhoubanshi.tool.utils.ImageUtils
import com.mitemex.hangzhoubanshi.tool.views.CornerImageView

class ReservationVouchersActivity : BaseActivity() {

    private var appointment: AdministrationBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar(true)
        setContentView(R.layout.activity_reservation_vouchers)

        // The null check runs before the cast, so a missing extra leaves appointment null instead
        // of throwing.
        if (intent.getSerializableExtra(QueryAppointmentsActivity.EXTRA_APPOINTMENT) != null)
            appointment = intent.getSerializableExtra(QueryAppointmentsActivity.EXTRA_APPOINTMENT) as AdministrationBean

        findViewById<TextView>(R.id.titlebarTitle).setText(R.string.reservation_vouchers)

        // 加载头像
        val userInfo = App.getInstance().userInfo
        // When there is no user info, a null URL is passed, together with R.mipmap.head_my as the
        // default image resource.
        ImageUtils.loadUrl(this, userInfo?.headPic, R.mipmap.head_my, findViewById<CornerImageView>(R.id.iconView))

        // 预约凭证
        appointment?.let {
            // The four fields are copied as-is with no formatting, so appointmentDate appears
            // exactly as the bean holds it.
            findViewById<TextView>(R.id.appointment_name).text = it.itemName
            findViewById<TextView>(R.id.appointment_no).text = it.appointmentTicket
            findViewById<TextView>(R.id.appointment_time).text = it.appointmentDate
            findViewById<TextView>(R.id.appointment_address).text = it.appointmentAddress
        }

        findViewById<ImageView>(R.id.titlebarBack).setOnClickListener { finish() }
    }

}
