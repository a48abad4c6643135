/*
 * Shows a driver's license summary taken from intent extras, with the certificate number masked,
 * and lets the user link that license to their account. initView binds the views, wires the
 * listeners, copies the extras into fields and then calls setData to render them. Tapping the link
 * button posts the stored "data" extra through saveUserLicense. On success the fields are
 * forwarded to DriverLisenceDetailsActivity and this screen closes; on failure a toast is shown
 * and the user stays here.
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

class DriverLisenceRelationActivity: BaseActivity() {

    private lateinit var nameTv: TextView
    private lateinit var typeTv: TextView
    private lateinit var timeTv: TextView
    private lateinit var dateTv: TextView
    private lateinit var noTv: TextView
    private lateinit var btnIv: ImageView

    /**
     * Extras are copied here once in initView. setData renders them, and the success callback
     * forwards all of them except jsonData and noShow.
     */
    var certNo: String? = null
    var userName: String? = null
    var issueDate: String? = null
    var valiDate: String? = null
    var QuasiDriveType: String? = null
    var status: String? = null
    /**
     * The raw "data" extra, sent unchanged as the request's data field and never displayed.
     */
    var jsonData: String? = null
    var noShow: String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setStatusBar(true)
        setContentView(R.layout.activity_driver_lisence_relation)
        initView()

    }

    private fun initView() {
        nameTv = findViewById<TextView>(R.id.driver_lisence_relation_name)
        typeTv = findViewById<TextView>(R.id.driver_lisence_relation_type)
        timeTv = findViewById<TextView>(R.id.driver_lisence_relation_time)
        dateTv = findViewById<TextView>(R.id.driver_lisence_relation_date)
        noTv = findViewById<TextView>(R.id.driver_lisence_relation_no)
        // btnIv must be bound before setClick runs, because setClick attaches a listener to it and
        // reading an unset lateinit would throw.
        btnIv = findViewById<ImageView>(R.id.driver_license_relation_btn)
        findViewById<TextView>(R.id.titlebarTitle).text = "驾驶证"
        // The listeners read the fields only when tapped, so wiring them before the extras are
        // copied is fine.
        setClick()

        val intent = intent
        certNo = intent.getStringExtra("certNo")
        userName = intent.getStringExtra("userName")
        issueDate = intent.getStringExtra("issueDate")
        valiDate = intent.getStringExtra("valiDate")
        QuasiDriveType = intent.getStringExtra("QuasiDriveType")
        status = intent.getStringExtra("status")
        jsonData = intent.getStringExtra("data")
        noShow = intent.getStringExtra("noShow")

        setData()
    }

    private fun setData() {
        nameTv.text = userName
        typeTv.text = QuasiDriveType
        timeTv.text = issueDate
        dateTv.text = valiDate
        // Keeps the first and last characters and replaces the length-2 characters between them
        // with asterisks, so "ABCDE" becomes "A***E". A null or empty number leaves noTv as the
        // layout set it.
        certNo?.let {
            if (it.isNotEmpty()) {
                var string = it.substring(0, 1)
                for (item in 0 until it.length - 2) {
                    string += "*"
                }
                string += it.substring(it.length - 1, it.length)
                noTv.text = string
            }
        }

        // Only the exact string "1" hides the button; null or any other value shows it. INVISIBLE
        // keeps its space in the layout.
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
            // Requires the launching screen to have passed a "data" extra, otherwise the non-null
            // assertion throws.
            saveUserLicense(jsonData!!)
        }
        findViewById<TextView>(R.id.driver_license_relation_finish).setOnClickListener {
            finish()
        }
    }

    private fun saveUserLicense(data: String) {
        val params = HashMap<String, String>().apply {
            put("data",data)
            // The license type is "1" here, while the driving license screen sends "2" to the same
            // endpoint.
            put("licenseType","1")
        }
        ApiTrueClient.instance.service.saveUserLicense(ApiRequest.getRequestBody(params))
            .compose(NetworkScheduler.compose())
            .subscribe(object :ApiResponse<Any>(this){
                override fun success(data: Any?) {
                    val intent = Intent(this@DriverLisenceRelationActivity,DriverLisenceDetailsActivity::class.java)
                    intent.putExtra("certNo",certNo)
                    intent.putExtra("userName",userName)
                    intent.putExtra("issueDate",issueDate)
                    intent.putExtra("valiDate",valiDate)
                    intent.putExtra("QuasiDriveType",QuasiDriveType)
                    intent.putExtra("status",status)
                    startActivity(intent)
                    // Finishing removes this screen, so Back from the details page does not return
                    // to the link prompt.
                    finish()
                }

                override fun failure(apiError: ApiError) {
                    Toast.makeText(this@DriverLisenceRelationActivity, "驾驶证关联失败", Toast.LENGTH_SHORT).show()

                }

            })
    }
}
