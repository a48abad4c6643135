package com.mitemex.h5container.bean;

import java.io.Serializable;

/**
 * Web端 调用退出登录 入参
 */
public class LoginOutBean implements Serializable {
}
