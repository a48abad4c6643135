/*
 * Starts the bank-card real-name flow. On creation a consent dialog explains why name, ID number
 * and card number are needed. The verification itself runs in BankCardRealNameActivity, started
 * with request code 1004. Whatever that screen returns, this one posts a RealNameEvent on RxBus,
 * forwards the result code and data to its own caller and finishes.
 */
package com.mitemex.hangzhoubanshi.ui.activities

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BaseActivity
import com.mitemex.hangzhoubanshi.other.rxbus.RxBus
import com.mitemex.hangzhoubanshi.tool.event.RealNameEvent
import com.mitemex.permission.DialogHelper

class BankCardRealNameStartActivity: BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar(true)//设置状态栏
        setContentView(R.layout.activity_bankcard_realname_start)
        val new_title = findViewById<TextView>(R.id.new_title)
        new_title.text = "实名认证-银行卡验证"
        val back_iv = findViewById<RelativeLayout>(R.id.back_iv)
        back_iv.setOnClickListener {
            this.finish()
        }

        val btn = findViewById<Button>(R.id.btn)
        btn.setOnClickListener {
            startActivityForResult(Intent(this@BankCardRealNameStartActivity,BankCardRealNameActivity::class.java),1004)
        }

        // The dialog appears on every open; cancel finishes this screen, while confirm only
        // dismisses the dialog.
        privateDialog()
    }

    private fun privateDialog() {
        val permissionHelper = DialogHelper(this)
        permissionHelper.showAlertDialog2(
            "",
            "杭州城市大脑App需要您的姓名、证件号码、银行卡号进行实名认证，用于查询公积金、社保、小客车摇号、等政府性公共服务；同时，也能保障您的账号安全，避免身份信息被盗用。我们承诺对您的隐私数据予以保护。",
            "取消", "确定",
            { v ->
                this.finish()
                permissionHelper.dismiss()
            },
            { v ->
                permissionHelper.dismiss()
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The RealNameEvent is posted with true for any result code; the result code itself is
        // passed on unchanged through setResult.
        if(requestCode==1004){
            val intanceBus = RxBus.getIntanceBus()!!
            intanceBus.post(RealNameEvent(true,""))
            this.setResult(resultCode,data)
            finish()
        }
    }
}
