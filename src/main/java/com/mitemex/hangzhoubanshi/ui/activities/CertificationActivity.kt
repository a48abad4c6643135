/*
 * Fills a read-only profile screen from the shared App.instance.userInfo with the avatar, customer
 * name, certificate number and a label for the verification route, and adds a back arrow. initView
 * does all of this once. onCreate calls it after setContentView, so findViewById can find the
 * views, and later changes to userInfo appear only when the activity is created again.
 */
package com.mitemex.hangzhoubanshi.ui.activities

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BaseActivity
import com.mitemex.hangzhoubanshi.tool.utils.IdCardUtils
import com.mitemex.hangzhoubanshi.tool.utils.ImageUtils
import com.mitemex.hangzhoubanshi.tool.views.CornerImageView

class CertificationActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_certification)
        setStatusBar(true)
        initView()
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        // The avatar comes from userInfo.headPic and goes into the rounded CornerImageView, with
        // R.mipmap.head_my handed to ImageUtils beside the URL; because of the safe call, headPic
        // is null when userInfo is null.
        ImageUtils.loadUrl(
            this,
            App.instance.userInfo?.headPic,
            R.mipmap.head_my,
            findViewById<CornerImageView>(R.id.headerShow)
        )
        findViewById<TextView>(R.id.tv_username).text = App.instance.userInfo?.custName
        // A non-empty certType picks the second argument to IdCardUtils.getTrueIdCard: 0 for types
        // "0" and "5", and 1 for "1" to "4", "7", "8", "11" and "12". A non-empty certType outside
        // these matches no branch, so tv_cerno keeps the text it already had.
        if (!TextUtils.isEmpty(App.instance.userInfo?.certType)) {
            // TextUtils.isEmpty treats null as empty, so certType is non-null inside this block
            // and each equals comparison is a plain string match.
            if (App.instance.userInfo?.certType.equals("0")) {
                findViewById<TextView>(R.id.tv_cerno).text = IdCardUtils.getTrueIdCard(
                    App.instance.userInfo?.detailCertNo!!,
                    0
                )
            } else if (App.instance.userInfo?.certType.equals("1")) {
                findViewById<TextView>(R.id.tv_cerno).text = IdCardUtils.getTrueIdCard(
                    App.instance.userInfo?.detailCertNo!!,
                    1
                )
            } else if (App.instance.userInfo?.certType.equals("2")) {
                findViewById<TextView>(R.id.tv_cerno).text = IdCardUtils.getTrueIdCard(
                    App.instance.userInfo?.detailCertNo!!,
                    1
                )
            } else if (App.instance.userInfo?.certType.equals("3")) {
                findViewById<TextView>(R.id.tv_cerno).text = IdCardUtils.getTrueIdCard(
                    App.instance.userInfo?.detailCertNo!!,
                    1
                )
            } else if (App.instance.userInfo?.certType.equals("4")) {
                findViewById<TextView>(R.id.tv_cerno).text = IdCardUtils.getTrueIdCard(
                    App.instance.userInfo?.detailCertNo!!,
                    1
                )
            } else if (App.instance.userInfo?.certType.equals("5")) {
                findViewById<TextView>(R.id.tv_cerno).text = IdCardUtils.getTrueIdCard(
                    App.instance.userInfo?.detailCertNo!!,
                    0
                )
            } else if (App.instance.userInfo?.certType.equals("7")) {
                findViewById<TextView>(R.id.tv_cerno).text = IdCardUtils.getTrueIdCard(
                    App.instance.userInfo?.detailCertNo!!,
                    1
                )
            } else if (App.instance.userInfo?.certType.equals("8")) {
                findViewById<TextView>(R.id.tv_cerno).text = IdCardUtils.getTrueIdCard(
                    App.instance.userInfo?.detailCertNo!!,
                    1
                )
            } else if(App.instance.userInfo?.certType.equals("11")){
                findViewById<TextView>(R.id.tv_cerno).text = IdCardUtils.getTrueIdCard(
                    App.instance.userInfo?.detailCertNo!!,
                    1
                )
            }else if(App.instance.userInfo?.certType.equals("12")){
                findViewById<TextView>(R.id.tv_cerno).text = IdCardUtils.getTrueIdCard(
                    App.instance.userInfo?.detailCertNo!!,
                    1
                )
            }
        } else if (TextUtils.isEmpty(App.instance.userInfo?.detailCertNo)) {
            // certType is empty and detailCertNo is null or empty, so the number field is
            // blanked.
            findViewById<TextView>(R.id.tv_cerno).text = ""
        } else {
            // This branch is reached when certType is null or empty but a certificate number
            // exists, and it formats the number with argument 1, like most listed types.
            findViewById<TextView>(R.id.tv_cerno).text = IdCardUtils.getTrueIdCard(
                App.instance.userInfo?.detailCertNo!!,
                1
            )
        }

        // The elvis operator turns a null identityType into "", which blanks the label. "1" to "7"
        // each map to a fixed label, and any other value, such as "8", gets the generic label in
        // the else branch instead of being left unchanged.
        when (App.instance.userInfo!!.identityType ?: "") {
            "" -> findViewById<TextView>(R.id.tv_certification_type).text = ""
            "1" -> findViewById<TextView>(R.id.tv_certification_type).text = "身份证认证"
            "2" -> findViewById<TextView>(R.id.tv_certification_type).text = "银行卡认证"
            "3" -> findViewById<TextView>(R.id.tv_certification_type).text = "市民卡认证"
            "4" -> findViewById<TextView>(R.id.tv_certification_type).text = "支付宝认证"
            "5" -> findViewById<TextView>(R.id.tv_certification_type).text = "湖州公交认证"
            "6" -> findViewById<TextView>(R.id.tv_certification_type).text = "浙里办认证"
            "7" -> findViewById<TextView>(R.id.tv_certification_type).text = "城市大脑高级认证"
            else ->  findViewById<TextView>(R.id.tv_certification_type).text = "已认证"
        }

        // The back arrow only finishes the activity and sets no result for the caller.
        findViewById<ImageView>(R.id.about_us_ivBack)!!.setOnClickListener {
            finish()
        }
    }
}
