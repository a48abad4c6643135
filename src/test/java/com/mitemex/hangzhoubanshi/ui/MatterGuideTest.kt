/*
 * Robolectric tests that walk the work guide, a matter's guide and the department pages against
 * the test server in ServerRule, checking the rows each list shows and the intents that taps
 * start. choose taps a filter chip, follows the picker page it opens, waits for the picker's
 * choices, clicks one, confirms it and passes the picker's result back to the list. Wherever
 * content arrives later, the tests call server.until with a lambda whose takeIf gives null until
 * the value matches. Only the department-matters test signs in first.
 */
package com.mitemex.hangzhoubanshi.ui

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.mzule.activityrouter.router.Routers
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.ServerRule
import com.mitemex.hangzhoubanshi.domain.bean.ItemTabsMessage
import com.mitemex.hangzhoubanshi.follow
import com.mitemex.hangzhoubanshi.host
import com.mitemex.hangzhoubanshi.lastToast
import com.mitemex.hangzhoubanshi.openLink
import com.mitemex.hangzhoubanshi.row
import com.mitemex.hangzhoubanshi.rows
import com.mitemex.hangzhoubanshi.signIn
import com.mitemex.hangzhoubanshi.started
import com.mitemex.hangzhoubanshi.ui.activities.GuideItemDetailActivity
import com.mitemex.hangzhoubanshi.ui.activities.TaskShowActivity
import com.mitemex.hangzhoubanshi.ui.activities.TaskShowDetailActivity
import com.mitemex.hangzhoubanshi.ui.activities.WorkDetailActivity
import com.mitemex.hangzhoubanshi.ui.activities.WorkListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Jobs M3–M5: the work guide with its filters, a matter's guide and its actions, a department's matters. */
@RunWith(RobolectricTestRunner::class)
class MatterGuideTest {

    @get:Rule
    val server = ServerRule()

    /**
     * The five legal-person matters, in the expected order; the theme and object filters later
     * narrow the list to subsets of these.
     */
    private val legal = listOf("住房公积金缴存基数调整", "企业设立登记", "个体工商户注销登记", "国有建设用地使用权首次登记", "增值税一般纳税人登记")

    /** Taps the filter chip, picks the choice at [at] on the picker page and hands it back to the list. */
    private fun choose(list: Activity, chip: Int, at: Int) {
        list.findViewById<View>(chip).performClick()
        val picker = server.follow(list)
        val choices = picker.findViewById<ListView>(R.id.pop_list_lv)
        // The adapter can be null or empty at first; the lambda gives null until it holds at least
        // one choice.
        server.until { choices.adapter?.count?.takeIf { it > 0 } }
        // performItemClick needs a row view, so the adapter builds one for position at with no
        // recycled view; the row id passed is at itself.
        choices.performItemClick(choices.adapter.getView(at, null, choices), at, at.toLong())
        picker.findViewById<View>(R.id.work_quide_type_choose_tv).performClick()
        // receiveResult matches picker.intent against the intents the list started for a result to
        // find the request code, then hands the picker's code and data to the list.
        shadowOf(list).receiveResult(picker.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }

    @Test
    fun theLegalPersonGuideListsLegalMattersAThemeAndAnObjectNarrowItAndARowOpensTheGuide() {
        val guide = server.openLink("app:hzbanshi?type=guide")
        guide.findViewById<View>(R.id.work_guide_legal).performClick()
        val list = server.follow(guide)
        val found = list.findViewById<RecyclerView>(R.id.work_quide_list_detailList)
        assertEquals(legal, server.rows(found, R.id.work_item_name))

        choose(list, R.id.work_quide_list_theme_rl, 1) // 住房保障
        // Waits until exactly two of the five remain, then checks which two.
        server.until { found.adapter!!.itemCount.takeIf { it == 2 } }
        assertEquals(listOf("住房公积金缴存基数调整", "国有建设用地使用权首次登记"), server.rows(found, R.id.work_item_name))
        choose(list, R.id.work_quide_list_object_rl, 2) // 社会组织
        // The object filter narrows the themed list further: of the two matters, one remains.
        server.until { found.adapter!!.itemCount.takeIf { it == 1 } }
        assertEquals(listOf("住房公积金缴存基数调整"), server.rows(found, R.id.work_item_name))

        server.row(found, 0).performClick()
        val detail = server.started(list)
        assertEquals(WorkDetailActivity::class.java.name, detail.component!!.className)
        // The default 0 would mean the extra is missing, so the assertion fails with 0 instead of
        // throwing.
        assertEquals(50004L, detail.getLongExtra("itemId", 0))
    }

    @Test
    fun thePersonalGuideKeepsTheChosenObjectOnItsNextPage() {
        val guide = server.openLink("app:hzbanshi?type=guide")
        guide.findViewById<View>(R.id.work_guide_personal).performClick()
        val list = server.follow(guide)
        val found = list.findViewById<RecyclerView>(R.id.work_quide_list_detailList)
        list.findViewById<View>(R.id.work_quide_list_area_click_rl).performClick()
        choose(list, R.id.work_quide_list_object_rl, 0) // 个人
        val forPersons = listOf("职工基本养老保险个人账户查询", "灵活就业人员参保登记", "住房公积金提取（租房）", "居民身份证换领", "户口迁移（投靠迁入）",
            "不动产登记资料查询", "基本医疗保险异地就医备案", "医保缴费", "个人所得税综合所得汇算清缴", "车船税缴纳")
        // The wait compares the whole list of names, so it ends only when exactly these ten
        // matters are shown in this order.
        server.until { server.rows(found, R.id.work_item_name).takeIf { it == forPersons } }

        // The finger drags the list up and rests there before letting go.
        for ((t, action) in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP).withIndex())
            // Worked trace: t=0 gives DOWN at y=600, t=1 MOVE at y=400, t=2 UP at y=400, because
            // minOf(t, 1) stops the drag after one 200-pixel step; event times are 0, 1000 and
            // 2000 ms, so the finger rests a second before lifting, and x stays at 300.
            found.dispatchTouchEvent(MotionEvent.obtain(0, t * 1000L, action, 300f, 600f - 200f * minOf(t, 1), 0))
        server.until { lastToast().takeIf { it == "已经到最后了" } }
        // After the end-of-list toast, the rows are unchanged, so the drag added nothing and the
        // object filter still holds.
        assertEquals(forPersons, server.rows(found, R.id.work_item_name))
    }

    @Test
    fun aGuidesMaterialsSectionListsTheMatterMaterials() {
        val from = host()
        Routers.open(from, "banshi://newItems?itemId=50003")
        val guide = server.follow(from) as WorkDetailActivity
        // detail?.material is null until the matter's detail has loaded; the materials row is
        // tapped only after that.
        server.until { guide.detail?.material }
        guide.findViewById<View>(R.id.shenbaocailiao_rl).performClick()
        val section = server.started(guide)
        assertEquals(GuideItemDetailActivity::class.java.name, section.component!!.className)
        assertEquals("1", section.getStringExtra("guideCode"))
        val materials = (section.getSerializableExtra("guideItem") as ItemTabsMessage).value!!
        // The materials text is also the assertion message, so a failure shows what was passed.
        assertTrue(materials, materials.contains("申请人有效身份证件") && materials.contains("住房公积金提取（租房）申请表"))
    }

    @Test
    fun aDepartmentsMattersOpenTheirGuideWhoseActionsOpenTheirLinks() {
        server.signIn()
        val from = host()
        Routers.open(from, "banshi://department_items?deptId=1003&deptName=杭州市公安局")
        val items = server.follow(from) as TaskShowActivity
        val list = items.findViewById<RecyclerView>(R.id.taskRecyclerView)
        assertEquals(listOf("居民身份证换领", "户口迁移（投靠迁入）"), server.rows(list))

        server.row(list, 0).findViewById<View>(R.id.departGroupName).performClick()
        val guide = server.follow(items) as TaskShowDetailActivity
        // The title is empty until the detail arrives, and takeIf gives null while it is empty.
        server.until { guide.findViewById<TextView>(R.id.task_show_detail_title).text.takeIf { it.isNotEmpty() } }
        for ((button, link) in listOf(R.id.task_show_handle to "handle", R.id.task_show_order to "appoint", R.id.task_show_consult to "consult")) {
            guide.findViewById<View>(button).performClick()
            // server.started(guide) reads the intent that this click started, so each loop pass
            // checks its own button.
            assertEquals("https://h5.service.example/$link/50005.html", server.started(guide).getStringExtra("extra_h5_url"))
        }
    }

    @Test
    fun aDepartmentCategoryShowsItsDepartmentsByName() {
        val from = host()
        Routers.open(from, "banshi://work_depart_list?departId=1001")
        val category = server.follow(from)
        val grid = category.findViewById<RecyclerView>(R.id.taskRecyclerView)
        assertEquals(listOf("杭州市人力资源和社会保障局", "杭州市医疗保障局"), server.rows(grid, R.id.areaServiceName))
        assertEquals("社会保障", category.findViewById<TextView>(R.id.taskTitle).text.toString())

        // The second department (index 1) should open WorkListActivity with deptId 1006.
        server.row(grid, 1).findViewById<View>(R.id.areaServiceName).performClick()
        val work = server.started(category)
        assertEquals(WorkListActivity::class.java.name, work.component!!.className)
        assertEquals(1006, work.getIntExtra("deptId", 0))
    }

    @Test
    fun aDepartmentPageWithoutADepartmentIsRefused() {
        // Built with no intent extras at all, so no deptId is given.
        val items = Robolectric.buildActivity(TaskShowActivity::class.java).setup().get()
        assertEquals("参数错误", lastToast())
        assertTrue(items.isFinishing)
        // Runs pending main-thread tasks first, so a load posted during setup would have filled
        // the adapter before the empty check.
        ShadowLooper.idleMainLooper()
        assertEquals(0, items.findViewById<RecyclerView>(R.id.taskRecyclerView).adapter!!.itemCount)
    }
}
