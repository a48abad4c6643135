/*
 * Serializable suggestion record whose fields start with preset non-empty values, so a new
 * instance is already filled in.
 */
package com.mitemex.hangzhoubanshi.domain.bean

import java.io.Serializable

class SuggestDataBean : Serializable {
    var itemId: Int = 527109
    /**
     * Holds a digit as text, like status, so comparisons must use strings.
     */
    var classify: String = "1"
    var deptName: String = "\u5e02\u516c\u5b89\u5c40"
    var itemName: String = "\u9a7e\u9a76\u8bc1\u9057\u5931\u8865\u8bc1"
    var countNum: Int = 696
    var areaName: String = "\u5e02\u672c\u7ea7"
    var bl: String = "http://service.example:9004/jintou/auth?biz=bljdcjsz"
    var itemAlias: String = "\u9a7e\u9a76\u8bc1\u9057\u5931\u8865\u8bc1"
    var status: String = "0"
}
