/*
 * Holds a face verification order: its id, its user id, and type and status codes kept as Float
 * values that start at 0.
 */
package com.mitemex.hangzhoubanshi.domain.bean

import java.io.Serializable

//人脸核身订单信息实体类
class FaceReqOrderBean : Serializable {
    var id: String? = null
    var type: Float = 0.toFloat()
    var verifyStatus: Float = 0.toFloat()
    var ocrFrontStatus: Float = 0.toFloat()
    var ocrBackStatus: Float = 0.toFloat()
    var userid: String? = null
}
