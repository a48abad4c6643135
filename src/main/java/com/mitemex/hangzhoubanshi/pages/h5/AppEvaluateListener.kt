/*
 * Handles the three buttons of the app evaluation dialog that RateTheAppAction shows. Each button
 * records a rate_app statistics event with the same fields except btnContent, which holds that
 * button's label. Praise also opens the app's store page, and debunk also opens a feedback page
 * through JumpUtils.
 */
package com.mitemex.hangzhoubanshi.pages.h5

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.mitemex.hangzhoubanshi.dialog.AppEvaluateDialog
import com.mitemex.hangzhoubanshi.tool.jump.JumpUtils
import com.mitemex.hangzhoubanshi.tool.statistic.StatisticAPI

import java.util.LinkedHashMap

internal class AppEvaluateListener(private val fragment: WebViewFragment) : AppEvaluateDialog.Listener {

    override fun praise() {
        val marketIntent = Intent(Intent.ACTION_VIEW)
        // The market scheme combined with this app's package name asks an installed store app to
        // show this app's details page.
        marketIntent.data = Uri.parse("market://details?id=" + fragment.requireContext().packageName)
        // NEW_TASK is required because the intent is started from the application context rather
        // than from an activity.
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        fragment.requireContext().applicationContext.startActivity(marketIntent)

        // LinkedHashMap keeps the fields in insertion order. logDateTime is the click time in
        // epoch milliseconds, and tab is fixed at "20" in all three events.
        val arguments: MutableMap<String, String> = LinkedHashMap()
        arguments["logDateTime"] = System.currentTimeMillis().toString()
        arguments["btnContent"] = "好评鼓励"
        arguments["tab"] = "20"
        arguments["sourceName"] = ""
        StatisticAPI.track("rate_app", arguments)
    }

    override fun debunk() {
        val context: Context = fragment.requireContext()
        // Goes through JumpUtils with the fragment's context instead of a raw intent like praise
        // uses.
        JumpUtils.jumpTo(context, "https://portal.example//h5/#/newFeedback")

        val arguments: MutableMap<String, String> = LinkedHashMap()
        arguments["logDateTime"] = System.currentTimeMillis().toString()
        arguments["btnContent"] = "我要吐槽"
        arguments["tab"] = "20"
        arguments["sourceName"] = ""
        StatisticAPI.track("rate_app", arguments)
    }

    override fun cancel() {
        val arguments: MutableMap<String, String> = LinkedHashMap()
        arguments["logDateTime"] = System.currentTimeMillis().toString()
        arguments["btnContent"] = "取消"
        arguments["tab"] = "20"
        arguments["sourceName"] = ""
        StatisticAPI.track("rate_app", arguments)
    }

}
