package com.mitemex.h5container.bean;

import java.io.Serializable;

/**
 * Web端 调用人脸识别 入参 (faceVerifyRequest)
 */
public class FaceDetectionBean implements Serializable {
}
