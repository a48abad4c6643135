/*
 * Null-tolerant blank checks and a full-width to half-width converter.
 */
package com.mitemex.permission;

/**
 * 对话框文字用的字符串工具
 */
public class StringUtil {

    /**
     * null、空串或只有空白字符
     */
    public static boolean isBlank(String str) {
        // trim only strips characters up to U+0020, so a string made only of full-width spaces is
        // not blank.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /**
     * 全角转半角（DBC）：全角空格变为半角空格，全角字母、数字和符号变为对应的半角字符
     */
    public static String ToDBC(String input) {
        if (input == null) {
            return null;
        }
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
                // Both bounds are exclusive, so U+FF01 to U+FF5E move down by 65248 into 33 to
                // 126; for example, U+FF21 becomes 'A'.
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }
}
