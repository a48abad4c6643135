/*
 * Holds the image-choice options sent by the Web side: compression ratio, upload target and type,
 * all kept as strings. It has no JSON conversion of its own, so whoever uses reductionRatio must
 * parse it to a number.
 */
package com.mitemex.h5container.bean;

/**
 * Web端 调用选择图片 返参
 */
public class ChooseImageBean {

    private String reductionRatio;            // 图片压缩比例
    private String uploadTarget;              // 上传地址
    private String type;                      // 类型

    public String getReductionRatio() {
        return reductionRatio;
    }

    public void setReductionRatio(String reductionRatio) {
        this.reductionRatio = reductionRatio;
    }

    public String getUploadTarget() {
        return uploadTarget;
    }

    public void setUploadTarget(String uploadTarget) {
        this.uploadTarget = uploadTarget;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
