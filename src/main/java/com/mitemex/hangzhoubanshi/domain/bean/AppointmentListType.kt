/*
 * Serializable pair of an Int type, defaulting to -1, and an AdministrationBean list.
 */
package com.mitemex.hangzhoubanshi.domain.bean

import java.io.Serializable

class AppointmentListType(var type:Int = -1,
                          var dataList:ArrayList<AdministrationBean>
) : Serializable
