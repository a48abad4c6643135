/*
 * Runs one ID-card recognition pass or one face verification pass, chosen by the "actionType"
 * extra ("1" for ID card, "2" for face), and hands the outcome back to the caller as a
 * VerifyFaceResponse extra. Starting the activity or pressing the main button checks camera
 * access, then posts a Volley signing request. A success code stores the returned sign values,
 * builds an AuthBuilderExt and chains SDK components on it. Each SDK step reports through the
 * OnResultCallListener, which stores user info, shows an error layout or finishes the activity.
 * The static mSessionId and mVerifyStatus carry a passed ID-card session (op type 9, status "1")
 * into a later face pass, and a face pass will not start without it.
 */
package com.torvalio.idcard_face_verification.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.lorritor.api.AuthBuilderExt;
import com.lorritor.api.OnResultCallListener;
import com.lorritor.component.AuthComponentFactory;
import com.lorritor.component.CompareItemFactory;
import com.lorritor.component.CompareItemSession;
import com.lorritor.util.FVSdk;
import com.google.gson.Gson;
import com.mitemex.hangzhoubanshi.network.ServerUrl;
import com.torvalio.idcard_face_verification.R;
import com.torvalio.idcard_face_verification.constant.FaceVerificationUtils;
import com.torvalio.idcard_face_verification.request.GetSignRequest;
import com.torvalio.idcard_face_verification.response.UDResponse;
import com.torvalio.idcard_face_verification.response.UserInfo;
import com.torvalio.idcard_face_verification.response.VerifyFaceResponse;
import com.torvalio.idcard_face_verification.utils.JumpPermissionManager;
import com.torvalio.idcard_face_verification.utils.PermissionUtils;
import com.torvalio.idcard_face_verification.view.FaceVerificationAlertDialog;
import com.torvalio.idcard_face_verification.view.FaceVerificationDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FaceVerificationActivity extends BaseActivity implements View.OnClickListener {
    private ImageView img_face_verification;
    private ImageView img_idCard_verification;
    private Button btn;
    private ImageView img_errorImg;
    /**
     * "1" selects the ID-card flow and "2" the face flow; any other value leaves the layout
     * defaults and the face-only branches skipped.
     */
    private String actionType;
    private String merchantId;
    private String businessSerialNo;
    private String channel;
    private String token;
    private String sendDev;
    private String callBackUrl;
    /**
     * sign, signTime, partnerOrderId and urlNotify are filled only by a PY0000 signing response
     * and are read by createAuthBuilder and the component chain right after.
     */
    private String sign;
    private String signTime;
    private String urlNotify;
    private String partnerOrderId;
    private static String TAG = "FaceVerificationActivity";
    private RequestQueue requestQueue;
    /**
     * Static, so it outlives this activity instance. It is set only when an op type 9 result
     * reports status "1", and it is reset to "" at the start of every ID-card pass.
     */
    private static String mSessionId = "";
    /**
     * Kept beside mSessionId; a face pass starts the SDK only when this equals "1".
     */
    private static String mVerifyStatus = "";
    private AuthBuilderExt authBuilder;

    private Button btn_errorCancel;
    private Button btn_errorOk;
    private Button btn_errorBack;
    private LinearLayout ll_normal;
    private LinearLayout ll_errorResult;
    private LinearLayout ll_title_back;
    private TextView tv_errorMsg;
    private TextView tv_title;

    private Intent returnIntent;
    /**
     * Accumulates the result across SDK callbacks: OCR or liveness steps store user info, and the
     * return helpers set auth_result and process_result before it is sent back.
     */
    private VerifyFaceResponse verifyFaceResponse;
    /**
     * Progress dialog, made non-cancelable in initView so the user cannot dismiss it while a
     * signing request is pending.
     */
    public FaceVerificationDialog processObj = null;
    public FaceVerificationAlertDialog showDlgObj = null;

    /**
     * True from onCreate until the first getSign call, so onStart starts the flow automatically
     * only once; later onStart calls, such as returning from SDK screens, do not restart it.
     */
    private boolean isFirstOpen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_verification);
        appStatus = 2;

        verifyFaceResponse = new VerifyFaceResponse();
        // Extras must be read before initView, because initView chooses the title, button text and
        // image from actionType.
        initParameter();
        initView();
        isFirstOpen = true;
        // Created here and recreated in onStart if it is null; onStart also restarts it after
        // onStop stopped it.
        requestQueue = Volley.newRequestQueue(this);
    }

    /**
     * Any extra the caller did not pass stays null, and sendDev and token go into the request
     * headers as they are.
     */
    private void initParameter() {
        actionType = getIntent().getStringExtra("actionType");
        merchantId = getIntent().getStringExtra("merchantId");
        businessSerialNo = getIntent().getStringExtra("businessSerialNo");
        token = getIntent().getStringExtra("token");
        sendDev = getIntent().getStringExtra("sendDev");
        callBackUrl = getIntent().getStringExtra("callBackUrl");
        channel = getIntent().getStringExtra("channel");
    }

    private void initView() {
        img_face_verification = findViewById(R.id.img_face_verification);
        img_idCard_verification = findViewById(R.id.img_idCard_verification);
        btn = findViewById(R.id.btn_face_verification);
        ll_title_back = findViewById(R.id.ll_title_back);
        tv_title = findViewById(R.id.tv_title);

        ll_normal = findViewById(R.id.ll_normal);
        ll_errorResult = findViewById(R.id.ll_errorResult);
        tv_errorMsg = findViewById(R.id.tv_errorMsg);
        img_errorImg = findViewById(R.id.img_errorImg);
        btn_errorCancel = findViewById(R.id.btn_errorCancel);
        btn_errorOk = findViewById(R.id.btn_errorOk);
        btn_errorBack = findViewById(R.id.btn_errorBack);

        processObj = new FaceVerificationDialog(this);
        processObj.setCancelable(false);
        showDlgObj = new FaceVerificationAlertDialog(this);


        btn.setOnClickListener(this);
        ll_title_back.setOnClickListener(this);
        btn_errorCancel.setOnClickListener(this);
        btn_errorOk.setOnClickListener(this);
        btn_errorBack.setOnClickListener(this);

        // Only one of the two images is shown. An actionType other than "1" or "2" keeps whatever
        // the layout declares.
        if ("1".equals(actionType)) {//身份证识别
            tv_title.setText("身份证识别");
            btn.setText("开始身份证识别");
            img_idCard_verification.setVisibility(View.VISIBLE);
            img_face_verification.setVisibility(View.GONE);

        } else if ("2".equals(actionType)) {//人脸识别
            tv_title.setText("人脸认证");
            btn.setText("开始人脸认证");
            img_idCard_verification.setVisibility(View.GONE);
            img_face_verification.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.start();

        // The automatic start happens only on the first onStart. A face pass with no stored
        // session exits at once with an interrupt result instead of asking for the camera.
        if (isFirstOpen) {
            //如果人脸识别时session_id为null，中断返回
            if ("2".equals(actionType) && TextUtils.isEmpty(mSessionId)) {
                interruptReturn();
            } else {
                judgeCameraCanOpen();
            }
        }
        // getSign disables the button while a request is in flight, and this is the only place
        // that enables it again.
        btn.setClickable(true);
    }

    @Override
    public void onClick(View v) {
        // The main button repeats the same session check and camera check that the first onStart
        // runs.
        if (v.getId() == R.id.btn_face_verification) {
            //如果人脸识别时session_id为null，中断返回
            if ("2".equals(actionType) && null == mSessionId) {
                interruptReturn();
            } else {
               judgeCameraCanOpen();
            }
        } else if (v.getId() == R.id.ll_title_back) {//用户主动返回
            interruptReturn();
        } else if (v.getId() == R.id.btn_errorCancel) {//取消
            failureReturn();
        } else if (v.getId() == R.id.btn_errorOk) {//再试一次
            tryAgain();
        } else if (v.getId() == R.id.btn_errorBack) {
            failureReturn();
        }

    }

    /**
     * Builds the signing request and queues it. The response handler decides the next step from
     * the returned code: PY0000 starts the SDK chain for the current actionType, PY0016 and PY0017
     * show a single-button dialog that exits, PY1007 and PY1008 send the user to a login screen,
     * and any other code offers a retry.
     */
    private void getSign() {
        // Clearing the flag here means a later onStart only re-enables the button and does not
        // sign again.
        isFirstOpen = false;
        btn.setClickable(false);
        GetSignRequest getSignRequest = new GetSignRequest("YOUR_LORRITOR_PUB_KEY", businessSerialNo, merchantId, actionType,callBackUrl,channel);
        showProcessDialog("签名验证中...");

        Log.e("GetSignRequest", getSignRequest.toString());
        // A POST whose body is the GetSignRequest. Volley delivers both listeners on the main
        // thread, so the handlers can touch views and dialogs directly.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                ServerUrl.of("https://face-service.example/face/1.0.0/UDSign_NC"), getSignRequest,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        dismissProcessDialog();
                        try {

                            // A missing "code", "response" or inner field throws JSONException,
                            // which the outer catch turns into the generic retry dialog.
                            String code = response.getString("code");
                            if ("PY0000".equals(code)) {
                                JSONObject res = response.getJSONObject("response");
                                sign = res.getString("sign");
                                partnerOrderId = res.getString("partner_order_id");
                                signTime = res.getString("sign_time");
                                urlNotify = res.getString("returnUrl").replaceAll("\\\\", "");//去掉地址中的反斜杠
                                // The builder is rebuilt on every successful signing, so each SDK
                                // run uses the sign values from the latest response.
                                createAuthBuilder();

                                // ID card: the stored session is cleared first. Then automatic OCR
                                // with a confirm step runs, followed by a verify-compare against
                                // the identification photo of the session.
                                if ("1".equals(actionType)) {
                                    try {
                                        mSessionId = "";
                                        mVerifyStatus = "";
                                        //starting ocr-identification
                                        authBuilder.addFollow(AuthComponentFactory.getOcrComponent().isManualOCR(false).showConfirm(true).setNotifyUrl(urlNotify))
                                                .addFollow(AuthComponentFactory.getVerifyCompareComponent().setCompareItem(CompareItemFactory.getCompareItemBySessionId(CompareItemSession.SessionType.PHOTO_IDENTIFICATION)).setNotifyUrl(urlNotify))
                                                .start(FaceVerificationActivity.this);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if ((!TextUtils.isEmpty(mSessionId))) {
                                    if ("1".equals(mVerifyStatus)) {
                                        try {
                                            // Liveness runs with blink and smile actions. After
                                            // it, the identification photo (item A) is compared
                                            // with the live photo (item B), and both photos are
                                            // looked up through the session id set on the builder.
                                            ArrayList<FVSdk.FVLivingType> livingTypeArray = new ArrayList<>();
                                            livingTypeArray.add(FVSdk.FVLivingType.FVLivingBlink);
                                            livingTypeArray.add(FVSdk.FVLivingType.FVLivingSmile);

                                            authBuilder.setSessionId(mSessionId);
                                            authBuilder.addFollow(AuthComponentFactory.getLivingComponent().setSingle(true).isOpenLivenessVoice(true).isOpenVibrate(true).setLivingTypeArray(livingTypeArray, 1).setNotifyUrl(urlNotify))
                                                    .addFollow(AuthComponentFactory.getCompareFaceComponent().setCompareItemA(CompareItemFactory.getCompareItemBySessionId(CompareItemSession.SessionType.PHOTO_IDENTIFICATION)).setCompareItemB(CompareItemFactory.getCompareItemBySessionId(CompareItemSession.SessionType.PHOTO_LIVING)).setNotifyUrl(urlNotify))
                                                    .start(FaceVerificationActivity.this);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                            } else if ("PY0016".equals(code)) {
                                // The server message wins; the default text is used only when
                                // "msg" is empty or missing as a string.
                                String msg = response.getString("msg");
                                if (TextUtils.isEmpty(msg)) {
                                    msg = "身份证识别次数今日超限（5次），请明日再试";
                                }
                                // The code is appended in brackets, for example "...[PY0016]",
                                // before the exit-only dialog is shown.
                                msg += "[" + code + "]";
                                dealGetSignErrorDlg2(msg);

                            }else if ("PY0017".equals(code)) {
                                String msg = response.getString("msg");
                                if (TextUtils.isEmpty(msg)) {
                                    msg = "人脸识别次数今日超限（5次），请明日再试";
                                }
                                msg += "[" + code + "]";
                                dealGetSignErrorDlg2(msg);

                            } else if ("PY1007".equals(code) || "PY1008".equals(code)) {
                                // Here the code is appended only inside the default text, so a
                                // server-supplied message is shown as it is.
                                String msg = response.getString("msg");
                                if (TextUtils.isEmpty(msg)) {
                                    msg = "该用户已在其他地方登录[" + code + "]";
                                }
                                dealGetSignErrorDlg3(msg);
                            } else {
                                String msg = response.getString("msg");
                                if (TextUtils.isEmpty(msg)) {
                                    msg = "获取签名失败";
                                }
                                msg += "[" + code + "]";
                                dealGetSignErrorDlg(msg);

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            dealGetSignErrorDlg("获取签名失败");
                        }

                    }

                }, faceVerificationErrorListener) {
            // Headers are built each time Volley asks for them. serialSeq is the current millis
            // concatenated with a random int from 1 to 10000, for example 123456 and 42 give
            // "12345642".
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headerMap = new HashMap<String, String>();
                headerMap.put("verChl", FaceVerificationUtils.getApkVersion(FaceVerificationActivity.this));
                headerMap.put("sendChl", "example.android");
                headerMap.put("sendClient", "exampleclient");

                headerMap.put("terminal", "android");
                headerMap.put("sendDev", sendDev);
                headerMap.put("accessToken", token);
                headerMap.put("serialSeq", System.currentTimeMillis() + String.valueOf((int) (Math.random() * 10000 + 1)));
                return headerMap;
            }

        };

        // The request is added to the queue 150 ms later on the main looper rather than
        // immediately.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestQueue.add(request);
            }
        }, 150);

    }

    /**
     * Runs for every Volley failure, including timeouts and non-2xx responses. It closes both
     * dialogs and offers retry or exit.
     */
    protected Response.ErrorListener faceVerificationErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            dismissProcessDialog();
            dismissShowDialog();
            dealGetSignErrorDlg("网络异常，请重试");
        }
    };

    /**
     * Does nothing if the dialog is already showing, so judgeCameraCanOpen followed by getSign
     * shows one dialog, and the first message stays.
     */
    protected void showProcessDialog(String message) {
        if (processObj != null && !processObj.isShowing()) {
            processObj.showDialog(message);
        }
    }

    public void dismissProcessDialog() {
        if (processObj != null && processObj.isShowing()) {
            processObj.dismiss();
        }

    }

    protected void dismissShowDialog() {
        if (showDlgObj != null && showDlgObj.isShowing()) {
            showDlgObj.dismiss();
        }
    }

    /**
     * The SDK calls this once per finished component. opType selects how resJson, parsed by Gson
     * into UDResponse, is applied.
     */
    private OnResultCallListener createOnResultListener() {
        return new OnResultCallListener() {
            @Override
            public void onResultCall(int opType, String resJson, JSONObject JObj) {

                String opTypeStr = "";
                // Only picks a label for the log; an unknown opType logs an empty label.
                switch (opType) {
                    case 0:
                        opTypeStr = "身份证OCR";
                        break;
                    case 2://活体
                        opTypeStr = "活体";
                        break;
                    case 8:
                        opTypeStr = "人脸比对";
                        break;
                    case 9://实人认证
                        opTypeStr = "实人认证";
                        break;
                }
                Log.e(TAG, "op_type----" + opTypeStr + "----" + resJson);
                Gson gson = new Gson();
                UDResponse authEntity =gson.fromJson(resJson,UDResponse.class);
                UserInfo userInfo;
                // Success must be the exact string "true". Otherwise only error codes 900002 and
                // 500003 lead to a visible reaction.
                if (null != authEntity.getSuccess() && authEntity.getSuccess().equals("true")) {
                    switch (opType) {
                        case 0://身份证OCR
                            // OCR success replaces any stored user info with one built from the
                            // whole OCR response.
                            userInfo = new UserInfo(authEntity);
                            verifyFaceResponse.setUserInfo(userInfo);
                            break;
                        case 2://活体
                            // A living_attack value of "1" shows the retry layout and returns.
                            // Otherwise the user info is replaced by one holding only the live
                            // photo.
                            if ("1".equals(authEntity.getRisk_tag().getLiving_attack())) {
                                showErrorLayout("检测不到真实活体，请重试");
                                return;
                            } else {
                                userInfo = new UserInfo();
                                userInfo.setLiving_photo(authEntity.getLiving_photo());
                                verifyFaceResponse.setUserInfo(userInfo);
                            }
                            break;
                        case 8://比对
                            // Only auth_result "T" counts as a match and finishes with success;
                            // any other value shows the retry layout.
                            if ("T".equals(authEntity.getAuth_result())) {
                                successReturn();
                            } else {
                                showErrorLayout("抱歉，人脸认证失败");
                            }
                            break;
                        case 9://实人认证
                            // Statuses "0", "3" and "4" show the layout without retry, "2" allows
                            // retry, and an unlisted status changes nothing. A null status shows
                            // the retry layout.
                            if (null != authEntity.getVerify_status()) {
                                switch (authEntity.getVerify_status()) {
                                    case "0"://查询不到身份照片
                                        showErrorLayoutWithoutTry("暂时查询不到您的身份照片，请致电400-000-0000");
                                        break;
                                    case "1"://认证通过
                                        // Storing the session here is what lets a later face pass
                                        // start at all.
                                        mSessionId = authEntity.getSession_id();
                                        mVerifyStatus = authEntity.getVerify_status();
                                        successReturn();
                                        break;
                                    case "2"://姓名和身份证号码不一致
                                        showErrorLayout("姓名和身份证号码不一致");
                                        break;
                                    case "3"://查询不到身份信息
                                        showErrorLayoutWithoutTry("暂时查询不到您的身份信息，请致电400-000-0000");
                                        break;
                                    case "4"://姓名身份证号一致，证件照不一致
                                        showErrorLayoutWithoutTry("姓名身份证号一致，证件照不一致");
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                showErrorLayout("抱歉，身份证验证失败");
                            }
                            break;
                    }
                } else if (null != authEntity.getErrorcode()) {
                    // Both codes restore the normal layout and open the network retry dialog;
                    // other error codes are ignored here.
                    if ("900002".equals(authEntity.getErrorcode()) || "500003".equals(authEntity.getErrorcode())) {
                        showNormalLayoutWithWifiError();
                    }
                }

            }
        };
    }

    /**
     * Must run after a PY0000 response has set partnerOrderId, signTime and sign, because the
     * builder takes them at construction.
     */
    private void createAuthBuilder() {
        authBuilder = new AuthBuilderExt(partnerOrderId, "YOUR_LORRITOR_PUB_KEY", signTime, sign, createOnResultListener());
    }

    /**
     * 处理用户主动返回提示
     */
    private void dealUserReturnDlg() {
        // The title is always empty, and for an actionType other than "1" or "2" the message is
        // empty too. Confirm exits with an interrupt result, and the second button only closes the
        // dialog.
        String title = "";
        String str = "";
        if ("1".equals(actionType)) {
            str = "您确认取消身份证识别吗?";
        } else if ("2".equals(actionType)) {
            str = "您确认取消人脸认证吗?";
        }

        showDlgObj.showInfoDialogConfirmOrCancelSetButtonText(title, str, "确认", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interruptReturn();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDlgObj.dismiss();
            }
        });
    }

    /**
     * Called from asynchronous Volley callbacks, so the check skips showing a dialog on an
     * activity that is finishing or destroyed. Retry calls getSign directly and does not check the
     * camera again.
     */
    private void dealGetSignErrorDlg(String message) {
        if (!isFinishing() && !isDestroyed()) {
            showDlgObj.showInfoDialogConfirmOrCancelSetButtonText("", message, "再试一次", "退出", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDlgObj.dismiss();
                    getSign();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDlgObj.dismiss();
                    interruptReturn();
                }
            });
        }

    }


    /**
     * Null text and a null listener for the first button leave only the "确定" button, which exits
     * with an interrupt result.
     */
    private void dealGetSignErrorDlg2(String message) {
        showDlgObj.showInfoDialogConfirmOrCancelSetButtonText("", message, null, "确定", null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDlgObj.dismiss();
                interruptReturn();
            }
        });
    }

    /**
     * Same choices as dealGetSignErrorDlg, but with no finishing check, and the exit button does
     * not close the dialog before finishing.
     */
    private void dealExceptionResultFromUD(String message) {
        showDlgObj.showInfoDialogConfirmOrCancelSetButtonText("", message, "再试一次", "退出", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDlgObj.dismiss();
                getSign();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interruptReturn();
            }
        });
    }

    /**
     * Retry here only closes the dialog. Exit reports failureReturn, so process_result is
     * "success" and auth_result is "failure".
     */
    private void dealVerifyFail(String message) {
        showDlgObj.showInfoDialogConfirmOrCancelSetButtonText("", message, "再试一次", "退出", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDlgObj.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                failureReturn();
            }
        });
    }

    /**
     * Single-button dialog whose button exits with an interrupt result without closing the dialog
     * first.
     */
    private void dealOcrNoResultFromUD(String message) {
        showDlgObj.showInfoDialogConfirmOrCancelSetButtonText("", message, null, "确认", null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interruptReturn();
            }
        });
    }

    /**
     * Loads the login activity by class name, starts it with "fromSDK" set, and broadcasts an
     * intent with a fixed action. If the class cannot be found, an interrupt-style result is set
     * instead. Both paths finish with a slide transition, and the found path sets no result here,
     * so the caller gets whatever result was set earlier, RESULT_CANCELED by default.
     */
    private void dealGetSignErrorDlg3(String message) {
        showDlgObj.showInfoDialogConfirmOrCancelSetButtonText("", message, null, "确定", null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDlgObj.dismiss();
                try {
                    Intent intent = new Intent(getApplicationContext(), Class.forName("com.valrobex.login.activity.CitizenCardLoginActivity"));
                    intent.putExtra("fromSDK", true);
                    startActivity(intent);
                    Intent intentCloseActivities = new Intent("com.valrobex");

                    sendBroadcast(intentCloseActivities);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    verifyFaceResponse.setAuth_result("failure");
                    verifyFaceResponse.setProcess_result("failure");
                    verifyFaceResponse.setUserInfo(null);
                    returnIntent = new Intent();
                    returnIntent.putExtra("returnDateJson", verifyFaceResponse);
                    FaceVerificationActivity.this.setResult(RESULT_OK, returnIntent);
                }
                finish();
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
        });
    }

    /**
     * Keeps the user info stored by the OCR or liveness steps, unlike the two failure helpers,
     * which clear it.
     */
    private void successReturn() {
        verifyFaceResponse.setAuth_result("success");
        verifyFaceResponse.setProcess_result("success");
        setReturn();
    }

    /**
     * The auth_result "failure" plus process_result "success" pair comes from the error-screen
     * Cancel or Back buttons, and from the exit button of dealVerifyFail.
     */
    private void failureReturn() {
        verifyFaceResponse.setAuth_result("failure");
        verifyFaceResponse.setProcess_result("success");
        verifyFaceResponse.setUserInfo(null);
        setReturn();
    }

    /**
     * Both fields are "failure". Reached from back presses, the title back button, exit buttons of
     * signing dialogs and a missing face session.
     */
    private void interruptReturn() {
        verifyFaceResponse.setAuth_result("failure");
        verifyFaceResponse.setProcess_result("failure");
        verifyFaceResponse.setUserInfo(null);
        setReturn();
    }

    /**
     * Always RESULT_OK; the caller must read auth_result and process_result from the
     * "returnDateJson" extra to tell outcomes apart.
     */
    private void setReturn() {
        returnIntent = new Intent();
        returnIntent.putExtra("returnDateJson", verifyFaceResponse);
        FaceVerificationActivity.this.setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Cancels queued requests tagged with this activity and stops dispatch; onStart starts the
     * queue again.
     */
    @Override
    protected void onStop() {
        if (null != requestQueue) {
            requestQueue.cancelAll(this);
            requestQueue.stop();
        }
        super.onStop();

    }

    /**
     * Closes both dialogs so they are not left attached to a destroyed window.
     */
    @Override
    protected void onDestroy() {
        dismissProcessDialog();
        showDlgObj.dismiss();
        if (null != requestQueue) {
            requestQueue.cancelAll(this);
        }
        super.onDestroy();
    }

    /**
     * Error view with Ok (retry) and Cancel. The image follows actionType and is left unchanged
     * for other values.
     */
    private void showErrorLayout(String msg) {
        ll_normal.setVisibility(View.GONE);
        ll_title_back.setVisibility(View.GONE);

        ll_errorResult.setVisibility(View.VISIBLE);
        tv_errorMsg.setText(msg);
        btn_errorOk.setVisibility(View.VISIBLE);
        btn_errorCancel.setVisibility(View.VISIBLE);
        btn_errorBack.setVisibility(View.GONE);
        if ("1".equals(actionType)) {//身份证识别
            img_errorImg.setImageDrawable(getResources().getDrawable(R.drawable.img_id_card_error));
        } else if ("2".equals(actionType)) {//人脸识别
            img_errorImg.setImageDrawable(getResources().getDrawable(R.drawable.img_face_error));
        }
    }

    /**
     * Error view with only the Back button, which finishes via failureReturn, so no retry is
     * possible.
     */
    private void showErrorLayoutWithoutTry(String msg) {
        ll_normal.setVisibility(View.GONE);
        ll_title_back.setVisibility(View.GONE);

        ll_errorResult.setVisibility(View.VISIBLE);
        tv_errorMsg.setText(msg);
        btn_errorOk.setVisibility(View.GONE);
        btn_errorCancel.setVisibility(View.GONE);
        btn_errorBack.setVisibility(View.VISIBLE);
        if ("1".equals(actionType)) {//身份证识别
            img_errorImg.setImageDrawable(getResources().getDrawable(R.drawable.img_id_card_error));
        } else if ("2".equals(actionType)) {//人脸识别
            img_errorImg.setImageDrawable(getResources().getDrawable(R.drawable.img_face_error));
        }
    }

    private void showNormalLayout() {
        ll_errorResult.setVisibility(View.GONE);
        ll_normal.setVisibility(View.VISIBLE);
        ll_title_back.setVisibility(View.VISIBLE);

    }

    /**
     * Returns to the normal layout and offers retry, which signs again without a camera check, or
     * exit with an interrupt result.
     */
    private void showNormalLayoutWithWifiError() {
        ll_errorResult.setVisibility(View.GONE);
        ll_normal.setVisibility(View.VISIBLE);
        ll_title_back.setVisibility(View.VISIBLE);
        showDlgObj.showInfoDialogConfirmOrCancelSetButtonText("", "网络异常,请重试", "再试一次", "退出", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSign();
                showDlgObj.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interruptReturn();
                showDlgObj.dismiss();
            }
        });

    }

    /**
     * Retry from the error screen restores the normal layout before signing again.
     */
    private void tryAgain() {
        ll_errorResult.setVisibility(View.GONE);
        ll_normal.setVisibility(View.VISIBLE);
        ll_title_back.setVisibility(View.VISIBLE);
        getSign();
    }

    @Override
    public void onBackPressed() {
        // No confirm dialog; any back press ends the pass with an interrupt result.
        interruptReturn();
    }

    /**
     * Only has to match the check in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_CAMERA =103;
    /**
     * On API 23 and higher, camera access is a runtime permission. Below that the camera is probed
     * directly, and a failure opens the settings prompt.
     */
    private void judgeCameraCanOpen(){
        if (Build.VERSION.SDK_INT >= 23){//6.0才用动态权限
            if(PermissionUtils.hasSelfPermissions(this,"android.permission.CAMERA")){
                showProcessDialog("签名验证中...");
                getSign();
            }else{
                ActivityCompat.requestPermissions(this,new String[]{"android.permission.CAMERA"},MY_PERMISSIONS_REQUEST_CAMERA);
            }
        } else {
            if (judgeCameraPermissionUnder23()) {
                showProcessDialog("签名验证中...");
                getSign();
            } else {
                alertOpenCamera();
            }
        }
    }
    /**
     * Opening the camera and writing back its own parameters fails on any exception, including the
     * NullPointerException when Camera.open() returns null on a device with no back-facing camera.
     * An opened camera is always released.
     */
    private boolean judgeCameraPermissionUnder23(){
        boolean canUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        }catch (Exception e){
            canUse = false;
            e.printStackTrace();
        }
        if (mCamera != null){
            try{
                mCamera.release();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return canUse;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Granted starts signing; denied always opens the settings prompt, whichever rationale
        // branch is taken.
        if (requestCode == MY_PERMISSIONS_REQUEST_CAMERA) { // Received permission result for camera permission.
            // Check if the only required permission has been granted
            if (PermissionUtils.verifyPermissions(grantResults)) {
                // Camera permission has been granted, request the sign
                    showProcessDialog("签名验证中...");
                    getSign();
            } else {
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, "android.permission.CAMERA")) {
                    alertOpenCamera();
                } else {
                    alertOpenCamera();
                }
            }
        }
    }

    private void alertOpenCamera() {
        // The first button exits with an interrupt result, the second opens the app settings
        // through JumpPermissionManager.
        showDlgObj.showSetPermissionDialog("在设置-应用-示例应用-权限中开启相机权限，以正常使用拍照、扫一扫等功能。", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interruptReturn();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToSetting();
            }
        });
    }

    private void goToSetting(){
        JumpPermissionManager.GoToSetting(getActivity());
    }


    private Activity getActivity(){
        return this;
    }
}
