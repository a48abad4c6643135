/*
 * Fills a read-only appointment detail screen from the AdministrationBean passed in the intent.
 * When the bean lacks a name or phone, it falls back to the logged-in user's details.
 */
package com.mitemex.hangzhoubanshi.home.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BaseActivity
import com.mitemex.hangzhoubanshi.domain.bean.AdministrationBean

class AppointmentDefaultActivity : BaseActivity() {
	companion object {
		const val KEY_APPOINTMENT_DEFAULT = "KEY_APPOINTMENT_DEFAULT"
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_appointment_default)
		setStatusBar(R.color.transparent)
		findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
		val bean = intent.getSerializableExtra(
			KEY_APPOINTMENT_DEFAULT
		) as AdministrationBean
		// Maps the numeric status to its display label; any code not listed shows empty text.
		findViewById<TextView>(R.id.tv_appointment_status).text = when (bean.status) {
			0 -> "预约成功"
			1 -> "已激活"
			2 -> "已过期"
			3 -> "已取消"
			21 -> "待就诊"
			22 -> "已就诊"
			23 -> "退号"
			24 -> "停诊"
			25 -> "失约"
			else -> ""
		}
		// The extra notice appears only for status 1. A bean with status 1 shows "已激活" plus this
		// view, while status 0 hides it.
		findViewById<TextView>(R.id.tv_appointment_default).isVisible = bean.status == 1
		bean.name?.run {
			findViewById<TextView>(R.id.tv_name).text = this.toString()
		} ?: let {
			findViewById<TextView>(R.id.tv_name).text = App.instance.userInfo!!.custName
		}
		// The ID number always comes from the logged-in user, never from the bean.
		findViewById<TextView>(R.id.tv_id_no).text = App.instance.userInfo?.certNo
		// A null or empty telephone falls back to the account mobile, so a blank bean value is
		// never shown.
		var tel = bean.telephone
		if (tel == null || tel == "") {
			tel = App.instance.userInfo?.mobile
		}
		findViewById<TextView>(R.id.tv_phone).text = tel
		findViewById<TextView>(R.id.tv_address).text = bean.appointmentAddress ?: ""
		findViewById<TextView>(R.id.tv_work).text = bean.itemName
		findViewById<TextView>(R.id.tv_date).text = bean.appointmentDate ?: ""
	}
}
