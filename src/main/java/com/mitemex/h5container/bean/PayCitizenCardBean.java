package com.mitemex.h5container.bean;

import java.io.Serializable;

/**
 * Web端 调用市民卡账户支付 入参 (smkAccountRequest)
 */
public class PayCitizenCardBean implements Serializable {
}
