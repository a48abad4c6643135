/*
 * Binds one appointment row, choosing between two layouts inside the same item view. Rows with a
 * mimaMap show the medical-appointment block, and all other rows show the administration block. In
 * both cases the status code then picks the badge drawable on iv_status.
 */
package com.mitemex.hangzhoubanshi.home.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.domain.bean.AdministrationBean

class AdministrationListAdapter(data: ArrayList<AdministrationBean>, layoutId: Int = R.layout.item_administartion_list) :
    BaseQuickAdapter<AdministrationBean, BaseViewHolder>(layoutId, data) {

    override fun convert(helper: BaseViewHolder?, item: AdministrationBean?) {
        if (helper == null || item == null) return
        // Both branches set the visibility of both blocks, so a recycled view never shows the
        // other row type's block as well.
        if (item.mimaMap != null) {
            helper.setVisible(R.id.ll_medicalappointment, true)
            helper.setVisible(R.id.ll_administration, false)
            val mimaMap = item.mimaMap
            mimaMap.let {
                // The organisation, department and patient come from mimaMap, while the
                // appointment date still comes from the outer item.
                helper.setText(R.id.main_title,it.yyorgName)
                helper.setText(R.id.tv_type,"预约科室: ${it.yydeptName}")
                helper.setText(R.id.tv_appointmentdate,"预约时间: ${item.appointmentDate}")
                helper.setText(R.id.tv_userid,"就诊人: ${it.custName}")
            }

        } else {
            helper.setText(R.id.main_title, item.itemName)
            helper.setVisible(R.id.ll_administration, true)
            helper.setVisible(R.id.ll_medicalappointment, false)
            // The appointment date and address go into the administration block's own text views,
            // which are separate from the medical block's tv_appointmentdate.
            helper.setText(R.id.tv_appointmentDate, item.appointmentDate)
            helper.setText(R.id.tv_LevyTime, item.appointmentAddress)
        }
        // Only the nine listed codes set a background. Any other value leaves iv_status with
        // whatever background the reused view already had.
        when(item.status) {
            0->{
                helper.setBackgroundRes(R.id.iv_status, R.drawable.success_appointment)
            }
            1->{
                helper.setBackgroundRes(R.id.iv_status, R.drawable.succse_activation)
            }
            2->{
                helper.setBackgroundRes(R.id.iv_status, R.drawable.overdue_appointment)
            }
            3->{
                helper.setBackgroundRes(R.id.iv_status, R.drawable.cancel_appointment)
            }
            // The 21 to 25 codes are listed in descending order, but order does not matter here
            // because each branch matches one exact value.
            25->{
                helper.setBackgroundRes(R.id.iv_status, R.drawable.shi_appointment)
            }
            24->{
                helper.setBackgroundRes(R.id.iv_status, R.drawable.ting_appointment)
            }
            23->{
                helper.setBackgroundRes(R.id.iv_status, R.drawable.tui_appointment)
            }
            22->{
                helper.setBackgroundRes(R.id.iv_status, R.drawable.yi_appointment)
            }
            21->{
                helper.setBackgroundRes(R.id.iv_status, R.drawable.dai_appointment)
            }
        }

    }

}
