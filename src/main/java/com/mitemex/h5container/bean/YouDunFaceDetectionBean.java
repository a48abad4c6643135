package com.mitemex.h5container.bean;

import java.io.Serializable;

/**
 * Web端 调用有盾人脸/身份证识别 入参
 */
public class YouDunFaceDetectionBean implements Serializable {
}
