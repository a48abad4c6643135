package com.alibaba.gov.android.api.privacy;

/**
 * Named by IPermissionService's methods as the type of the argument that receives their result; no caller in the app
 * calls into it.
 */
public interface ISettingDetailOpenListener {
}
