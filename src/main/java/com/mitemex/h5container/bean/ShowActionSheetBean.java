package com.mitemex.h5container.bean;

import java.io.Serializable;

/**
 * Web端 调用底部菜单 入参
 */
public class ShowActionSheetBean implements Serializable {
}
