/*
 * Shows one guide tab passed in the "guideItem" intent extra, an ItemTabsMessage whose
 * HTML-decoded name picks the layout and whose value holds the content, with the "guideCode"
 * string extra deciding whether there is content. The layout has three views: an image view, a
 * list (tv_guide_item_detail, given a LinearLayoutManager and adapter) and a text view, and each
 * case switches their visibility. API N and above use Html.fromHtml with a flag; older devices use
 * the single-argument form. Both paths then set the screen title from the tab name and make the
 * back button finish the activity.
 */
package com.mitemex.hangzhoubanshi.ui.activities

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.domain.bean.ItemTabsMessage
import com.mitemex.hangzhoubanshi.domain.bean.NewWorkDetailModule
import com.mitemex.hangzhoubanshi.home.adapter.GuideDetailsItemAdapter
import com.mitemex.hangzhoubanshi.tool.utils.ImageUtils

import kotlinx.android.synthetic.main.activity_guide_item_detail.*

class GuideItemDetailActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guide_item_detail)
        initView()
    }

    fun initView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The cast needs the extra to be present and of this type; otherwise it throws here
            // and onCreate ends before any view is filled.
            val serializableExtra: ItemTabsMessage = intent.getSerializableExtra("guideItem") as ItemTabsMessage
            // Decoding the name strips tags and entities, so the comparisons below are made
            // against plain text.
            val tabTitle: String = Html.fromHtml(serializableExtra.name.toString(), Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH).toString()
            //不同子界面
            if (tabTitle == "办理流程") {

                tv_guide_item_detail.visibility = View.GONE
                tv_guide_item_detail_iv.visibility = View.VISIBLE
                tv_guide_item_detail_tv.visibility = View.GONE
                // Calling toString on a missing extra gives the text "null", so an absent
                // guideCode takes the else branch instead of throwing.
                val code: String = intent.getStringExtra("guideCode").toString()
                // For the "办理流程" tab, only "1" loads content; any other code, e.g. "2", shows the
                // "空" placeholder.
                if (code == "1") {
                    val url = intent.getSerializableExtra("guideItem") as ItemTabsMessage
                    // When the value is empty, no load starts and the image view stays visible but
                    // blank.
                    if (!TextUtils.isEmpty(url.value))
                        // The URL is HTML-decoded before it is loaded, so entities such as &amp;
                        // are turned into plain characters first.
                        ImageUtils.loadUrl(this,
                                Html.fromHtml(((intent.getSerializableExtra("guideItem") as ItemTabsMessage).value.toString())
                                        , Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH).toString()
                                , 0,
                                tv_guide_item_detail_iv)
                } else {
                    tv_guide_item_detail_iv.visibility = View.GONE
                    tv_guide_item_detail.visibility = View.GONE
                    tv_guide_item_detail_tv.visibility = View.VISIBLE
                    tv_guide_item_detail_tv.text = "空"
                }
            } else {
                tv_guide_item_detail_iv.visibility = View.GONE
                tv_guide_item_detail.visibility = View.VISIBLE
                tv_guide_item_detail_tv.visibility = View.GONE


                val code: String = intent.getStringExtra("guideCode").toString()
                // Other tabs check the opposite way: only "0" shows the placeholder, so a code of
                // "2" shows the placeholder on the "办理流程" tab but real content here.
                if (code == "0") {
                    tv_guide_item_detail.visibility = View.GONE
                    tv_guide_item_detail_tv.visibility = View.VISIBLE
                    tv_guide_item_detail_tv.text = "空"

                } else {

                    // The raw value is passed to Gson without HTML decoding.
                    val itemStr: String = (intent.getSerializableExtra("guideItem") as ItemTabsMessage).value.toString()
                    val tabTitle: String = Html.fromHtml((intent.getSerializableExtra("guideItem") as ItemTabsMessage).name.toString(), Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH).toString()
                    //不同子界面
                    if (tabTitle == "受理时间/地点") {
                        val gson = Gson()

                        // The anonymous TypeToken subclass keeps the generic type, so Gson builds
                        // NewWorkDetailModule elements instead of plain maps.
                        val typeToken = object : TypeToken<ArrayList<NewWorkDetailModule>>() {

                        }

                        // Malformed JSON throws JsonSyntaxException, and an empty or JSON null
                        // string gives null.
                        val newWorkList = gson.fromJson<ArrayList<NewWorkDetailModule>>(itemStr, typeToken.getType())
                        val mAdapter = GuideDetailsItemAdapter(newWorkList)
                        tv_guide_item_detail.layoutManager = LinearLayoutManager(this)
                        tv_guide_item_detail.adapter = mAdapter
                    } else {
                        val x: Spanned = Html.fromHtml((intent.getSerializableExtra("guideItem") as ItemTabsMessage).value.toString(), Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH)
                        tv_guide_item_detail_iv.visibility = View.GONE
                        tv_guide_item_detail.visibility = View.GONE
                        tv_guide_item_detail_tv.visibility = View.VISIBLE
                        // Turns a literal backslash-n pair into a line break, so the value a\nb
                        // (written with a real backslash) shows as two lines.
                        tv_guide_item_detail_tv.text = x.toString().replace("\\n", "\n")
                    }

                }
            }

        } else {

            // Before API N, the single-argument fromHtml is used, with the platform's default
            // line-break handling.
            val tabTitle: String = Html.fromHtml((intent.getSerializableExtra("guideItem") as ItemTabsMessage).name.toString()).toString()
            if (tabTitle == "办理流程") {

                // In this branch, the text view's visibility is left unchanged.
                tv_guide_item_detail.visibility = View.GONE
                tv_guide_item_detail_iv.visibility = View.VISIBLE
                val code: String = intent.getStringExtra("guideCode").toString()
                if (code == "1") {
                    val url = intent.getSerializableExtra("guideItem") as ItemTabsMessage
                    if (!TextUtils.isEmpty(url.value))
                        ImageUtils.loadUrl(this,
                                Html.fromHtml(((intent.getSerializableExtra("guideItem") as ItemTabsMessage).value.toString())
                                ).toString()
                                , 0,
                                tv_guide_item_detail_iv)
                } else {
                    tv_guide_item_detail_iv.visibility = View.GONE
                    tv_guide_item_detail.visibility = View.GONE
                    tv_guide_item_detail_tv.visibility = View.VISIBLE
                    tv_guide_item_detail_tv.text = "空"
                }
            } else {
                tv_guide_item_detail_iv.visibility = View.GONE
                tv_guide_item_detail.visibility = View.VISIBLE
                // Decoded ahead of time, but used only by the text case below.
                val html: Spanned = Html.fromHtml((intent.getSerializableExtra("guideItem") as ItemTabsMessage).value.toString())
                val code: String = intent.getStringExtra("guideCode").toString()
                // Here the time/place tab with a code other than "0" is parsed as a JSON list;
                // other tabs show their value as text.
                if (code != "0" && tabTitle == "受理时间/地点") {
                    val itemStr: String = (intent.getSerializableExtra("guideItem") as ItemTabsMessage).value.toString()

                    val gson = Gson()

                    val typeToken = object : TypeToken<ArrayList<NewWorkDetailModule>>() {

                    }

                    val newWorkList = gson.fromJson<ArrayList<NewWorkDetailModule>>(itemStr, typeToken.getType())
                    val mAdapter = GuideDetailsItemAdapter(newWorkList)
                    tv_guide_item_detail.layoutManager = LinearLayoutManager(this)
                    tv_guide_item_detail.adapter = mAdapter
                } else if (code != "0") {
                    tv_guide_item_detail.visibility = View.GONE
                    tv_guide_item_detail_tv.visibility = View.VISIBLE
                    tv_guide_item_detail_tv.text = html.toString().replace("\\n", "\n")
                }
            }

        }
        // Runs after either API path, so every case gets the decoded tab name as its title.
        guide_details_tvTitle.text = Html.fromHtml(
                (intent.getSerializableExtra("guideItem") as ItemTabsMessage).name.toString()
        )
        guide_details_ivBack.setOnClickListener {
            finish()
        }
    }
}
