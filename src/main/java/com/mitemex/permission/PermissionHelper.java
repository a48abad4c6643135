/*
 * Gates camera, storage, microphone and phone-call features behind Android runtime permissions for
 * one Activity, running a caller's success callback once the permission is held. Each init method
 * moves its permission's state from unauthorized to authorizing, checks the grant, and either runs
 * the success callback at once or shows an explanation dialog whose second listener calls
 * ActivityCompat.requestPermissions. The platform's answer reaches this class only when passed
 * into onRequestPermissionsResult. That method marks the state authorized and runs the stored
 * success callback, or falls back to a help dialog that resets the state and runs the stored
 * failure callback. All progress lives in per-permission int state fields and Runnable fields
 * shared between these methods.
 */
package com.mitemex.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    /**
     * Context for every permission check, request and dialog this helper makes.
     */
    private final Activity mActivity;
    /**
     * 相机权限
     */
    private static final String[] CHECK_CAMERA_PERMISSION = new String[]{Manifest.permission.CAMERA};
    /**
     * Request codes 3 to 6 are how onRequestPermissionsResult tells the four requests apart, so
     * they must stay distinct from each other and from any other codes the host activity uses.
     */
    private static final int REQUEST_CHECK_CAMERA_PERMISSION = 3;
    /**
     * 存储权限
     */
    private static final String[] CHECK_STORAGE_PERMISSION = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Both storage permissions are requested together, but checkStorage tests only
     * READ_EXTERNAL_STORAGE.
     */
    private static final int REQUEST_CHECK_STORAGE_PERMISSION = 4;
    /**
     * 麦克风权限
     */
    private static final String[] CHECK_AUDIO_PERMISSION = new String[]{Manifest.permission.RECORD_AUDIO};
    private static final int REQUEST_CHECK_AUDIO_PERMISSION = 5;

    /**
     * 通话权限
     */
    private static final String[] CHECK_CALL_PERMISSION = new String[]{Manifest.permission.CALL_PHONE};
    private static final int REQUEST_CHECK_CALL_PERMISSION = 6;

    /**
     * Per-permission state: unauthorized in an init call becomes authorizing, a grant makes it
     * authorized, and either help-dialog button puts it back to unauthorized.
     */
    private int cameraState = STATE_UNAUTHORIZED;
    private int storageState = STATE_UNAUTHORIZED;
    private int voiceState = STATE_UNAUTHORIZED;
    private int callState = STATE_UNAUTHORIZED;

    /**
     * The numeric values matter only for equality comparisons; nothing orders them.
     */
    private static final int STATE_AUTHORIZING = 1;
    private static final int STATE_UNAUTHORIZED = 2;
    private static final int STATE_AUTHORIZED = 3;

    public PermissionHelper(Activity activity) {
        this.mActivity = activity;
    }


    /**
     * Camera entry point. When unauthorized it stores the callbacks, marks authorizing, then runs
     * yes now if already granted or shows the rationale dialog. When authorizing it returns
     * without running either callback, so a second call while a request is pending is dropped.
     * When authorized it runs yes without rechecking the system grant.
     */
    public void initPermission(Runnable yes, Runnable no) {
        if (cameraState == STATE_UNAUTHORIZED) { //防止重复申请权限
            // Callbacks are saved before any dialog so the later result and help-dialog handlers
            // can run them; each new request overwrites the previous pair.
            mCameraYes = yes;
            mCameraNo = no;
            cameraState = STATE_AUTHORIZING;
            if (!checkCamera()) {
                // Runtime permission requests apply from API 23, hence SDK_INT > 22.
                if (Build.VERSION.SDK_INT > 22) {
                    DialogHelper dialogHelper = new DialogHelper(mActivity);
                    dialogHelper.showAlertDialog2("", "为方便为您提供扫一扫等服务，需要申请您的相机权限。",
                            "取消", "申请权限",
                            v -> {
                                // The first listener goes straight to the help dialog; the state
                                // is still authorizing here, so showPermissionDialog3's guard
                                // passes.
                                showPermissionDialog3();
                                dialogHelper.dismiss();
                            }, v -> {
                                // The outcome of the system request arrives later through
                                // onRequestPermissionsResult with code 3.
                                dialogHelper.dismiss();
                                //开始提交请求权限
                                ActivityCompat.requestPermissions(mActivity, CHECK_CAMERA_PERMISSION, REQUEST_CHECK_CAMERA_PERMISSION);
                            });

                }
            } else {
                // The callback runs before the state is set to authorized, so a yes that calls
                // initPermission again sees authorizing and is ignored.
                yes.run();
                cameraState = STATE_AUTHORIZED;
            }
        } else if (cameraState == STATE_AUTHORIZED) {
            yes.run();
        }
    }

    /**
     * Same flow as initPermission, for storage, with help dialog showPermissionDialog4 and request
     * code 4.
     */
    public void initStoragePermission(Runnable yes, Runnable no) {
        if (storageState == STATE_UNAUTHORIZED) {
            mStorageYes = yes;
            mStorageNo = no;
            storageState = STATE_AUTHORIZING;
            if (!checkStorage()) {
                if (Build.VERSION.SDK_INT > 22) {
                    DialogHelper dialogHelper = new DialogHelper(mActivity);
                    dialogHelper.showAlertDialog2("", "为方便为您提供图片上传等服务，需要申请您的存储权限。",
                            "取消", "申请权限",
                            v -> {
                                showPermissionDialog4();
                                dialogHelper.dismiss();
                            }, v -> {
                                dialogHelper.dismiss();
                                //开始提交请求权限
                                ActivityCompat.requestPermissions(mActivity, CHECK_STORAGE_PERMISSION, REQUEST_CHECK_STORAGE_PERMISSION);
                            });

                }
            } else {
                yes.run();
                storageState = STATE_AUTHORIZED;
            }
        } else if (storageState == STATE_AUTHORIZED) {
            yes.run();
        }
    }

    /**
     * Same flow as initPermission, for the microphone, with showPermissionDialog5 and request code
     * 5.
     */
    public void initVoicePermission(Runnable yes, Runnable no) {
        if (voiceState == STATE_UNAUTHORIZED) {
            mVoiceYes = yes;
            mVoiceNo = no;
            voiceState = STATE_AUTHORIZING;
            if (!checkAudio()) {
                if (Build.VERSION.SDK_INT > 22) {
                    DialogHelper dialogHelper = new DialogHelper(mActivity);
                    dialogHelper.showAlertDialog2("", "为方便为您提供语音搜索服务，需要申请您的麦克风权限。",
                            "取消", "申请权限",
                            v -> {
                                showPermissionDialog5();
                                dialogHelper.dismiss();
                            }, v -> {
                                dialogHelper.dismiss();
                                //开始提交请求权限
                                ActivityCompat.requestPermissions(mActivity, CHECK_AUDIO_PERMISSION, REQUEST_CHECK_AUDIO_PERMISSION);
                            });

                }
            } else {
                yes.run();
                voiceState = STATE_AUTHORIZED;
            }
        } else if (voiceState == STATE_AUTHORIZED) {
            yes.run();
        }
    }

    /**
     * Same flow as initPermission, for phone calls, with showPermissionDialog6 and request code 6.
     */
    public void initCallPermission(Runnable yes, Runnable no) {
        if (callState == STATE_UNAUTHORIZED) {
            mCallYes = yes;
            mCallNo = no;
            callState = STATE_AUTHORIZING;
            if (!checkCall()) {
                if (Build.VERSION.SDK_INT > 22) {
                    DialogHelper dialogHelper = new DialogHelper(mActivity);
                    dialogHelper.showAlertDialog2("", "为方便为您提供拨打电话等服务需要申请您的电话权限。",
                            "取消", "申请权限",
                            v -> {
                                showPermissionDialog6();
                                dialogHelper.dismiss();
                            }, v -> {
                                dialogHelper.dismiss();
                                //开始提交请求权限
                                ActivityCompat.requestPermissions(mActivity, CHECK_CALL_PERMISSION, REQUEST_CHECK_CALL_PERMISSION);
                            });

                }
            } else {
                yes.run();
                callState = STATE_AUTHORIZED;
            }
        } else if (callState == STATE_AUTHORIZED) {
            yes.run();
        }
    }

    /**
     * Callbacks from the latest init call for each permission; null until that call, and the
     * result handler checks yes for null before running it.
     */
    private Runnable mCameraYes;
    private Runnable mCameraNo;

    private Runnable mStorageYes;
    private Runnable mStorageNo;

    private Runnable mVoiceYes;
    private Runnable mVoiceNo;

    private Runnable mCallYes;
    private Runnable mCallNo;

    /**
     * Help dialog for a camera refusal, shown only while the camera state is authorizing. Both
     * listeners reset the state to unauthorized, so the next initPermission starts over, and run
     * the stored no callback; the second also opens the system settings.
     */
    public void showPermissionDialog3() {
        if (cameraState == STATE_AUTHORIZING) {
            DialogHelper showDlgObj = new DialogHelper(mActivity);
            showDlgObj.showAlertDialog2("帮助", "当前应用缺少必要权限。\n\n请点击\"设置\"-\"权限\"-打开所需权限。\n\n最后点击两次后退按钮，即可返回。", "退出", "设置", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cameraState = STATE_UNAUTHORIZED;
                    mCameraNo.run();
                    showDlgObj.dismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cameraState = STATE_UNAUTHORIZED;
                    mCameraNo.run();
                    // Settings open after no has run and the state stays unauthorized, so
                    // returning from settings with the permission granted still needs a fresh
                    // initPermission call.
                    JumpPermissionManager.GoToSetting(mActivity);
                    showDlgObj.dismiss();
                }
            });
        }
    }

    /**
     * Storage counterpart of showPermissionDialog3, reading storageState and mStorageNo.
     */
    public void showPermissionDialog4() {
        if (storageState == STATE_AUTHORIZING) {
            DialogHelper showDlgObj = new DialogHelper(mActivity);
            showDlgObj.showAlertDialog2("帮助", "当前应用缺少必要权限。\n\n请点击\"设置\"-\"权限\"-打开所需权限。\n\n最后点击两次后退按钮，即可返回。", "退出", "设置", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    storageState = STATE_UNAUTHORIZED;
                    mStorageNo.run();
                    showDlgObj.dismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    storageState = STATE_UNAUTHORIZED;
                    mStorageNo.run();
                    JumpPermissionManager.GoToSetting(mActivity);
                    showDlgObj.dismiss();
                }
            });
        }
    }

    /**
     * Microphone counterpart of showPermissionDialog3, reading voiceState and mVoiceNo.
     */
    public void showPermissionDialog5() {
        if (voiceState == STATE_AUTHORIZING) {
            DialogHelper showDlgObj = new DialogHelper(mActivity);
            showDlgObj.showAlertDialog2("帮助", "当前应用缺少必要权限。\n\n请点击\"设置\"-\"权限\"-打开所需权限。\n\n最后点击两次后退按钮，即可返回。", "退出", "设置", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    voiceState = STATE_UNAUTHORIZED;
                    mVoiceNo.run();
                    showDlgObj.dismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Here the settings button resets the state and runs mVoiceNo, as the exit
                    // button does.
                    voiceState = STATE_UNAUTHORIZED;
                    mVoiceNo.run();
                    JumpPermissionManager.GoToSetting(mActivity);
                    showDlgObj.dismiss();
                }
            });
        }
    }

    /**
     * Phone-call counterpart of showPermissionDialog3, reading callState and mCallNo.
     */
    public void showPermissionDialog6() {
        if (callState == STATE_AUTHORIZING) {
            DialogHelper showDlgObj = new DialogHelper(mActivity);
            showDlgObj.showAlertDialog2("帮助", "当前应用缺少必要权限。\n\n请点击\"设置\"-\"权限\"-打开所需权限。\n\n最后点击两次后退按钮，即可返回。", "退出", "设置", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callState = STATE_UNAUTHORIZED;
                    mCallNo.run();
                    showDlgObj.dismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // As with voice, the settings button runs mCallNo.
                    callState = STATE_UNAUTHORIZED;
                    mCallNo.run();
                    JumpPermissionManager.GoToSetting(mActivity);
                    showDlgObj.dismiss();
                }
            });
        }
    }

    /**
     * 指定权限是否开启
     *
     */
    public boolean checkCamera() {
        // Builds a one-element array for checkPermission, so this is true exactly when CAMERA is
        // granted.
        return checkPermission(new String[]{Manifest.permission.CAMERA});
    }

    /**
     * 指定权限是否开启
     */
    public boolean checkStorage() {
        return checkPermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
    }

    public boolean checkAudio() {
        return checkPermission(new String[]{Manifest.permission.RECORD_AUDIO});
    }

    public boolean checkCall() {
        return checkPermission(new String[]{Manifest.permission.CALL_PHONE});
    }

    /**
     * Collects every permission not yet granted and returns true only when none are missing; an
     * empty array therefore returns true.
     */
    private boolean checkPermission(String[] permission) {
        List<String> permissionStateList = new ArrayList<>();
        for (String s : permission) {
            if (ActivityCompat.checkSelfPermission(mActivity, s) != PackageManager.PERMISSION_GRANTED) {
                permissionStateList.add(s);
            }
        }
        return permissionStateList.isEmpty();
    }

    /**
     * Each request code is tested in its own if, but the codes are distinct, so at most one branch
     * runs. Only grantResults[0] decides success; an empty array, which the platform can deliver
     * when a request is interrupted, counts as refusal. The permissions array is not taken, so the
     * request code alone identifies the permission.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CHECK_CAMERA_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                cameraState = STATE_AUTHORIZED;
                // State is set before yes runs, so a callback that calls initPermission again gets
                // yes run directly.
                if (mCameraYes != null)
                    mCameraYes.run();
            } else {
                // A refusal shows the help dialog; mCameraNo runs only when one of its buttons is
                // pressed.
                showPermissionDialog3();
            }
        }
        if (requestCode == REQUEST_CHECK_STORAGE_PERMISSION) {
            // For storage, grantResults[0] is the entry for READ_EXTERNAL_STORAGE, the first
            // element of CHECK_STORAGE_PERMISSION; the WRITE result is not consulted.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                storageState = STATE_AUTHORIZED;
                if (mStorageYes != null)
                    mStorageYes.run();
            } else {
                showPermissionDialog4();
            }
        }
        // Microphone result: grant runs mVoiceYes, refusal shows showPermissionDialog5.
        if (requestCode == REQUEST_CHECK_AUDIO_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                voiceState = STATE_AUTHORIZED;
                if (mVoiceYes != null)
                    mVoiceYes.run();
            } else {
                showPermissionDialog5();
            }
        }
        // Phone-call result: grant runs mCallYes, refusal shows showPermissionDialog6.
        if (requestCode == REQUEST_CHECK_CALL_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callState = STATE_AUTHORIZED;
                if (mCallYes != null)
                    mCallYes.run();
            } else {
                showPermissionDialog6();
            }
        }
    }
}
