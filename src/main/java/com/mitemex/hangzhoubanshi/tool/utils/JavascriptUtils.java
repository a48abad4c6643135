/*
 * Builds javascript: URL strings that write a value and a data-cipher attribute into a page's form
 * field, found by id or as the first element with a given name, escaping each inserted text for a
 * single-quoted JS literal. Separately, delHTMLTag reduces HTML to bare text with four regex
 * passes.
 */
package com.mitemex.hangzhoubanshi.tool.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * @Description:处理js 工具类
 */
public class JavascriptUtils {
    /**
     * 根据id 设置值
     *
     * @param id       标记
     * @param value    值
     * @param encrypte 密文
     * @return js调用
     */
    public static String jsSetValueById(String id, String value, String encrypte) {
        // Each part is added only when its input is non-empty, so with both empty the result is
        // just javascript:. Example: id phone and value a'b give javascript:var
        // value='a\'b';document.getElementById('phone').value=value;
        String js = "javascript:";
        if (!TextUtils.isEmpty(value)) {
            js += "var value='" + escapeJs(value) + "';" +
                    "document.getElementById('" + escapeJs(id) + "').value=value;";
        }
        if (!TextUtils.isEmpty(encrypte)) {
            js += "document.getElementById('" + escapeJs(id) + "').setAttribute('data-cipher','" + escapeJs(encrypte) + "')";
        }
        return js;
    }

    /**
     * 根据name 设置值
     *
     * @param name     标记 比如（phone）
     * @param value    值
     * @param encrypte 密文
     * @return js调用
     */
    public static String jsSetValueByName(String name, String value, String encrypte) {
        // Same as jsSetValueById, but the element is index 0 of getElementsByName, so an element
        // with that name must exist for the script to run without a page error.
        String js = "javascript:";
        if (!TextUtils.isEmpty(value)) {
            js += "var value='" + escapeJs(value) + "';" +
                    "document.getElementsByName('" + escapeJs(name) + "')[0].value=value;";
        }
        if (!TextUtils.isEmpty(encrypte)) {
            js += "document.getElementsByName('" + escapeJs(name) + "')[0].setAttribute('data-cipher','" + escapeJs(encrypte) + "')";
        }
        return js;
    }

    /**
     * 转义js单引号字符串中的特殊字符
     */
    private static String escapeJs(String text) {
        if (text == null) {
            return null;
        }
        // Backslashes are doubled first so that the backslashes added for quotes and line breaks
        // are not doubled again; for example a\b'c becomes a\\b\'c.
        return text.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }


    private static final String REGEX_SCRIPT = "<script[^>]*?>[\\s\\S]*?<\\/script>"; //定义script的正则表达式
    private static final String REGEX_STYLE = "<style[^>]*?>[\\s\\S]*?<\\/style>"; //定义style的正则表达式
    private static final String REGEX_HTML = "<[^>]+>"; //定义HTML标签的正则表达式
    /**
     * The \s* alternative also matches empty strings, so replaceAll removes every whitespace run,
     * including single spaces between words.
     */
    private static final String REGEX_SPACE = "\\s*|\t|\r|\n"; // 定义空格回车换行符


    /**
     * 根据正则表达式处理,进行HTML标签等的过滤
     *
     * @param inputString 待处理的源码
     * @return 过滤后的结果
     */
    public static String delHTMLTag(String inputString) {
        String htmlStr = inputString; // 含html标签的字符串
        String textStr;
        java.util.regex.Pattern p_script;
        java.util.regex.Matcher m_script;
        java.util.regex.Pattern p_style;
        java.util.regex.Matcher m_style;
        java.util.regex.Pattern p_html;
        java.util.regex.Matcher m_html;

        java.util.regex.Pattern p_space;
        java.util.regex.Matcher m_space;
        // 过滤script标签
        p_script = java.util.regex.Pattern.compile(REGEX_SCRIPT, java.util.regex.Pattern.CASE_INSENSITIVE);
        // inputString must not be null, since Pattern.matcher throws NullPointerException on null.
        m_script = p_script.matcher(htmlStr);
        // Script and style blocks are removed before the generic tag pass so that their contents
        // go too, not just their tags.
        htmlStr = m_script.replaceAll("");
        // 过滤style标签
        p_style = java.util.regex.Pattern.compile(REGEX_STYLE, java.util.regex.Pattern.CASE_INSENSITIVE);
        m_style = p_style.matcher(htmlStr);
        htmlStr = m_style.replaceAll("");
        // 过滤html标签
        p_html = java.util.regex.Pattern.compile(REGEX_HTML, java.util.regex.Pattern.CASE_INSENSITIVE);
        m_html = p_html.matcher(htmlStr);
        htmlStr = m_html.replaceAll("");
        // 过滤空格回车标签
        p_space = java.util.regex.Pattern.compile(REGEX_SPACE, java.util.regex.Pattern.CASE_INSENSITIVE);
        m_space = p_space.matcher(htmlStr);
        // Example: <p>Hello <b>World</b></p> becomes Hello World after the tag pass and HelloWorld
        // after this one.
        htmlStr = m_space.replaceAll("");
        textStr = htmlStr.trim();
        return textStr;
    }
}
