/*
 * Shows the detail page for one item whose id and name arrive as Intent extras. onCreate reads
 * them, wires the back and collect buttons, and sets up the guide RecyclerView. getData then sends
 * two requests with the same {"itemId"} body: one returns the ItemTabs view and collection flag,
 * which showData turns into text fields, row click listeners and adapter entries; the other
 * supplies deptId, which adding a collection needs. The collect button goes through addCollect or
 * deleteCollect, which flip isCollected only on success, while the add* builders append expandable
 * rows to detailLayout and share totalPos and showPos to keep at most one row open.
 */
package com.mitemex.hangzhoubanshi.ui.activities

import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BaseActivity
import com.mitemex.hangzhoubanshi.domain.bean.ItemTabs
import com.mitemex.hangzhoubanshi.domain.bean.ItemTabsMessage
import com.mitemex.hangzhoubanshi.domain.bean.TaskShowDetail
import com.mitemex.hangzhoubanshi.domain.bean.WorkDetailsTab
import com.mitemex.hangzhoubanshi.domain.bean.WorkHelp
import com.mitemex.hangzhoubanshi.domain.bean.WorkMaterial
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiRequest
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.NetworkScheduler
import com.mitemex.hangzhoubanshi.tool.utils.ImageUtils
import com.mitemex.hangzhoubanshi.tool.utils.ToastTool
import com.mitemex.hangzhoubanshi.tool.views.ExpandLayout
import com.mitemex.hangzhoubanshi.tool.views.FullyLinearLayoutManager
import com.mitemex.hangzhoubanshi.tool.views.ZoomImageView
import com.mitemex.hangzhoubanshi.ui.adapters.GuideDetailAdapter
import com.mitemex.hangzhoubanshi.ui.adapters.WorkDetailsExpandableListAdapter

import kotlinx.android.synthetic.main.activity_work_detail.*

class WorkDetailActivity : BaseActivity() {

    // Last ItemTabs from the view request; assigned only when the response carries a non-null
    // simpleView.
    var detail: ItemTabs? = null
    // Filled by the getTaskShowDetail response and null until then; the collect guard refuses to
    // add while it is null.
    var deptId: Int? = null
    // Next row index handed out by the add* builders: each tags its row with the current value,
    // then increments. The click handlers look rows up by this tag in detailLayout, so tags must
    // match child positions there.
    var totalPos = 0

    private var expandableListView: ExpandableListView? = null
    private var myAdapter: WorkDetailsExpandableListAdapter? = null
    private var groupData: ArrayList<String>? = null
    private var childdatas: ArrayList<String>? = null
    // Taken from the launching Intent; 0 means the extra was missing or invalid.
    var itemId: Long? = 0
    private lateinit var guideItemAdapter: GuideDetailAdapter
    // Backing list handed to guideItemAdapter by reference; showData clears and refills this same
    // instance, so it must not be reassigned.
    private var guideItemList: MutableList<ItemTabsMessage> = arrayListOf()
    // A space, a backslash and the letter n as literal characters, not a newline. This matches the
    // escaped form the acceptAddressInfo click handler writes.
    private val SEP1 = " \\n"

    // Local mirror of the server's collection flag; decides which request the collect button sends
    // and drives collect.isSelected.
    var isCollected: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar(true)

        setContentView(R.layout.activity_work_detail)
        // getLongExtra returns the default 0 when the extra is absent, so a missing id reaches the
        // 0L check below.
        itemId = intent.getLongExtra("itemId", 0)
        var itemName = intent.getStringExtra("itemName")
        work_details_tv.text = itemName

        // finish() does not return from onCreate, so the setup and getData calls below still run
        // after the toast.
        if (itemId != null && itemId!! == 0L) {
            ToastTool.showToastInfo(this, "参数错误")
            finish()
        }

        // Listeners are attached before any response arrives; the collect guard handles taps made
        // before deptId or the collection flag are known.
        setClickEvent()

        initView()
        getData(itemId!!)
    }

    private fun initView() {

        rcv_work_detail.layoutManager = FullyLinearLayoutManager(this)
        rcv_work_detail.setHasFixedSize(true)
        rcv_work_detail.isNestedScrollingEnabled = false
        guideItemAdapter = GuideDetailAdapter(guideItemList)
        // Tapping an entry whose name contains "电话" does nothing; any other entry opens
        // GuideItemDetailActivity with the tapped ItemTabsMessage as the "guideItem" extra. A null
        // name throws at the !!.
        guideItemAdapter.setOnItemClickListener { _, _, position ->

            val guideItem = guideItemList!!.get(position)
            if (!(guideItem.name!!.contains("电话"))) {
                startActivity(
                    Intent(
                        this,
                        GuideItemDetailActivity::class.java
                    ).putExtra("guideItem", guideItemList!!.get(position))
                )
            }
        }
        rcv_work_detail.adapter = guideItemAdapter
    }

    // Both requests share one body and complete independently, in either order. detail, the
    // collection flag and deptId are each set by whichever response carries them.
    private fun getData(itemId: Long) {
        val map = HashMap<String, Any>()
        map["itemId"] = itemId

        ApiTrueClient.getInstance().service.itemgetView(ApiRequest.getRequestBody(map))
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<WorkDetailsTab>(this) {
                override fun success(data: WorkDetailsTab?) {
                    // Without simpleView nothing is rendered, but the collection flag below is
                    // still applied; a null data object throws at data!!.
                    if (data?.simpleView != null) {
                        detail = data?.simpleView!!
                        showData(data?.simpleView!!)
                    }
                    // Only 0 and 1 change isCollected; any other value leaves the previous state,
                    // which is still pushed to the button.
                    if (data!!.isCollected == 0) {
                        isCollected = false
                    } else if (data.isCollected == 1) {
                        isCollected = true

                    }
                    collect.isSelected = isCollected
                }
                override fun failure(apiError: ApiError) {

                }
            })

        ApiTrueClient.getInstance().service.getTaskShowDetail(ApiRequest.getRequestBody(map))
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<TaskShowDetail>(this) {
                override fun success(data: TaskShowDetail?) {
                    if (data != null) {
                        // deptId may still be null here if the response lacks it, keeping the
                        // add-collection path blocked.
                        deptId = data?.deptId
                    }
                }
                override fun failure(apiError: ApiError) {

                }
            })

    }

    // Refills the adapter with at most one entry (linkTel) and sets the four tab text fields. It
    // also attaches click listeners to five rows, each opening GuideItemDetailActivity with a
    // "guideItem" extra and a "guideCode" of "1" when there is content or "0" when there is not.
    // The listeners capture data and read its fields at click time.
    fun showData(data: ItemTabs) {
        guideItemList!!.clear()

        if (data.linkTel != null) {
            guideItemList!!.add(data.linkTel!!)
        }

        shoulishijian_rl.setOnClickListener {
            var intent = Intent(
                this,
                GuideItemDetailActivity::class.java
            )
            // The replace below changes data.acceptAddressInfo itself, so every later reader of
            // that object sees the escaped text. For example, "a" + newline + "b" becomes "a",
            // backslash, "n", "b". A second click finds no real newlines left and leaves the text
            // unchanged.
            intent.putExtra("guideItem", data.acceptAddressInfo)

            data.acceptAddressInfo?.value =
                data.acceptAddressInfo?.value?.replace("\n", "\\n")
            if (data.acceptAddressInfo?.value != null) {
                intent.putExtra("guideCode", "1")
            } else {
                intent.putExtra("guideCode", "0")
            }
            startActivity(intent)
        }
        shenpitiaojian_rl.setOnClickListener {
            var intent = Intent(
                this,
                GuideItemDetailActivity::class.java
            )
            intent.putExtra("guideItem",  data.applyCondition)
            data.applyCondition?.value
            if (data.applyCondition?.value != null){
                intent.putExtra("guideCode", "1")
            } else {
                intent.putExtra("guideCode", "0")
            }
            startActivity(intent)
        }
        shenbaocailiao_rl.setOnClickListener {
            var intent = Intent(
                this,
                GuideItemDetailActivity::class.java
            )

            ListToString(data.material).value
            // ListToString builds a fresh message on each call; its value "1" is the placeholder
            // for "no named materials", so guideCode is "0" exactly in that case.
            intent.putExtra("guideItem", ListToString(data.material))

            if (ListToString(data.material).value == "1") {
                intent.putExtra("guideCode", "0")
            } else {
                intent.putExtra("guideCode", "1")
            }
            startActivity(intent)
        }

        banliliucheng_rl.setOnClickListener {
            var intent = Intent(
                this,
                GuideItemDetailActivity::class.java
            )
            intent.putExtra("guideItem",  data.flow)

            // Unlike the other rows, flow also needs a non-empty value: an empty string gives "0"
            // here, while an empty applyCondition or lawBasis value still gives "1".
            if (data.flow?.value != null && !TextUtils.isEmpty(data.flow?.value)) {
                intent.putExtra("guideCode", "1")
            } else {
                intent.putExtra("guideCode", "0")

            }

            startActivity(intent)
        }

        fadingyiju_rl.setOnClickListener {
            var intent = Intent(
                this,
                GuideItemDetailActivity::class.java
            )
            intent.putExtra("guideItem",  data.lawBasis)

            if (data.lawBasis?.value != null ) {
                intent.putExtra("guideCode", "1")
            } else {
                intent.putExtra("guideCode", "0")

            }

            startActivity(intent)
        }



        // A field is written only when its tab object exists; a present tab with a null value sets
        // empty text.
        if (data.anticipateDay != null) {
            tv_anticipateDay_value.text = data.anticipateDay!!.value
        }
        if (data.xingzhenxdrxz != null) {
            tv_xingzhenxdrxz_value.text = data.xingzhenxdrxz!!.value
        }
        if (data.promiseDay != null) {
            tv_promiseDay_value.text = data.promiseDay!!.value
        }
        if (data.chargeFlag != null) {
            tv_charge_flags_value.text = data.chargeFlag!!.value
        }


        // Needed because guideItemList was changed in place above.
        guideItemAdapter.notifyDataSetChanged()

    }

    // Builds one row with a fixed heading and one TextView per help entry. Each TextView shows the
    // entry's title followed by its HTML-parsed content, joined as plain text. A null or empty
    // list adds nothing and consumes no totalPos index.
    private fun addHelpList(helpList: ArrayList<WorkHelp>?) {
        if (helpList != null && helpList.size != 0) {
            val inflate = layoutInflater.inflate(R.layout.item_work_detail, null)
            val itemWorkDetail: LinearLayout = inflate.findViewById(R.id.itemWorkDetail)
            val detailName: TextView = inflate.findViewById(R.id.detailName)
            val expandArrow: ImageView = inflate.findViewById(R.id.expandArrow)
            val expandLayout: ExpandLayout = inflate.findViewById(R.id.expandLayout)
            val expandDetail: LinearLayout = inflate.findViewById(R.id.expandDetail)
            val divider: View = inflate.findViewById(R.id.divider)

            detailName.text = "常见问题解答"
            expandLayout.initExpand(false)
            for (bean in helpList) {
                val textView = TextView(this@WorkDetailActivity)
                // FROM_HTML_MODE_COMPACT needs API 24 (N); older devices use the one-argument
                // fromHtml.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    textView.text = bean.title + (Html.fromHtml(
                        bean.content,
                        Html.FROM_HTML_MODE_COMPACT
                    ))
                } else {
                    textView.text = bean.title + (Html.fromHtml(bean.content))
                }
                expandDetail.addView(textView)
            }

            // The tap handler first collapses the previously open row, found by index showPos in
            // detailLayout, and resets its divider and arrow. It then toggles this row and records
            // or clears showPos. Example: with row 0 open, tapping row 2 closes 0 and opens 2
            // (showPos = 2). Tapping row 2 again skips the first step, closes it and sets showPos
            // = -1.
            itemWorkDetail.tag = totalPos++
            itemWorkDetail.setOnClickListener { view ->
                if (showPos != -1) {
                    if (showPos != view.tag as Int) {
                        val lastExpandLayout: ExpandLayout =
                            detailLayout.getChildAt(showPos).findViewById(R.id.expandLayout)
                        val lastDivider: View =
                            detailLayout.getChildAt(showPos).findViewById(R.id.divider)
                        val lastExpandArrow: ImageView =
                            detailLayout.getChildAt(showPos).findViewById(R.id.expandArrow)

                        lastExpandLayout.toggleExpand()
                        lastDivider.visibility = View.VISIBLE
                        rotationExpandIcon(90f, 0f, lastExpandArrow)
                    }
                }

                expandLayout.toggleExpand()
                if (expandLayout.isExpand) {
                    divider.visibility = View.GONE
                    rotationExpandIcon(0f, 90f, expandArrow)
                    showPos = view.tag as Int
                } else {
                    divider.visibility = View.VISIBLE
                    rotationExpandIcon(90f, 0f, expandArrow)
                    showPos = -1
                }
            }

            // Appending here gives the row the child index that the tag above must equal for the
            // lookup by showPos to work.
            detailLayout.addView(inflate)
        }
    }

    // Builds one row whose body is the phone number, underlined and blue. A tap sends ACTION_DIAL
    // with a tel: URI, which opens the dialer with the number filled in and does not place the
    // call. A null linkTel adds no row.
    private fun addLinkTel(linkTel: ItemTabsMessage?) {
        if (linkTel == null) {
            return
        }
        val inflate = layoutInflater.inflate(R.layout.item_work_detail, null)
        val itemWorkDetail: LinearLayout = inflate.findViewById(R.id.itemWorkDetail)
        val detailName: TextView = inflate.findViewById(R.id.detailName)
        val expandArrow: ImageView = inflate.findViewById(R.id.expandArrow)
        val expandLayout: ExpandLayout = inflate.findViewById(R.id.expandLayout)
        val expandDetail: LinearLayout = inflate.findViewById(R.id.expandDetail)
        val divider: View = inflate.findViewById(R.id.divider)

        detailName.text = linkTel.name
        expandLayout.initExpand(false)
        val textView = TextView(this@WorkDetailActivity)
        textView.text = linkTel.value
        textView.paint.flags = textView.paint.flags or Paint.UNDERLINE_TEXT_FLAG //下划线
        textView.setTextColor(Color.BLUE)
        textView.setOnClickListener {
            val intent = Intent()
            intent.action = Intent.ACTION_DIAL//android.intent.action.DIAL
            val data = Uri.parse("tel:" + linkTel.value)
            intent.data = data
            startActivity(intent)
        }
        expandDetail.addView(textView)


        // Same single-open bookkeeping as in addHelpList.
        itemWorkDetail.tag = totalPos++
        itemWorkDetail.setOnClickListener { view ->
            if (showPos != -1) {
                if (showPos != view.tag as Int) {
                    val lastExpandLayout: ExpandLayout =
                        detailLayout.getChildAt(showPos).findViewById(R.id.expandLayout)
                    val lastDivider: View =
                        detailLayout.getChildAt(showPos).findViewById(R.id.divider)
                    val lastExpandArrow: ImageView =
                        detailLayout.getChildAt(showPos).findViewById(R.id.expandArrow)

                    lastExpandLayout.toggleExpand()
                    lastDivider.visibility = View.VISIBLE
                    rotationExpandIcon(90f, 0f, lastExpandArrow)
                }
            }

            expandLayout.toggleExpand()
            if (expandLayout.isExpand) {
                divider.visibility = View.GONE
                rotationExpandIcon(0f, 90f, expandArrow)
                showPos = view.tag as Int
            } else {
                divider.visibility = View.VISIBLE
                rotationExpandIcon(90f, 0f, expandArrow)
                showPos = -1
            }
        }
        detailLayout.addView(inflate)
    }

    // Treats flow.value as an image URL and loads it into a ZoomImageView inflated from
    // fragment_flow. With a null or empty value the row still appears, with a heading but an empty
    // body.
    private fun addFlow(flow: ItemTabsMessage?) {
        if (flow == null) {
            return
        }
        val inflate = layoutInflater.inflate(R.layout.item_work_detail, null)
        val itemWorkDetail: LinearLayout = inflate.findViewById(R.id.itemWorkDetail)
        val detailName: TextView = inflate.findViewById(R.id.detailName)
        val expandArrow: ImageView = inflate.findViewById(R.id.expandArrow)
        val expandLayout: ExpandLayout = inflate.findViewById(R.id.expandLayout)
        val expandDetail: LinearLayout = inflate.findViewById(R.id.expandDetail)
        val divider: View = inflate.findViewById(R.id.divider)

        detailName.text = flow.name
        expandLayout.initExpand(false)

        if (flow.value != null && flow.value!!.length > 0) {
            val imageView2 = layoutInflater
                .inflate(R.layout.fragment_flow, null)
            val bImage = imageView2.findViewById<ZoomImageView>(R.id.bImage)

            ImageUtils.loadUrlBitmap(this, flow.value, bImage)
            expandDetail.addView(imageView2)
        }




        // Same single-open bookkeeping as in addHelpList.
        itemWorkDetail.tag = totalPos++
        itemWorkDetail.setOnClickListener { view ->
            if (showPos != -1) {
                if (showPos != view.tag as Int) {
                    val lastExpandLayout: ExpandLayout =
                        detailLayout.getChildAt(showPos).findViewById(R.id.expandLayout)
                    val lastDivider: View =
                        detailLayout.getChildAt(showPos).findViewById(R.id.divider)
                    val lastExpandArrow: ImageView =
                        detailLayout.getChildAt(showPos).findViewById(R.id.expandArrow)

                    lastExpandLayout.toggleExpand()
                    lastDivider.visibility = View.VISIBLE
                    rotationExpandIcon(90f, 0f, lastExpandArrow)
                }
            }

            expandLayout.toggleExpand()
            if (expandLayout.isExpand) {
                divider.visibility = View.GONE
                rotationExpandIcon(0f, 90f, expandArrow)
                showPos = view.tag as Int
            } else {
                divider.visibility = View.VISIBLE
                rotationExpandIcon(90f, 0f, expandArrow)
                showPos = -1
            }
        }
        detailLayout.addView(inflate)
    }

    // Lists materials as numbered lines "1.name", "2.name" and so on. Each line may carry a suffix
    // in parentheses taken from its detail entries.
    private fun addMaterial(material: ArrayList<WorkMaterial>?) {
        if (material != null && material.size != 0) {
            val inflate = layoutInflater.inflate(R.layout.item_work_detail, null)
            val itemWorkDetail: LinearLayout = inflate.findViewById(R.id.itemWorkDetail)
            val detailName: TextView = inflate.findViewById(R.id.detailName)
            val expandArrow: ImageView = inflate.findViewById(R.id.expandArrow)
            val expandLayout: ExpandLayout = inflate.findViewById(R.id.expandLayout)
            val expandDetail: LinearLayout = inflate.findViewById(R.id.expandDetail)
            val divider: View = inflate.findViewById(R.id.divider)

            detailName.text = "申请材料说明"
            expandLayout.initExpand( false)
            val size = material.size

            for (i in 0 until size) {
                val num = i + 1

                var matchResult = ""
                if (material[i].detail != null && material[i].detail!!.size > 0) {
                    // Among details with order "2" and a non-null value, each match overwrites
                    // matchResult, so only the last one shows. For example, values "copy" then
                    // "original" yield "(original)".
                    material[i].detail!!.filter { wm -> wm.order == "2" }.filter { wm->wm.value!=null }.
                    forEach { wm-> matchResult = "(" + wm.value + ")"
                    }
                }

                val textView: TextView = TextView(this@WorkDetailActivity)
                textView.text = num.toString() + "." + material[i].name + matchResult
                expandDetail.addView(textView)
            }

            // Same single-open bookkeeping as in addHelpList.
            itemWorkDetail.tag = totalPos++
            itemWorkDetail.setOnClickListener { view ->
                if (showPos != -1) {
                    if (showPos != view.tag as Int) {
                        val lastExpandLayout: ExpandLayout =
                            detailLayout.getChildAt(showPos).findViewById(R.id.expandLayout)
                        val lastDivider: View =
                            detailLayout.getChildAt(showPos).findViewById(R.id.divider)
                        val lastExpandArrow: ImageView =
                            detailLayout.getChildAt(showPos).findViewById(R.id.expandArrow)

                        lastExpandLayout.toggleExpand()
                        lastDivider.visibility = View.VISIBLE
                        rotationExpandIcon(90f, 0f, lastExpandArrow)
                    }
                }

                expandLayout.toggleExpand()
                if (expandLayout.isExpand) {
                    divider.visibility = View.GONE
                    rotationExpandIcon(0f, 90f, expandArrow)
                    showPos = view.tag as Int
                } else {
                    divider.visibility = View.VISIBLE
                    rotationExpandIcon(90f, 0f, expandArrow)
                    showPos = -1
                }
            }

            detailLayout.addView(inflate)
        }
    }

    // Shows the condition text in the layout's expandDetail_tv, made visible only when the value
    // is non-null; a null applyCondition adds no row.
    private fun addApplyCondition(applyCondition: ItemTabsMessage?) {
        if (applyCondition == null) {
            return
        }
        val inflate = layoutInflater.inflate(R.layout.item_work_detail, null)
        val itemWorkDetail: LinearLayout = inflate.findViewById(R.id.itemWorkDetail)
        val detailName: TextView = inflate.findViewById(R.id.detailName)
        val expandArrow: ImageView = inflate.findViewById(R.id.expandArrow)
        val expandLayout: ExpandLayout = inflate.findViewById(R.id.expandLayout)
        val expandDetail: LinearLayout = inflate.findViewById(R.id.expandDetail)
        val divider: View = inflate.findViewById(R.id.divider)
        val detailText: TextView = inflate.findViewById(R.id.expandDetail_tv)

        detailName.text = applyCondition.name
        expandLayout.initExpand(false)
        if (applyCondition.value != null) {
            detailText.visibility = View.VISIBLE
            detailText.text = applyCondition.value
        }

        // Same single-open bookkeeping as in addHelpList.
        itemWorkDetail.tag = totalPos++
        itemWorkDetail.setOnClickListener {view->
            if (showPos != -1) {
                if (showPos != view.tag as Int) {
                    val lastExpandLayout: ExpandLayout =
                        detailLayout.getChildAt(showPos).findViewById(R.id.expandLayout)
                    val lastDivider: View =
                        detailLayout.getChildAt(showPos).findViewById(R.id.divider)
                    val lastExpandArrow: ImageView =
                        detailLayout.getChildAt(showPos).findViewById(R.id.expandArrow)

                    lastExpandLayout.toggleExpand()
                    lastDivider.visibility = View.VISIBLE
                    rotationExpandIcon(90f, 0f, lastExpandArrow)
                }
            }

            expandLayout.toggleExpand()
            if (expandLayout.isExpand) {
                divider.visibility = View.GONE
                rotationExpandIcon(0f, 90f, expandArrow)
                showPos = view.tag as Int
            } else {
                divider.visibility = View.VISIBLE
                rotationExpandIcon(90f, 0f, expandArrow)
                showPos = -1
            }
        }

        detailLayout.addView(inflate)
    }

    // Same layout as addApplyCondition, but the value is passed through toString() before display.
    private fun addxingzhenxdrxz(xingzhenxdrxz: ItemTabsMessage?) {
        if (xingzhenxdrxz == null) {
            return
        }
        val inflate = layoutInflater.inflate(R.layout.item_work_detail, null)
        val itemWorkDetail: LinearLayout = inflate.findViewById(R.id.itemWorkDetail)
        val detailName: TextView = inflate.findViewById(R.id.detailName)
        val expandArrow: ImageView = inflate.findViewById(R.id.expandArrow)
        val expandLayout: ExpandLayout = inflate.findViewById(R.id.expandLayout)
        val expandDetail: LinearLayout = inflate.findViewById(R.id.expandDetail)
        val divider: View = inflate.findViewById(R.id.divider)
        val detailText: TextView = inflate.findViewById(R.id.expandDetail_tv)

        detailName.text = xingzhenxdrxz.name
        expandLayout.initExpand(false)
        if (xingzhenxdrxz.value != null) {
            detailText.visibility = View.VISIBLE
            detailText.text = xingzhenxdrxz.value.toString()
        }

        // Opens the row right after initExpand(false) without setting showPos, so the single-open
        // bookkeeping does not know this row is open.
        expandLayout.expand()

        // Same single-open bookkeeping as in addHelpList.
        itemWorkDetail.tag = totalPos++
        itemWorkDetail.setOnClickListener {view->
            if (showPos != -1) {
                if (showPos != view.tag as Int) {
                    val lastExpandLayout: ExpandLayout =
                        detailLayout.getChildAt(showPos).findViewById(R.id.expandLayout)
                    val lastDivider: View =
                        detailLayout.getChildAt(showPos).findViewById(R.id.divider)
                    val lastExpandArrow: ImageView =
                        detailLayout.getChildAt(showPos).findViewById(R.id.expandArrow)

                    lastExpandLayout.toggleExpand()
                    lastDivider.visibility = View.VISIBLE
                    rotationExpandIcon(90f, 0f, lastExpandArrow)
                }
            }

            expandLayout.toggleExpand()
            if (expandLayout.isExpand) {
                divider.visibility = View.GONE
                rotationExpandIcon(0f, 90f, expandArrow)
                showPos = view.tag as Int
            } else {
                divider.visibility = View.VISIBLE
                rotationExpandIcon(90f, 0f, expandArrow)
                showPos = -1
            }
        }
        detailLayout.addView(inflate)
    }


    /**
     * 设置点击事件
     */
    private fun setClickEvent() {
        ivBack.setOnClickListener { finish() }
        collect.setOnClickListener {
            // Passes only when itemId is non-zero and, to add, deptId has arrived.
            if (null != itemId && 0.toLong() != itemId && (isCollected || deptId != null)) {

                if (isCollected) {
                    // Ids are sent as strings, e.g. 42 becomes "42"; addCollect below sends an
                    // empty url.
                    deleteCollect("" + itemId!!)
                } else {
                    addCollect("" + itemId, "" + deptId, "")
                }
            }
        }
    }

    // Zero duration makes the arrow jump straight to `to`, so the interpolator has no visible
    // effect. 0° is used for closed rows and 90° for open ones. Below HONEYCOMB, ValueAnimator
    // does not exist and the arrow is left unrotated.
    private fun rotationExpandIcon(from: Float, to: Float, expandArrow: ImageView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            val animator = ValueAnimator.ofFloat(from, to)
            animator.duration = 0
            animator.interpolator = DecelerateInterpolator()
            animator.addUpdateListener {
                val value = it.animatedValue as Float
                expandArrow.rotation = value
            }
            animator.start()
        }
    }

    // State changes only on success; on failure isCollected and the button stay as they were, so
    // the next tap retries adding.
    private fun addCollect(itemId: String, deptId: String, url: String) {

        val map = HashMap<String, Any>()
        map["itemId"] = itemId
        map["deptId"] = deptId
        map["url"] = url
        ApiTrueClient.getInstance().service.addCollect(ApiRequest.getRequestBody(map))
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<Any>(this) {
                override fun success(data: Any?) {

                    isCollected = true
                    collect.isSelected = isCollected

                }

                override fun failure(apiError: ApiError) {

                }
            })
    }

    private fun deleteCollect(s: String) {

        val map = HashMap<String, Any>()
        map["itemId"] = s
        ApiTrueClient.getInstance().service.deleteCollect(ApiRequest.getRequestBody(map))
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<Any>(this) {
                override fun success(data: Any?) {
                    isCollected = false
                    collect.isSelected = isCollected
                    // Only removal sets RESULT_OK, so a caller that started this screen for a
                    // result is told when the item was uncollected, not when it was added.
                    setResult(RESULT_OK)

                }

                override fun failure(apiError: ApiError) {

                }
            })
    }

    // Tag of the single open row, or -1 when none is open; read and written by every add* tap
    // handler.
    var showPos = -1

    // Appends each non-null material name followed by SEP1, skipping null names. For names "A",
    // null, "B" the value is "A" + SEP1 + "B" + SEP1. A null list, an empty list or one with only
    // null names gives the placeholder value "1".
    fun ListToString(list: List<WorkMaterial>?): ItemTabsMessage {
        val sb = StringBuffer()
        if (list != null && list.size > 0) {
            for (e in list) {
                if (e.name != null) {
                    sb.append(e.name)
                    sb.append(SEP1)
                }
            }
        }
        var message: ItemTabsMessage = ItemTabsMessage()
        message.name = "申报材料"
        if (sb.length == 0) {
            message.value = "1"
        } else {
            message.value = sb.toString()
        }
        return message
    }

    // Same joining as ListToString but over each non-null entry's content. An entry with null
    // content still adds text, so the "1" placeholder appears only for a null or empty list.
    fun ListHelpToString(list: List<WorkHelp>?): ItemTabsMessage {
        val sb = StringBuffer()
        if (list != null && list.size > 0) {
            for (e in list) {
                if (e != null) {
                    sb.append(e.content)
                    sb.append(SEP1)
                }
            }
        }
        var message: ItemTabsMessage = ItemTabsMessage()
        message.name = "常见问题"
        if (sb.length == 0) {
            message.value = "1"
        } else {
            message.value = sb.toString()
        }
        return message
    }
}
