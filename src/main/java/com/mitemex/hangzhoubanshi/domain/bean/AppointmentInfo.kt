/*
 * Collects the data chosen for one appointment in a Serializable object whose fields start unset;
 * the companion checkData tells whether all of them have been filled.
 */
package com.mitemex.hangzhoubanshi.domain.bean

import com.mitemex.hangzhoubanshi.tool.event.AddressType
import com.mitemex.hangzhoubanshi.tool.event.AppointmentTime
import com.mitemex.hangzhoubanshi.tool.event.AppointmentType
import java.io.Serializable

class AppointmentInfo : Serializable {
    var userId:Long = 0L
    var sfzh = ""
    var telephone = ""
    var addressType: AddressType? = null
    var appointType: AppointmentType? = null
    var workData: WorkData? = null
    var appointmentTime: AppointmentTime? = null
    /**
     * checkData returns false if any field keeps its initial value, for example userId 0L, an
     * empty sfzh or telephone, or any null reference.
     */
    companion object{
        /**
         * 检查数据是否完整
         */
        fun checkData(appointmentInfo:AppointmentInfo)
                = appointmentInfo.userId != 0L && appointmentInfo.sfzh != "" && appointmentInfo.telephone != "" &&
                appointmentInfo.addressType != null && appointmentInfo.appointType != null && appointmentInfo.workData != null && appointmentInfo.appointmentTime != null
    }
}
