/*
 * Runs the real-name verification screen, which offers three routes: ID-card OCR followed by face
 * liveness, bank-card verification, and Alipay authorization. Each tap launches a child activity
 * under a fixed request code, and onActivityResult sends each result on to the next step. The name
 * and ID number gathered along the way are kept in fields, so a later tap can skip steps already
 * done. Every successful route ends at MegLiveOKActivity (request 1003) or the liveness result
 * (1002), after which this screen returns RESULT_OK and closes. A global isBank flag, read on
 * every result, can stop a completed step from moving on.
 */
package com.mitemex.hangzhoubanshi.mine.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BaseActivity
import com.mitemex.hangzhoubanshi.domain.bean.AlipayUserInfo
import com.mitemex.hangzhoubanshi.domain.bean.FaceReqOrderBean
import com.mitemex.hangzhoubanshi.domain.bean.InfoData
import com.mitemex.hangzhoubanshi.home.activity.AlipayRealFailedActivity
import com.mitemex.hangzhoubanshi.home.activity.AlipayRealNameActivity
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiRequest
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.NetworkScheduler
import com.mitemex.hangzhoubanshi.other.alipay.AlipayUtils
import com.mitemex.hangzhoubanshi.pages.h5.WebViewActivity
import com.mitemex.hangzhoubanshi.tool.user.UserUtil
import com.mitemex.hangzhoubanshi.tool.utils.GenerateSign
import com.mitemex.hangzhoubanshi.tool.utils.MegLiveStartActivity
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils
import com.mitemex.hangzhoubanshi.tool.utils.ToastTool
import com.mitemex.hangzhoubanshi.ui.activities.BankCardRealNameStartActivity
import com.mitemex.hangzhoubanshi.ui.activities.BankCardVerifyActivity
import com.mitemex.permission.DialogHelper
import com.megvii.meglive_sdk.manager.MegLiveManager
import com.megvii.newidcard.activity.OcrStartActivity
import com.megvii.newidcard.bean.OcrOfResultBean

/**
 * @Description  实名认证
 */
class RealNameActivity : BaseActivity() {

    /**
     * App signature computed once in initFace.
     */
    private var sign: String? = null
    private var megLiveManager: MegLiveManager? = null
    private var mName: String? = null
    private var mIdCard: String? = null
    /**
     * Null until fetchBusinessNo succeeds; while null, a face tap asks the server for a number
     * instead of opening OCR.
     */
    var mBusinessNo: String? = null
    /**
     * Copy of App.isBank, refreshed at the start of every onActivityResult. Empty or "0" lets a
     * finished verification move on; any other value only resets the global flag to "0" and keeps
     * this screen open.
     */
    private var isBack: String? = "0"
    private var alipayUtils: AlipayUtils? = null
    /**
     * "0" means only this screen closes on back; any other value also closes the current
     * WebViewActivity.
     */
    private var isH5ToReal: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar(true)
        setContentView(R.layout.activity_real_name)
        // Read before any listener runs because onBackPressed depends on it.
        isH5ToReal = intent.getStringExtra("isH5ToReal")
        initFace()
        findViewById<TextView>(R.id.new_title).setText(R.string.real_name)
        findViewById<RelativeLayout>(R.id.back_iv).setOnClickListener {
            onBackPressed()
        }
        findViewById<ImageView>(R.id.face).setOnClickListener {
            // The face tap has three outcomes: fetch a business number, run OCR if no identity is
            // known yet, or go straight to liveness when name and ID are already filled.
            if (mBusinessNo == null) {
                fetchBusinessNo()
            } else {
                // mName and mIdCard are filled by a passed OCR, a finished Alipay step or a
                // bank-card result, so after any of these the OCR step is skipped.
                if (mName == null || mIdCard == null) {
                    val intent = Intent(this, OcrStartActivity::class.java)
                    intent.putExtra("businessNo", mBusinessNo)
                    intent.putExtra("accessToken", SPUtils.getString("token", ""))
                    startActivityForResult(intent, 1001)
                } else {
                    val intent = Intent(this, MegLiveStartActivity::class.java)
                    intent.putExtra("idName", mName)
                    intent.putExtra("idNumber", mIdCard)
                    intent.putExtra("businessNo", mBusinessNo)
                    intent.putExtra("Source", "web")
                    startActivityForResult(intent, 1002)
                }
            }
        }
        findViewById<ImageView>(R.id.bank_card).setOnClickListener {
            startActivityForResult(Intent(this@RealNameActivity, BankCardRealNameStartActivity::class.java), 1004)
        }
        // Alipay chain: the server returns orderParam, authV2 starts authorization, the auth
        // listener calls doRealName, and showUserInfo opens the confirmation page under request
        // 4101.
        findViewById<ImageView>(R.id.tv_alipay).setOnClickListener {
            // 调取后台获取orderParam
            val hashMap = HashMap<String, Any>()
            ApiTrueClient.getInstance().service.getRealNameAlipaySign(ApiRequest.getRequestBody(hashMap))
                .compose(NetworkScheduler.compose())
                .subscribe(object : ApiResponse<Any>(this) {
                    override fun success(data: Any?) {
                        // The untyped response is checked for LinkedTreeMap, the type Gson uses
                        // for JSON objects; any other shape is ignored with no message.
                        if (data is LinkedTreeMap<*, *>) {
                            val orderParam = data["orderParam"].toString()
                            toAlipayAuth(orderParam)
                        }
                    }

                    override fun failure(apiError: ApiError) {
                        ToastTool.showToastInfo(this@RealNameActivity, "获取签名失败")
                    }
                })
        }
        // Created in onCreate so the auth listener is in place before any Alipay tap can reach
        // authV2.
        alipayUtils = AlipayUtils(this)
        alipayUtils?.setOnAuthListener { authCode ->
            // 获取用户信息
            doRealName(authCode ?: "")
        }
        UserUtil.updateUserInfoFormNetwork()
        // The privacy notice opens on every launch; cancel closes the whole screen, confirm only
        // dismisses the dialog.
        privateDialog()
    }

    private fun privateDialog() {
        val dialogHelper = DialogHelper(this)
        dialogHelper.showAlertDialog2("", "杭州城市大脑App需要您的姓名、证件号码、银行卡号进行实名认证，用于查询公积金、社保、小客车摇号、等政府性公共服务；同时，也能保障您的账号安全，避免身份信息被盗用。我们承诺对您的隐私数据予以保护。",
            "取消", "确定",
            View.OnClickListener {
                this.finish()
                dialogHelper.dismiss()
            }, View.OnClickListener {
                dialogHelper.dismiss()
            })
    }

    override fun onResume() {
        super.onResume()
        // Runs after each return from a child screen too, so a logout anywhere closes
        // verification.
        if (!App.getInstance().isLogin) {
            finish()
        }
    }

    private fun initFace() {
        megLiveManager = MegLiveManager.getInstance()
        megLiveManager?.setManifestPack(this, "com.mitemex.hangzhoubanshi")
        val currentTimeMillis = System.currentTimeMillis()
        val l = 1000L
        val startTime = currentTimeMillis / l
        // Both times are Unix seconds, valid for six minutes: for example, 1,700,000,000,123 ms
        // gives startTime 1,700,000,000 and expireTime 1,700,000,360.
        val expireTime = (System.currentTimeMillis() + 1000 * 60 * 6) / l
        sign = GenerateSign.appSign("YOUR_MEGVII_API_KEY", "YOUR_MEGVII_API_SECRET", startTime, expireTime)
    }


    /**
     * Swaps the Alipay auth code for the user's details; a request failure goes to the failure
     * screen.
     */
    private fun doRealName(authCode: String) {
        val hashMap = HashMap<String, Any>()
        hashMap["appauthcode"] = authCode
        ApiTrueClient.getInstance().service.getRealNameAlipayInfo(ApiRequest.getRequestBody(hashMap))
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<InfoData>(this) {
                override fun success(data: InfoData?) {
                    if (data != null) {
                        showUserInfo(data.alipayUserInfo)
                    }
                }

                override fun failure(apiError: ApiError) {
                    onFailedRealName()
                }
            })
    }

    fun onFailedRealName() {
        ToastTool.showToastInfo(this, "获取签名失败")
        startActivity(Intent(this, AlipayRealFailedActivity::class.java))
    }

    /**
     * Clears the shared newDetails before closing.
     */
    override fun onBackPressed() {
        App.getInstance().newDetails = null
        if (isH5ToReal!! == "0"){
            finish()
            pageFinishAnim(this)
        }else{
            val instance = WebViewActivity.instance
            instance?.finish()
            finish()
            pageFinishAnim(this)
        }
        super.onBackPressed()
    }

    /**
     * A response with no alipayUserInfo counts as a failure.
     */
    fun showUserInfo(data: AlipayUserInfo?) {
        if (data != null) {
            val intent = Intent(this, AlipayRealNameActivity::class.java)
            intent.putExtra("KEY_USER_INFO", data)
            startActivityForResult(intent, 4101)
        } else {
            onFailedRealName()
        }
    }

    fun toAlipayAuth(orderParam: String?) {
        alipayUtils?.authV2(orderParam)
    }

    /**
     * isBack is refreshed first so every branch below sees the current global flag.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        isBack = App.getInstance().isBank
        when (requestCode) {
            1002 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val status = data.getStringExtra("status")
                    // A "fail" status leaves the screen open so the user can tap again.
                    if (status != null && status == "fail") {

                    } else {
                        // 已经实名认证，退出该界面
                        if(TextUtils.isEmpty(isBack) || isBack!! == "0"){
                            ToastTool.showToastInfo(this, "人脸识别通过")
                            setResult(Activity.RESULT_OK)
                            finish()
                        }else{
                            App.getInstance().setIsBank("0")
                        }
                    }
                }
            }
            1001 -> {
                // Parsed before resultCode is checked; Gson returns null for a null string, so
                // leaving OCR without an ocrOfResult extra closes this screen.
                val ocrOfResultBean = Gson().fromJson(
                    data?.getStringExtra("ocrOfResult"),
                    OcrOfResultBean::class.java
                )
                if (ocrOfResultBean == null) {
                    finish()
                    return
                }
                if (resultCode == RESULT_OK) {
                    // Both checks must hold: face processing not "failed" and authentication
                    // "success". Otherwise nothing happens and the user can retry.
                    if (ocrOfResultBean.faceProcessResult != "failed" && "success" == ocrOfResultBean.authenResult) {
                        ToastTool.showToastInfo(this, "身份证验证通过")
                        // Stored so a later face tap skips OCR if liveness is interrupted.
                        mName = ocrOfResultBean.name
                        mIdCard = ocrOfResultBean.idCardNumber
                        val intent = Intent(this, MegLiveStartActivity::class.java)
                        intent.putExtra("idName", ocrOfResultBean.name)
                        intent.putExtra("idNumber", ocrOfResultBean.idCardNumber)
                        intent.putExtra("businessNo", mBusinessNo)
                        intent.putExtra("Source", "web")
                        startActivityForResult(intent, 1002)
                    }
                }
            }
            4101 -> {
               // 支付宝实名认证完成成功
                if(TextUtils.isEmpty(isBack) || isBack!! == "0"){
                    if (resultCode == RESULT_OK && data != null) {
                        // The confirmation page must return the same key; the cast assumes an
                        // AlipayUserInfo is present.
                        val userInfo = data.getSerializableExtra("KEY_USER_INFO") as AlipayUserInfo
                        mName = userInfo.userName
                        mIdCard = userInfo.certNo
                        val intent = Intent(this, MegLiveOKActivity::class.java)
                        startActivityForResult(intent, 1003)
                    }
                }else{
                    App.getInstance().setIsBank("0")
                }
            }
            // Any result from the final page, even a cancel, ends verification as successful.
            1003 -> {
                setResult(RESULT_OK)
                finish()
            }
            1004 -> {
                if (resultCode == RESULT_OK && data != null) {
                    if(TextUtils.isEmpty(isBack) || isBack!! == "0"){
                        mName = data.getStringExtra(BankCardVerifyActivity.EXTRA_NAME)
                        mIdCard = data.getStringExtra(BankCardVerifyActivity.EXTRA_IDNO)
                        val intent = Intent(this, MegLiveOKActivity::class.java)
                        // Records that this user completed bank-card verification.
                        SPUtils.saveString("MyBankCard","1")
                        startActivityForResult(intent, 1003)
                    }else{
                        App.getInstance().setIsBank("0")
                    }
                }
            }

            else -> {
                // Unknown request codes are only logged.
                Log.d("RealName", "other")
            }
        }
    }

    /**
     * Sends an empty object as the body and, on success, caches the id and opens OCR at once, so
     * the first face tap needs only one tap.
     */
    private fun fetchBusinessNo() {
        ApiTrueClient.getInstance().service.reqOrder(ApiRequest.getRequestBody(Any()))
            .compose(NetworkScheduler.compose()).subscribe(object : ApiResponse<FaceReqOrderBean?>(this) {
                override fun success(data: FaceReqOrderBean?) {
                    if (data != null) {
                        mBusinessNo = data.id
                        val intent = Intent(this@RealNameActivity, OcrStartActivity::class.java)
                        intent.putExtra("businessNo", data.id)
                        intent.putExtra("accessToken", SPUtils.getString("token", ""))
                        startActivityForResult(intent, 1001)
                    }
                }

                // Nothing is shown and mBusinessNo stays null, so the next face tap asks the
                // server again.
                override fun failure(apiError: ApiError) {}
            })
    }

}
