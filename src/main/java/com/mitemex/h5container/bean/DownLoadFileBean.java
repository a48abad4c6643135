package com.mitemex.h5container.bean;

import java.io.Serializable;

/**
 * Web端 调用下载文件 入参
 */
public class DownLoadFileBean implements Serializable {
}
