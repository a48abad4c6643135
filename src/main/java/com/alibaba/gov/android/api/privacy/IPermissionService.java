/*
 * Declares how callers request runtime permissions, optionally after an explanatory dialog, and
 * open system settings pages; each method reports its outcome through the callback or listener
 * passed in.
 */
package com.alibaba.gov.android.api.privacy;

import android.content.Context;

public interface IPermissionService {

    void requestPermissions(Context context, String[] permissions, IPermissionCallback callback);

    void requestPermissionAfterDialog(Context context, String title, String content, boolean isForceRequest, String[] permissions, IPermissionCallback callback);

    void openPermissionBySettingPage(Context context, String permission, IPermissionOpenListener listener);

    // 打开设备的设置页
    void openSettingDetailPage(Context context, ISettingDetailOpenListener settingDetailOpenListener);
}
