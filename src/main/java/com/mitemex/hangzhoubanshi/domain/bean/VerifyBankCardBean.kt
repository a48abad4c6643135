/*
 * Serializable bank-card verification reply with merchant id, response code and description, and
 * transaction status and type, all nullable.
 */
package com.mitemex.hangzhoubanshi.domain.bean

import java.io.Serializable

class VerifyBankCardBean:Serializable{
    var merchantId: String?=null
    var responseCode: String?=null
    var responseDesc: String?=null
    var txStatus: String?=null
    var txType: String?=null
}
