/*
 * Displays the details of a driver's license that the launching Intent passes in as string extras.
 * initView copies those extras into a DriverLicenseModel and passes it to setData, which writes
 * each field into its own TextView. getDataMsgjs requests license records of a given type and
 * shows the first record it gets back through the same setData.
 */
package com.mitemex.hangzhoubanshi.mine.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BaseActivity
import com.mitemex.hangzhoubanshi.domain.bean.DriverLicenseModel
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiRequest
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.NetworkScheduler

class DriverLisenceDetailsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar(true)
        setContentView(R.layout.activity_driver_lisence_details)
        initView()
        setClick()
    }

    private fun initView() {
        findViewById<TextView>(R.id.titlebarTitle).setText("驾驶证")
        val intent = intent
        var driverLicense = DriverLicenseModel()

        // The caller must use these exact extra keys, including the capitalised "QuasiDriveType";
        // a missing extra becomes null and leaves its TextView empty.
        driverLicense.certNo = intent.getStringExtra("certNo")
        driverLicense.userName = intent.getStringExtra("userName")
        driverLicense.issueDate = intent.getStringExtra("issueDate")
        driverLicense.valiDate = intent.getStringExtra("valiDate")
        driverLicense.quasiDriveType = intent.getStringExtra("QuasiDriveType")
        driverLicense.status = intent.getStringExtra("status")
        intent.getStringExtra("data")
        setData(driverLicense)

    }

    /**
     * Accepts null: each safe call then passes null to setText, which clears all six fields.
     */
    fun setData(data: DriverLicenseModel?) {
        findViewById<TextView>(R.id.driver_license_details_num).setText(data?.certNo)
        findViewById<TextView>(R.id.driver_license_details_type).setText(data?.quasiDriveType)
        findViewById<TextView>(R.id.driver_license_details_name).setText(data?.userName)
        findViewById<TextView>(R.id.driver_license_details_time).setText(data?.valiDate)
        findViewById<TextView>(R.id.driver_license_details_date).setText(data?.issueDate)
        findViewById<TextView>(R.id.driver_license_details_status).setText(data?.status)

    }

    private fun setClick() {
        findViewById<ImageView>(R.id.titlebarBack).setOnClickListener {
            finish()
        }
    }

    private fun getDataMsgjs(type: String) {
        val params = HashMap<String, Any>()
        // The request body is {"type": type}.
        params.put("type",type)
        ApiTrueClient.getInstance().service.getDataMsgjs(
                ApiRequest.getRequestBody(params)
        ).compose(NetworkScheduler.compose())
                .subscribe(object : ApiResponse<List<DriverLicenseModel>>(this) {
                    override fun success(data: List<DriverLicenseModel>?) {
                        if (data != null) {
                            // Only the first record is shown; the list must have at least one
                            // element, because get(0) on an empty list throws
                            // IndexOutOfBoundsException.
                            setData(data.get(0))
                        }
                    }

                    // Errors are ignored, so the fields keep the values taken from the Intent.
                    override fun failure(apiError: ApiError) {

                    }

                })
    }

}
