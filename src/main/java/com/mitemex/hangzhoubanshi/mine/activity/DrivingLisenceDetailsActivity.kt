/*
 * Displays a vehicle license's details taken entirely from intent extras, with no network call.
 * initView sets the title, wires the back and change buttons, and then calls setData, which writes
 * each extra into its TextView. The change button opens DrivingLisenceListActivity in place of
 * this screen.
 */
package com.mitemex.hangzhoubanshi.mine.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BaseActivity

class DrivingLisenceDetailsActivity: BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setStatusBar(true)
        setContentView(R.layout.activity_driving_license)
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.titlebarTitle).text = "行驶证"
        setClick()
        setData()
    }

    /**
     * Any missing extra yields null, which leaves its TextView empty.
     */
    private fun setData() {
        val intent = intent
        val licenseNo = intent.getStringExtra("licenseNo")
        val carType = intent.getStringExtra("carType")
        val plateNo = intent.getStringExtra("plateNo")
        val userName = intent.getStringExtra("userName")
        val issueDate = intent.getStringExtra("issueDate")
        val valiDate = intent.getStringExtra("valiDate")
        val useCharacter = intent.getStringExtra("UseCharacter")
        val status = intent.getStringExtra("status")

        findViewById<TextView>(R.id.driving_license_details_num).text = licenseNo
        findViewById<TextView>(R.id.driving_license_details_type).text = carType
        // plateNo is shown twice, in driving_license_details_no_next and in
        // driving_license_details_no.
        findViewById<TextView>(R.id.driving_license_details_no_next).text = plateNo
        findViewById<TextView>(R.id.driving_license_details_no).text = plateNo
        findViewById<TextView>(R.id.driving_license_details_name).text = userName
        findViewById<TextView>(R.id.driving_license_details_start_data).text = issueDate
        findViewById<TextView>(R.id.driving_license_details_end_date).text = valiDate
        findViewById<TextView>(R.id.driving_license_details_use_type).text = useCharacter
        findViewById<TextView>(R.id.driving_license_details_status).text = status

    }

    private fun setClick() {
        findViewById<ImageView>(R.id.titlebarBack).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.driving_license_details_change_iv).setOnClickListener {
            val intent = Intent(this,DrivingLisenceListActivity::class.java)
            startActivity(intent)
            // Closing here means Back from the list does not return to these details.
            finish()
        }
    }
}
