/*
 * Shows a vehicle license summary from intent extras, with the license number masked, and lets the
 * user link it to their account. initView binds the views and listeners, copies the extras into
 * fields and calls setData. The link button sends the "data" extra through saveUserLicense. On
 * success that forwards the fields to DrivingLisenceDetailsActivity and closes this screen; on
 * failure it shows a toast.
 */
package com.mitemex.hangzhoubanshi.mine.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BaseActivity
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiRequest
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.NetworkScheduler

class DrivingLicenseRelationActivity
    : BaseActivity() {
    private lateinit var nameTv: TextView
    private lateinit var noTv: TextView
    private lateinit var btnIv: ImageView

    // Only userName and licenseNo are displayed here. carType, plateNo, issueDate, valiDate,
    // UseCharacter and status are held only to forward them on success.
    var UseCharacter: String? = null
    var userName: String? = null
    var licenseNo: String? = null
    var carType: String? = null
    var plateNo: String? = null
    var issueDate: String? = null
    var valiDate: String? = null
    var status: String? = null
    var jsonData: String? = null
    var noShow: String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setStatusBar(true)
        setContentView(R.layout.activity_driving_license_relation)
        initView()

    }

    private fun initView() {
        nameTv = findViewById<TextView>(R.id.driving_license_relation_name)
        noTv = findViewById<TextView>(R.id.driving_license_relation_no)
        // Bound before setClick so that its listener can be attached.
        btnIv = findViewById<ImageView>(R.id.driving_license_relation_btn)
        findViewById<TextView>(R.id.titlebarTitle).text = "行驶证"
        setClick()

        val intent = intent
        userName = intent.getStringExtra("userName")
        licenseNo = intent.getStringExtra("licenseNo")
        carType = intent.getStringExtra("carType")
        plateNo = intent.getStringExtra("plateNo")
        issueDate = intent.getStringExtra("issueDate")
        valiDate = intent.getStringExtra("valiDate")
        UseCharacter = intent.getStringExtra("UseCharacter")
        status = intent.getStringExtra("status")
        jsonData = intent.getStringExtra("data")
        noShow = intent.getStringExtra("noShow")

        setData()
    }

    private fun setData() {
        nameTv.text = userName
        // The same masking as the driver license screen keeps the first and last characters and
        // stars the rest, so "12345678" becomes "1******8". A null or empty value leaves noTv
        // unchanged.
        licenseNo?.let {
            if (it.isNotEmpty()) {
                var string = it.substring(0, 1)
                for (item in 0 until it.length - 2) {
                    string += "*"
                }
                string += it.substring(it.length - 1, it.length)
                noTv.text = string
            }
        }

        // Only "1" hides the link button and keeps its space. Any other value, including a missing
        // extra, shows it.
        if (noShow == "1") {
            btnIv.visibility = View.INVISIBLE
        } else {
            btnIv.visibility = View.VISIBLE
        }

    }

    private fun setClick() {
        findViewById<ImageView>(R.id.titlebarBack).setOnClickListener {
            finish()
        }
        btnIv.setOnClickListener {
            // Throws if the launching screen supplied no "data" extra.
            saveUserLicense(jsonData!!)
        }
        // Declining closes the screen without sending any request.
        findViewById<TextView>(R.id.driving_license_forgive_btn).setOnClickListener {
            finish()
        }
    }

    private fun saveUserLicense(data: String) {
        val params = HashMap<String, String>().apply {
            put("data",data)
            // Uses the same endpoint as the driver license screen, but with type "2".
            put("licenseType","2")
        }
        ApiTrueClient.instance.service.saveUserLicense(ApiRequest.getRequestBody(params))
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<Any>(this){
                override fun success(data: Any?) {
                    val intent = Intent(this@DrivingLicenseRelationActivity,DrivingLisenceDetailsActivity::class.java)
                    intent.putExtra("licenseNo",licenseNo)
                    intent.putExtra("carType",carType)
                    intent.putExtra("plateNo",plateNo)
                    intent.putExtra("userName",userName)
                    intent.putExtra("issueDate",issueDate)
                    intent.putExtra("valiDate",valiDate)
                    intent.putExtra("UseCharacter",UseCharacter)
                    intent.putExtra("status",status)
                    startActivity(intent)
                    // Finished so that Back from the details page skips this prompt.
                    finish()
                }

                override fun failure(apiError: ApiError) {
                    Toast.makeText(this@DrivingLicenseRelationActivity, "行驶证关联失败", Toast.LENGTH_SHORT).show()
                }
            })
    }
}
