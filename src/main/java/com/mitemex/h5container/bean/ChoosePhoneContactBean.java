package com.mitemex.h5container.bean;

import java.io.Serializable;

/**
 * Web端 调用选择通讯录联系人 入参
 */
public class ChoosePhoneContactBean implements Serializable {
}
