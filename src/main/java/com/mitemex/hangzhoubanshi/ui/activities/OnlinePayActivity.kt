/*
 * Lets the user pick one of three payment methods, shows the amount on the pay button, and counts
 * down a fifteen-minute payment window. Taps go through onClick. Each of the three row and
 * checkbox pairs calls its matching *Click method, which keeps one box checked and rewrites the
 * button label. The pay button goes through payOrder to payOnline. One Handler carries two
 * messages: what=1 runs one setTime tick each second while run is true, and what=0 finishes the
 * screen. onDestroy clears run and the queue so neither fires afterwards.
 */
package com.mitemex.hangzhoubanshi.ui.activities

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.tool.utils.ToastTool
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity

class OnlinePayActivity : RxAppCompatActivity(), View.OnClickListener {
    private var payType = "" //支付方式
    private var api: IWXAPI? = null
    /**
     * Remaining payment time in milliseconds. It starts at 900000 (15 minutes) and drops by 1000
     * on each tick.
     */
    private var time = 15 * 60 * 1000.toLong()
    /**
     * Gates the countdown; ticks only call setTime while this is true, and it is cleared on
     * timeout or in onDestroy.
     */
    private var run = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_online_pay)
        initView()
        initData()
    }

    private fun initData() {
        run = true
        handler.sendEmptyMessage(1)
    }

    private fun initView() {
        // Wechat is preselected here, so payType is already non-empty before any click can reach
        // payOrder.
        payType = "wx"
        if (!findViewById<CheckBox>(R.id.cbWechat).isChecked) findViewById<CheckBox>(R.id.cbWechat).isChecked = true
        findViewById<TextView>(R.id.toPay).text = "微信支付${findViewById<TextView>(R.id.payText).text}元"
        findViewById<TextView>(R.id.toPay).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llWechat).setOnClickListener(this)
        findViewById<CheckBox>(R.id.cbWechat).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llAlipay).setOnClickListener(this)
        findViewById<CheckBox>(R.id.cbAli).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llCitizen).setOnClickListener(this)
        findViewById<CheckBox>(R.id.cbCitizen).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)
    }

    private fun payOrder() {
        if (TextUtils.isEmpty(payType)) {
            ToastTool.showToastInfo(this, "请选择支付方式")
            return
        }
        payOnline()
    }

    private fun payOnline() {
        ToastTool.showToastInfo(this, "支付成功")
        setResult(RESULT_OK, Intent().putExtra("extra_ylbsdk_result", "ok"))
        // Message 0 finishes the activity one second after the result is set and the toast is
        // shown.
        handler.sendEmptyMessageDelayed(0, 1000)
    }

    /**
     * Message 0 closes the screen. Message 1 is one countdown tick and is ignored once run is
     * false, so a queued tick cannot restart a stopped countdown.
     */
    var handler = Handler { msg ->
        if (msg.what == 0) {
            finish()
        } else if (msg.what == 1) {
            if (run) {
                setTime()
            }
        }
        false
    }

    override fun onDestroy() {
        run = false
        // Removing all queued messages keeps both a pending tick and a pending delayed finish from
        // running on a destroyed activity.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.toPay -> payOrder()
            R.id.cbWechat, R.id.llWechat -> wechatClick()
            R.id.cbAli, R.id.llAlipay -> aliPayClick()
            R.id.cbCitizen, R.id.llCitizen -> citizenClick()
            R.id.ivBack -> finish()
            else -> {
            }
        }
    }

    private fun citizenClick() {
        // Returns early if citizen is already selected. Otherwise it checks the box, because a row
        // tap does not toggle it, unchecks the other two, and relabels the button with the amount
        // from payText.
        if ("citizen" == payType) return
        payType = "citizen"
        if (!findViewById<CheckBox>(R.id.cbCitizen).isChecked) findViewById<CheckBox>(R.id.cbCitizen).isChecked = true
        findViewById<CheckBox>(R.id.cbWechat).isChecked = false
        findViewById<CheckBox>(R.id.cbAli).isChecked = false
        findViewById<TextView>(R.id.toPay).text = "市民卡支付${findViewById<TextView>(R.id.payText).text}元"
    }

    private fun aliPayClick() {
        // Same steps as citizenClick, with Alipay as the selected method.
        if ("alipay" == payType) return
        payType = "alipay"
        if (!findViewById<CheckBox>(R.id.cbAli).isChecked) findViewById<CheckBox>(R.id.cbAli).isChecked = true
        findViewById<CheckBox>(R.id.cbCitizen).isChecked = false
        findViewById<CheckBox>(R.id.cbWechat).isChecked = false
        findViewById<TextView>(R.id.toPay).text = "支付宝支付${findViewById<TextView>(R.id.payText).text}元"
    }

    private fun wechatClick() {
        // Same steps as citizenClick, with Wechat as the selected method.
        if ("wx" == payType) return
        payType = "wx"
        if (!findViewById<CheckBox>(R.id.cbWechat).isChecked) findViewById<CheckBox>(R.id.cbWechat).isChecked = true
        findViewById<CheckBox>(R.id.cbCitizen).isChecked = false
        findViewById<CheckBox>(R.id.cbAli).isChecked = false
        findViewById<TextView>(R.id.toPay).text = "微信支付${findViewById<TextView>(R.id.payText).text}元"
    }

    private fun setTime() {
        // Whole seconds are used throughout, so the screen switches to the timeout text once fewer
        // than 1000 ms remain and stops further ticks.
        if (time / 1000 <= 0) {
            findViewById<TextView>(R.id.resultTime).text = "支付超时"
            run = false
            return
        }
        // Under a minute the minutes part is fixed at 00. From a minute up, minutes are whole
        // seconds divided by 60 with no zero padding, so 900000 shows 15:00 and 425000 shows 7:05.
        if (time / 1000 < 60) {
            val s = "%02d".format((time / 1000 % 60).toInt())
            findViewById<TextView>(R.id.resultTime).text = "支付剩余时间00:$s"
        } else {
            val s = "%02d".format((time / 1000 % 60).toInt())
            val m = (time / 1000).toInt() / 60
            findViewById<TextView>(R.id.resultTime).text = "支付剩余时间$m:$s"
        }
        // Decrements, then re-posts message 1 so the next tick lands about one second later; this
        // chain is the only thing driving the countdown.
        time -= (1000).toLong()
        handler.sendEmptyMessageDelayed(1, 1000)
    }
}
