/*
 * Masks a value for display. Type 0 treats it as an ID card number and hides its middle digits.
 * Type 1 treats it as a name and stars out non-Chinese characters past the first two, except the
 * last two. Any other type returns the value unchanged. isGB2312 supplies the per-character
 * Chinese test.
 */
package com.mitemex.hangzhoubanshi.tool.utils

open class IdCardUtils {

    companion object{
        fun getTrueIdCard(idCard: String, type: Int):String{
            var idCard=idCard
            lateinit var result: String

            if (type == 0) {
                //身份证号码
                result = when (idCard.length) {
                    // "123456789012345" becomes "12****78******5".
                    15 -> {
                        idCard = idCard.substring(0, 2) +
                                "****" +
                                idCard.substring(6, 8) +
                                "******" +
                                idCard.substring(14, idCard.length)
                        idCard // 15 位身份证号码
                    }
                    // "123456789012345678" becomes "12******90*******8".
                    18 -> {
                        idCard = idCard.substring(0, 2) +
                                "******" +
                                idCard.substring(8, 10) +
                                "*******" +
                                idCard.substring(17, idCard.length)
                        idCard // 18 位身份证号码
                    }
                    else -> {
                        // Lengths other than 15 and 18 are returned unmasked.
                        idCard
                    }
                }
            } else if (type == 1) {

                //姓名
                result = ""
                var chineseCount = 0
                // i - chineseCount counts the non-Chinese characters before position i. The first
                // two of these are kept, and after that only the string's last two positions
                // survive, so "Tom Lee" gives "To***ee".
                for (i in 0..idCard.length - 1) {
                    val realName: String = java.lang.String.valueOf(idCard[i]) //截取名字
                    val isGB2312: Boolean? = isGB2312(realName) //判断是否是中文
                    if (isGB2312!!) { //是中文
                        result += idCard[i] //获取中文
                        chineseCount++
                    }else{ //不是中文
                        // 非中文字符只保留前两个和最后两个，其余用*代替
                        if (i - chineseCount > 1) {
                            if (idCard.length - 1 - i == 1 ||idCard.length - 1 - i == 0) {
                                result += idCard[i]
                            }else{
                                result += "*"
                            }
                        }else{
                            result += idCard[i] //获取英文名字
                        }

                    }
                }
            } else {
                result = idCard
            }
            return result
        }

        /**
         * 判断是否是中文：字符按 GB2312 编码为两个字节，且落在汉字区（高字节 0xB0–0xF7，低字节 0xA1–0xFE）。
         */
        fun isGB2312(str: String): Boolean {
            val bytes = str.toByteArray(java.nio.charset.Charset.forName("GB2312"))
            // ASCII letters encode to one byte and fail here.
            if (bytes.size != 2) return false
            // Masking with 0xFF turns signed bytes into 0–255 so the range checks work.
            val high = bytes[0].toInt() and 0xFF
            val low = bytes[1].toInt() and 0xFF
            return high in 0xB0..0xF7 && low in 0xA1..0xFE
        }
    }
}
