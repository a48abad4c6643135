package com.mitemex.h5container.bean;

import java.io.Serializable;

/**
 * Web端 调用显示加载框 入参
 */
public class ShowLoadingBean implements Serializable {
}
