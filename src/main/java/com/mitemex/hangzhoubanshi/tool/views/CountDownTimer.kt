/*
 * Abstract countdown driven by a Handler. start fixes an end time and posts a message, and each
 * handled message calls onTick or onFinish and reposts itself until time runs out or cancel is
 * called. start, cancel and message handling all lock the same timer instance, so a cancel cannot
 * interleave with a tick.
 */
package com.mitemex.hangzhoubanshi.tool.views

import android.os.Handler
import android.os.Message
import android.os.SystemClock

abstract class CountDownTimer(millisInFuture: Long, countDownInterval: Long) {
    private var mMillisInFuture = 0L
    private var mCountdownInterval = 0L
    private var mStopTimeInFuture: Long = 0
    private var mCancelled = false
    private val mHandler: Handler

    init {
        mMillisInFuture = millisInFuture
        mCountdownInterval = countDownInterval
        // Handler() binds to the constructing thread's Looper, so the timer must be built on a
        // thread that has one, and callbacks run there.
        mHandler = object : Handler() {
            override fun handleMessage(msg: Message) {
                synchronized(this@CountDownTimer) {
                    if (mCancelled) {
                        return
                    }
                    val millisLeft: Long = mStopTimeInFuture - SystemClock.elapsedRealtime()
                    if (millisLeft <= 0) {
                        onFinish()
                    } else if (millisLeft < mCountdownInterval) {
                        // Less than one interval is left, so it waits out the remainder without
                        // another onTick.
                        sendMessageDelayed(obtainMessage(MSG), millisLeft)
                    } else {
                        val lastTickStart: Long = SystemClock.elapsedRealtime()
                        onTick(millisLeft)
                        var delay: Long =
                            lastTickStart + mCountdownInterval - SystemClock.elapsedRealtime()
                        // Skips missed ticks when onTick ran long: an interval of 1000 and an
                        // onTick of 2300 ms give -1300, then -300, then 700.
                        while (delay < 0) delay += mCountdownInterval
                        sendMessageDelayed(obtainMessage(MSG), delay)
                    }
                }
            }
        }
    }

    @Synchronized
    fun cancel() {
        mCancelled = true
        mHandler.removeMessages(MSG)
    }

    @Synchronized
    fun start(): CountDownTimer {
        mCancelled = false
        if (mMillisInFuture <= 0) {
            // A non-positive duration calls onFinish at once inside start, with no onTick.
            onFinish()
            return this
        }
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture
        mHandler.sendMessage(mHandler.obtainMessage(MSG))
        return this
    }

    /**
     * Takes effect only on the next start, because the end time is computed there.
     */
    fun setMillisInFuture(millisInFuture: Long) {
        mMillisInFuture = millisInFuture
    }

    abstract fun onTick(millisUntilFinished: Long)
    abstract fun onFinish()

    companion object {
        private const val _MSG = 1
        private val MSG = _MSG
    }
}
