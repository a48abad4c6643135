package com.mitemex.h5container.bean;

import java.io.Serializable;

/**
 * Web端 调用分享 入参（分享字段同 tool/share/ShareDO）
 */
public class ShareBean implements Serializable {
}
