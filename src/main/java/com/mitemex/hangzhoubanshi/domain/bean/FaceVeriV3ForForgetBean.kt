package com.mitemex.hangzhoubanshi.domain.bean

import java.io.Serializable

/**
 * Result of the face check in the forget-password flow; images.image_best is the best frame
 * of the liveness check.
 */
class FaceVeriV3ForForgetBean : Serializable {
    var images: ImagesBean? = null

    class ImagesBean : Serializable {
        var image_best: String? = null
    }
}
