/*
 * Runs a face-verification flow with the meglive SDK for the name and ID number passed in the
 * intent. A tap on the start button asks for permissions, then the server is asked for a business
 * token, which feeds MegLiveManager.preDetect; the SDK then calls onPreFinish and onDetectFinish
 * on this activity. A successful detection result goes to one of two verify endpoints, chosen by
 * the Source extra, and an outcome screen is opened for a result. onActivityResult finishes the
 * activity only when that screen reports status success.
 */
package com.mitemex.hangzhoubanshi.tool.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitemex.hangzhoubanshi.App;
import com.mitemex.hangzhoubanshi.R;
import com.mitemex.hangzhoubanshi.domain.bean.FaceVeriV3ForForgetBean;
import com.mitemex.hangzhoubanshi.domain.bean.FaceVerificationBean;
import com.mitemex.hangzhoubanshi.mine.activity.MegLiveOKActivity;
import com.mitemex.hangzhoubanshi.network.ApiError;
import com.mitemex.hangzhoubanshi.network.ApiRequest;
import com.mitemex.hangzhoubanshi.network.ApiResponse;
import com.mitemex.hangzhoubanshi.network.ApiTrueClient;
import com.mitemex.hangzhoubanshi.network.NetworkScheduler;
import com.mitemex.hangzhoubanshi.other.rxbus.RxBus;
import com.mitemex.hangzhoubanshi.tool.event.RealNameEvent;
import com.mitemex.hangzhoubanshi.tool.jump.AuthUtils;
import com.mitemex.hangzhoubanshi.ui.activities.ChangePhoneNumberActivity;
import com.mitemex.permission.PermissionHelper;
import com.megvii.meglive_sdk.listener.DetectCallback;
import com.megvii.meglive_sdk.listener.PreCallback;
import com.megvii.meglive_sdk.manager.MegLiveManager;

import java.util.HashMap;

public class MegLiveStartActivity extends Activity implements PreCallback, DetectCallback {
    /**
     * Disabled while a verification is running, and made clickable again when the token,
     * pre-detect, detection or verify step fails.
     */
    private Button start;
    private PermissionHelper permissionHelper;
    private MegLiveManager megLiveManager;
    /**
     * Copied from the idName and idNumber extras; sent with both the token request and the verify
     * request, and passed back to the outcome screen on failure.
     */
    private String idName, idNumber;
    private String mBusinessNo;
    /**
     * From the Source extra; the value webH5 selects the ForForget verify endpoint in verify, and
     * any other value selects the regular one.
     */
    private String mSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meg_live_start);
        start = findViewById(R.id.btn_start_face);
        ImageView mBarLeft = findViewById(R.id.img_bar_left);
        mBarLeft.setVisibility(View.VISIBLE);
        mBarLeft.setImageResource(R.mipmap.back);
        TextView mTitle = findViewById(R.id.tv_bar_title);
        mTitle.setText("人脸认证");
        Intent intent = getIntent();
        idName = intent.getStringExtra("idName");
        idNumber = intent.getStringExtra("idNumber");
        mBusinessNo = intent.getStringExtra("businessNo");
        mSource = intent.getStringExtra("Source");
        permissionHelper = new PermissionHelper(this);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The token request runs only from the first callback of initStoragePermission,
                // which is itself reached only from the first callback of initPermission; both
                // second callbacks are empty.
                permissionHelper.initPermission(new Runnable() {
                    @Override
                    public void run() {
                        permissionHelper.initStoragePermission(new Runnable() {
                            @Override
                            public void run() {
                                // The button is disabled before the token request so repeated taps
                                // cannot start parallel sessions. It is made clickable again when a
                                // step fails or detection ends with code 6000.
                                start.setClickable(false);
                                getBizToken(idName, idNumber);
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                    }
                }, new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        });
        mBarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving by the back icon resets the app's new details to null, as the null-token
                // path does.
                App.Companion.getInstance().setNewDetails(null);
                MegLiveStartActivity.this.finish();
            }
        });
        // The manager is fetched here in onCreate, so it exists before the button can lead to
        // preDetect.
        initMegLiveManager();
    }

    @Override
    public void onPreStart() {

    }

    public void getBizToken(String name, String number) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userName", name);
        params.put("certNo", number);
        ApiTrueClient.Companion.getInstance().service.getBizTokenFace(ApiRequest.Companion.getRequestBody(params))
                .compose(NetworkScheduler.INSTANCE.compose()).subscribe(new ApiResponse<Object>(this) {
            @Override
            public void success(Object bizToken) {
                if (bizToken != null) {
                    megLiveManager.preDetect(MegLiveStartActivity.this, bizToken.toString(), "en", "https://api.megvii.com", MegLiveStartActivity.this);
                } else {
                    ToastTool.INSTANCE.showToastInfo(MegLiveStartActivity.this, "服务器错误");
                    App.Companion.getInstance().setNewDetails(null);
                    MegLiveStartActivity.this.finish();
                }
            }
            @Override
            public void failure(ApiError error) {
                //进行错误处理
                Log.e("人脸识别token", error.getErrMsg());
                start.setClickable(true);
            }
        });
    }

    /**
     * Takes the SDK singleton once, registers this app's package name with it on each call, and
     * returns that same manager.
     */
    public MegLiveManager initMegLiveManager() {
        if (megLiveManager == null) {
            megLiveManager = MegLiveManager.getInstance();
        }
        megLiveManager.setManifestPack(this, "com.mitemex.hangzhoubanshi");
        return megLiveManager;
    }

    @Override
    public void onPreFinish(String token, int resultCode, String errorMsg) {
        // Only result code 1000 continues to detection. Any other pre-detect result makes the
        // start button clickable again.
        if (resultCode == 1000) {
            megLiveManager.setVerticalDetectionType(0);
            megLiveManager.startDetect(this);
        } else {
            start.setClickable(true);
        }
    }

    @Override
    public void onDetectFinish(String token, int resultCode, String errorMsg, String result) {
        switch (resultCode) {
            // On code 1000 the result string is turned into bytes with the platform default
            // charset and handed to verify along with the token.
            case 1000:
                //检测成功回调
                verify(token, result.getBytes());
                break;
            // 6000 makes the start button clickable again so the user can retry. Other codes do
            // the same.
            case 6000:
                start.setClickable(true);
                break;
            default:
                start.setClickable(true);
                break;
        }
    }

    private void verify(String token, byte[] image) {
        // NO_WRAP keeps the Base64 text on one line, with no newline characters inside the request
        // parameter.
        String megliveData = Base64.encodeToString(image, Base64.NO_WRAP);
        HashMap<String, String> params = new HashMap<>();
        params.put("businessNo", mBusinessNo);
        params.put("userName", idName);
        params.put("certNo", idNumber);
        params.put("megliveData", megliveData);
        params.put("bizToken", token);
        // mSource is dereferenced directly, so the Source extra must be present.
        if (mSource.equals("webH5")) {
            ApiTrueClient.Companion.getInstance().service.getVerifyFaceV3ForForget(ApiRequest.Companion.getRequestBody(params))
                    .compose(NetworkScheduler.INSTANCE.compose()).subscribe(new ApiResponse<FaceVeriV3ForForgetBean>(MegLiveStartActivity.this) {
                @Override
                public void success(FaceVeriV3ForForgetBean bean) {
                    // On success the real-name event is posted and isOk saved before the outcome
                    // screen starts under request code 1.
                    RxBus.Companion.getIntanceBus().post(new RealNameEvent(true, ""));
                    SPUtils.saveBoolean("isOk", true);
                    ToastTool.INSTANCE.showToastInfo(MegLiveStartActivity.this, "人脸识别通过");
                    Intent intent = new Intent(MegLiveStartActivity.this, MegLiveOKActivity.class);
                    if (bean != null) {
                        // The best image from the server's response is stored in a static App
                        // field, only when the bean is present.
                        App.IMAGEBAST = bean.getImages().getImage_best();
                    }
                    startActivityForResult(intent, 1);
                }

                @Override
                public void failure(ApiError error) {
                    // Failure makes the button clickable again and opens the outcome screen with
                    // status fail plus the identity values, still under request code 1.
                    start.setClickable(true);
                    Intent intent = new Intent(MegLiveStartActivity.this, MegLiveOKActivity.class);
                    intent.putExtra("status", "fail");
                    intent.putExtra("mIdName", idName);
                    intent.putExtra("mIdNumber", idNumber);
                    startActivityForResult(intent, 1);
                }
            });
        } else {
            ApiTrueClient.Companion.getInstance().service.getVerifyFaceV3(ApiRequest.Companion.getRequestBody(params))
                    .compose(NetworkScheduler.INSTANCE.compose()).subscribe(new ApiResponse<FaceVerificationBean>(MegLiveStartActivity.this) {
                @Override
                public void success(FaceVerificationBean bean) {
                    // isOk is saved on each success here, whichever branch follows.
                    SPUtils.saveBoolean("isOk", true);
                    // A null bean is handled as a plain pass. A non-null bean is handled as an
                    // already-verified account: its certified mobile and the current user's mobile
                    // go to ChangePhoneNumberActivity under request code 2.
                    if (bean == null) {
                        Toast.makeText(MegLiveStartActivity.this, "成功", Toast.LENGTH_SHORT).show();
                        RxBus.Companion.getIntanceBus().post(new RealNameEvent(true, ""));
                        ToastTool.INSTANCE.showToastInfo(MegLiveStartActivity.this, "人脸识别通过");
                        Intent intent = new Intent(MegLiveStartActivity.this, MegLiveOKActivity.class);

                        startActivityForResult(intent, 1);
                    } else {
                        Toast.makeText(MegLiveStartActivity.this, "已经实名", Toast.LENGTH_SHORT).show();
                        String certifiedMobile = bean.getCertifiedMobile();
                        Intent intent = new Intent(MegLiveStartActivity.this, ChangePhoneNumberActivity.class);
                        intent.putExtra("mobile", certifiedMobile);
                        intent.putExtra("alipayMobile", App.Companion.getInstance().getUserInfo().getMobile());
                        intent.putExtra("ststus", "0");
                        intent.putExtra("inputType", "0");
                        startActivityForResult(intent, 2);
                    }

                }

                @Override
                public void failure(ApiError error) {
                    start.setClickable(true);
                    // The toast shows the code and message run together; for example, code 500 and
                    // message Busy give 错误码500Busy.
                    Toast.makeText(MegLiveStartActivity.this, "错误码" + error.getErrCode() + error.getErrMsg(), Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(MegLiveStartActivity.this, MegLiveOKActivity.class);
                    intent.putExtra("status", "fail");
                    intent.putExtra("mIdName", idName);
                    intent.putExtra("mIdNumber", idNumber);
                    startActivityForResult(intent, 1);
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are forwarded to the helper, which holds the callbacks handed to it in onClick.
        permissionHelper.onRequestPermissionsResult(requestCode, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A screen closed without result data leaves this activity open and unchanged.
        if (data == null) {
            return;
        }
        String status = "";
        if (data.getStringExtra("status") != null) {
            status = data.getStringExtra("status");
        }
        // Only status success acts; fail, a missing status or any other value leaves this activity
        // open so the user can retry.
        if (status.equals("success")) {
            setResult(RESULT_OK, data);
            // The shared auth status moves to 人脸认证成功 only from 授权未开始 or 授权中; any other status is
            // kept.
            if (AuthUtils.INSTANCE.getAuthStatus().equals("授权未开始") || AuthUtils.INSTANCE.getAuthStatus().equals("授权中")) {
                AuthUtils.INSTANCE.setAuthStatus("人脸认证成功");
            }

            // After a successful phone change under request code 2, the outcome screen is started
            // before this activity finishes with RESULT_OK.
            if (requestCode == 2) {
                Intent intent1 = new Intent(this, MegLiveOKActivity.class);
                startActivityForResult(intent1, 1);
            }
            super.onActivityResult(requestCode, resultCode, data);
            finish();
        }
    }

    @Override
    protected void onStop() {
        //隐藏软键盘,管理软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the input method is active and a focused view with a
        // window token exists.
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        super.onStop();
    }
}
