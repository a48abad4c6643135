package com.mitemex.hangzhoubanshi.tool.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * The "send code" button of the login pages. status is 0 while idle and 1 during the 60 s
 * countdown that start() begins; the text shows the seconds left. When the countdown ends or
 * stop() is called it returns to idle and the listener hears onCountdownFinish().
 */
class VerifyCodeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    interface CountdownInterface {
        fun onCountdownFinish()
    }

    var status = 0
        private set

    private var listener: CountdownInterface? = null
    private var timer: CountDownTimer? = null

    fun setListener(listener: CountdownInterface) {
        this.listener = listener
    }

    fun start() {
        timer?.cancel()
        status = 1
        isEnabled = false
        timer = object : CountDownTimer(COUNTDOWN_MILLIS, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                text = "${(millisUntilFinished + 999) / 1000}s后重新获取"
            }

            override fun onFinish() {
                reset()
            }
        }.start()
    }

    fun stop() {
        timer?.cancel()
        reset()
    }

    fun onDestroy() {
        timer?.cancel()
        timer = null
    }

    private fun reset() {
        timer = null
        status = 0
        isEnabled = true
        text = "重新获取"
        listener?.onCountdownFinish()
    }

    companion object {
        private const val COUNTDOWN_MILLIS = 60_000L
    }
}
