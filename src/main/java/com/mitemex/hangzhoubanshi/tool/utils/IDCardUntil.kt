/*
 * Checks an ID card number by handing it to a new IdCardValidator.
 */
package com.mitemex.hangzhoubanshi.tool.utils

/**
 * 身份证号校验，由 [IdCardValidator] 完成
 */
object IDCardUntil {

    fun validateCard(idCard: String?): Boolean {
        return IdCardValidator().isValidatedAllIdcard(idCard)
    }
}
