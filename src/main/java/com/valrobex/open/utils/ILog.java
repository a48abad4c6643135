/*
 * Once installed through LogUtils.setLogger, it receives every SDK log line in place of logcat.
 */
package com.valrobex.open.utils;

/**
 * 第三方日志实现，设置后SDK日志回调到这里（见 ISMKAPI#setLogImpl）。
 */
public interface ILog {
    void debug(String tag, String msg);

    void info(String tag, String msg);
}
