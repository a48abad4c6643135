/*
 * Runs the ID-card scanning screen. Camera preview frames are copied into a shared buffer, and a
 * background loop copies each new frame and runs edge detection on it through a static OCR engine.
 * A second thread polls the engine's card detection and measures exposure and wait time. When the
 * engine's listener accepts a cropped front or back image, it stops the engine, stores the bitmaps
 * and posts a message to the event handler. The front and back detection callbacks then pass the
 * images to the presenter, and its view callbacks switch to the back side, rescan or finish. The
 * flags startDetect, isWaiting and isScanningFront and the frame counters are shared by the UI
 * thread and both worker threads, with threadLock guarding the frame copy and sdkLock guarding the
 * static engine.
 */
package com.lorritor.ui;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;

import com.lorritor.R;
import com.lorritor.api.AuthBuilder;
import com.lorritor.api.OnCameraPortraitCallback;
import com.lorritor.component.OCRComponent;
import com.lorritor.h;
import com.lorritor.module.BaseResponse;
import com.lorritor.ulog.LogBeanFactory;
import com.lorritor.ulog.LogEngine;
import com.lorritor.ulog.LogEnum;
import com.lorritor.util.Constants;
import com.lorritor.util.DebugLog;
import com.lorritor.util.FormatMessage;
import com.lorritor.util.PermissionTool;
import com.lorritor.util.ScreenAdapter;
import com.lorritor.util.Size;
import com.lorritor.util.ToastUtil;
import com.lorritor.util.ULog;
import com.lorritor.util.Utils;
import com.lianlian.face.CardInfo;
import com.lianlian.face.DetectionInfo;
import com.lianlian.face.FaceUtil;
import com.lianlian.face.OCR;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Runnable body is the edge-detection loop that init() starts on its own thread, and that loop
 * in turn starts the inner DetectThread.
 */
public class OCRFragment extends BaseEventFragment implements Runnable {
    private static final String TAG = "OCRFragment";

    /**
     * Once offset, the time since scannerWaitTime was first set, reaches this many milliseconds on
     * clarity level 11, the edge loop lowers MIN_FOCUS_SCORE from 45 to 35 for the front side.
     */
    private static final long MAX_SCANNER_WAIT_TIME = 10000;//单位 毫秒
    /**
     * The clarity thresholds are 45 for level 11, 35 as the relaxed level-11 value, 29.5 as the
     * default and 25 for level 12; resetFocusScore falls back to them when the server score is 0.
     */
    private static final float CLARITY_HEIGHT_LEVEL_VALUE = 45;
    private static final float CLARITY_HEIGHT_LEVEL_VALUE_NORMAL = 35;
    private static final float CLARITY_NORMAL_LEVEL_VALUE = 29.5F;
    private static final float CLARITY_LOW_LEVEL_VALUE = 25;
    /**
     * Minimum gap between two exposure messages in DetectThread, and also the gap before the first
     * focus or light tip in the edge loop.
     */
    private static final long EXPOSURE_TIP_SLEEP_TIME = 3000;
    /**
     * Preference key under which onModelConfig stores the score returned by the server.
     */
    private static final String CONFIG_FOCUS_SCORE = "focus_score";
    /**
     * The engine is static, so one instance's engine is visible to the next; mOwnSdk records which
     * engine this instance created, so onDestroy releases mSdk only while it is still that same
     * object.
     */
    private static OCR mSdk;
    private static final Object sdkLock = new Object();
    private OCR mOwnSdk;
    /**
     * Zero means the wait timer has not started; the edge loop sets it on the first successful
     * edge detection while detecting, and resetDInfo clears it again.
     */
    private long scannerWaitTime = 0;
    /**
     * Written by DetectThread as the milliseconds since scannerWaitTime, and read by the edge loop
     * for the level-11 relaxation.
     */
    private long offset;

    /**
     * Gap between focus or light tips after the first one has been shown.
     */
    private static final long TIP_SLIP_TIME = 4500;
    /**
     * Set by onInitCamera once the engine has started; both worker loops idle while it is false.
     */
    public boolean isOcrInitialize = false;
    /**
     * True while a recognition result is pending (enableButton(false) sets it); while true,
     * agreeChange does not touch startDetect.
     */
    private boolean isRecognition = false;

    private View vDetecting;
    private View vTips;
    private View vBottom;

    private OverlayView mOverlay;
    private OverlayMaskView mOverlayMask;
    private OCRComponent mOcrComponent;
    private FrameLayout previewFrame;
    private SurfaceView surfaceView;
    private Camera camera;

    /**
     * Chooses the engine type (0 front, 1 back), the overlay mask type and which presenter upload
     * runs.
     */
    private boolean isScanningFront = true;//正在扫描的是否是正面，否则是反面
    private ImageButton mIbHelp;
    /**
     * The first camera failure opens the permission dialog; any later failure ends the host with
     * an error response.
     */
    private boolean firstCameraFail = true;//第一次开启相机

    private boolean mFirstPreviewFrame = true;
    private boolean isRunning = false;
    private boolean isDetectRunning;
    private TextView tvTipLongTime;

    private CheckBox checkBox;
    private RelativeLayout layout_agree_bottom;
    private LinearLayout layout_agree_top_tip;
    private RelativeLayout layout_agree_top;
    private CheckBox checkBoxTop;
    private RelativeLayout layout_flash;
    private TextView tv_flash, tv_flash_tip;
    private RelativeLayout toolBar;
    private TextView tvText;
    private TextView tvRight;
    private boolean agreeChecked = true;
    private boolean isWaiting = false;
    /**
     * Latest preview frame, written by onPreviewCallback under threadLock and sized once from the
     * first frame's length.
     */
    private byte[] temp;
    /**
     * Filled by the engine during edge detection and read by the success listener for card type,
     * scores and bitmaps.
     */
    private DetectionInfo dInfo;
    /**
     * Selects the shorter first tip gap in the edge loop; rescan also clears it.
     */
    private boolean isFirstTips = true;
    /**
     * Worker-owned copy of temp, allocated once, so the frame size must stay the same while the
     * loop runs.
     */
    private byte[] dataBuffer;
    /**
     * True while the manual photo activity is open; it blocks repeat clicks and the level-11
     * threshold relaxation, and onResume clears it.
     */
    private boolean opCamera = false;

    private TextView photoBtn;
    private ObjectAnimator rotateAnimator;
    private h mPresenter;
    private AlertDialog timeoutDialog;
    /**
     * -1 until it is loaded from preferences in onCreate or replaced by the server value in
     * onConfigBack.
     */
    private int cameraConfig = -1;
    /**
     * Timestamp of the last saved camera config; onCreate compares it against seven days to decide
     * whether to request the config again.
     */
    private static final String INVALID_TIME = "invalid_time";
    private final String CAMERA_SIZE_CONFIG = "CAMERA_SIZE_CONFIG";

    /**
     * Cropped and full-size card images from either the engine listener or the manual photo;
     * onDestroyView recycles all four.
     */
    private Bitmap bmFront;
    private Bitmap bmBack;
    private Bitmap originalFront;
    private Bitmap originalBack;
    /**
     * Display rotation read once in init(); it drives the camera display orientation and the
     * overlay guide rotation.
     */
    private int rotation;

    /**
     * onCreate reads the component back under the same "component" key, so the arguments set here
     * are what configure clarity level, flash, manual mode and vibration.
     */
    public static OCRFragment newInstance(OCRComponent component) {
        OCRFragment fragment = new OCRFragment();
        Bundle args = new Bundle();
        args.putParcelable("component", component);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Weak reference to the host activity, preferred by getHostActivity over mHost.
     */
    private WeakReference<SuperActivity> reference;
    private AlertDialog mAlertDialog;
    private int level;
    private TextView tvFrontAndBackTips;
    private Size cameraSize;
    /**
     * frameIndex counts preview frames, and threadIndex records the frame count the edge loop last
     * copied; both loops idle while threadIndex >= frameIndex. Example: if frames 4 and 5 arrive
     * while the loop works on frame 3, the next copy takes frame 5 and sets threadIndex to 5, so
     * frame 4 is skipped.
     */
    private int frameIndex = 0;
    private int threadIndex = 0;
    /**
     * Sensor orientation of the opened camera; a value of 270 makes the edge loop rotate each
     * frame by 180 degrees before detection.
     */
    private int cameraOrientation;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Captures mHost from the base class so getHostActivity can still return it through the
        // reference.
        reference = new WeakReference<>(mHost);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Screen adaptation is configured on the application before findView looks up the views
        // and builds the preview surface and overlays.
        View view = inflater.inflate(R.layout.udcredit_fragment_idcard, container, false);
        ScreenAdapter.setup(getHostActivity().getApplication());
        ScreenAdapter.match(getHostActivity().getApplicationContext(), 720, 1, 0);
        findView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The toolbar is fitted to system windows and its insets are re-requested so it sits below
        // the status bar.
        initTitle(view, getStringSafely(R.string.ocr_id_card_title));
        toolBar = view.findViewById(R.id.udcredit_toolbar_ocr_id);
        toolBar.setFitsSystemWindows(true);
        ViewCompat.requestApplyInsets(toolBar);
        // This must come after findView, because the animator targets mIbHelp, which onCreateView
        // has already bound.
        initAnimation();
    }

    /**
     * Receives the presenter's callbacks; its methods change views and call rescan, so they depend
     * on findView having run.
     */
    private h.a mPresenterView = new h.a() {

        @Override
        public void onWaiting(boolean isWaiting) {
            // Buttons stay disabled in both cases, which also leaves isRecognition true. While
            // waiting, the long-task runnable is posted for 15 seconds later; otherwise every
            // pending handler callback and message is removed, which cancels that runnable along
            // with anything else queued on the handler.
            enableButton(false);
            if (isWaiting) {
                Runnable longTask = getLongTask();
                eventHandler().postDelayed(longTask, 15000L);
                vTips.setVisibility(View.INVISIBLE);
                vDetecting.setVisibility(View.VISIBLE);
            } else {
                eventHandler().removeCallbacksAndMessages(null);
                vTips.setVisibility(View.VISIBLE);
                vDetecting.setVisibility(View.INVISIBLE);
            }
            ULog.i(TAG, "vDetecting position " + vDetecting.getWidth() + "   " + vDetecting.getHeight());
            ULog.i(TAG, "overlay position " + mOverlay.getWidth() + "   " + mOverlay.getHeight());
            ULog.i(TAG, "overlayMask position " + mOverlayMask.getWidth() + "   " + mOverlayMask.getHeight());
            ULog.i(TAG, "mBottom position " + vBottom.getWidth() + "   " + vBottom.getHeight());
        }

        @Override
        public void onUploadFailed(BaseResponse error) {
            // If the fragment is no longer added, it only restores the button and help animation
            // and skips tips and rescanning.
            enableButton(true);
            if (!isAdded()) {
                startAnimation();
                return;
            }

            vibratePhone(mOcrComponent.isOpenVibrate());

            if (error != null) {
                LogEngine.addOcrLog(LogBeanFactory.getBodyBean("uploadFailed", LogEnum.LogLevel.W, "msg", error.getRet_msg(), "ret_code", error.getRet_code()), isScanningFront);
            }
            // Return code "900002" is formatted with the network-error string; any other non-null
            // error is formatted from the response itself, and a null error shows no tip.
            if (error != null && error.getRet_code().equals("900002")) {
                showTipMessage(FormatMessage.getInstance().formatMessage("900002", getStringSafely(R.string.super_net_error)));
            } else if (error != null){
                showTipMessage(FormatMessage.getInstance().formatMessage(error));
            }

            mPresenter.a(0);

            // Restarts the engine after the base class's delayMillis, whereas the other failure
            // paths use shortDelayMillis.
            rescan(delayMillis);
            startAnimation();
        }

        @Override
        public void onFrontSend(BaseResponse result) {
            enableButton(true);
            if (!isAdded() || !isVisible()) {
                return;
            }
            if (!isScanningFront) {
                return;
            }
            vibratePhone(mOcrComponent.isOpenVibrate());
            try {
                JSONObject json = null;
                try {
                    json = new JSONObject(result.toJson());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A missing classify defaults to "", which fails the check just like any value
                // other than "2" or "3". The response is then rejected as an invalid ID card, and
                // detection restarts without a presenter upload.
                String classify = json.optString("classify", "");
                if (classify != null) {
                    if (!"2".equals(classify) && !"3".equals(classify)) {
                        startAnimation();
                        rescan(shortDelayMillis);
                        showTipMessage("请扫描有效身份证证件");
                        hideLongTimeDialog();
                        return;
                    }
                }
                // On success the manual-entry button is removed, a successful focus log is written
                // and switchBackCard moves on to the back side or finishes the single-front flow.
                if (result.isSuccess()) {
                    getHostActivity().cancelRightButton(tvRight);
                    addFocusScoreLog(true, true);
                    switchBackCard();
                    addAgreeLog(0);
                } else {
                    // A return code of "500003" is shown with the "410004" prefix; other codes are
                    // shown with their own value.
                    if ("500003".equals(result.getRet_code())) {
                        showTipMessage("410004:" + getStringSafely(R.string.super_detect_failed));
                        DebugLog.e(result.getRet_msg());
                        startAnimation();
                    } else {
                        showTipMessage(result.getRet_code() + ":" + getStringSafely(R.string.super_detect_failed));
                        DebugLog.e(result.getRet_msg());
                        startAnimation();
                    }
                }

                // Failures are logged with manual or automatic type, then detection restarts after
                // the short delay.
                if (!result.isSuccess()) {
                    LogEngine.addOcrLog(LogBeanFactory.getBodyBean("identifyFailed", LogEnum.LogLevel.E, "msg", "identifyFailed", "retMsg", "identifyFailed", "ret_code", result.getRet_code(), "type", isManual ? "manual" : "ocr"), isScanningFront);
                    addFocusScoreLog(true, false);
                    rescan(shortDelayMillis);
                }

                hideLongTimeDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onBackSend(BaseResponse result) {
            enableButton(true);
            vibratePhone(mOcrComponent.isOpenVibrate());
            JSONObject json = null;
            try {
                json = new JSONObject(result.toJson());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            json.remove("result_status");
            String periodExpired = json.optString("validity_period_expired", "");
            if (periodExpired != null) {
                if ("1".equals(periodExpired)) {
                    startAnimation();
                    rescan(shortDelayMillis);
                    showScannerTip(tv_flash_tip, 0, false);
                    showTipMessage("身份证已过期，请更换证件");
                    hideLongTimeDialog();
                    return;
                }
            }
            // On success the preview surface is hidden and showFloatBack clears queued handler
            // work, stops the overlay and calls the presenter's g().
            if (result.isSuccess()) {
                surfaceView.setVisibility(View.INVISIBLE);
                showFloatBack();
                addFocusScoreLog(false, true);
            } else {
                startAnimation();
                rescan(shortDelayMillis);
                showScannerTip(tv_flash_tip, 0, false);
                // Presenter states 3 and 5 are checked before the return code. State 3 opens the
                // tips dialog, whose OK button rescans; state 5 shows a fixed "410003" message.
                // Code "410006" shows the server message, and "500003" maps to "410003".
                if (mPresenter.f() == 3) {
                    showTipsDialog(getStringSafely(R.string.super_scan_back_pls));
                } else if (mPresenter.f() == 5) {
                    showTipMessage("410003:" + getStringSafely(R.string.super_detect_failed));
                } else if (result.getRet_code().equals("410006")) {
                    showTipMessage(result.getRet_code() + ":" + result.getRet_msg());
                } else if ("500003".equals(result.getRet_code())) {
                    showTipMessage("410003:" + getStringSafely(R.string.super_detect_failed));
                    DebugLog.e(result.getRet_msg());
                } else {
                    showTipMessage(result.getRet_code() + ":" + getStringSafely(R.string.super_detect_failed));
                }
                LogEngine.addOcrLog(LogBeanFactory.getBodyBean("identifyFailed", LogEnum.LogLevel.E, "msg", "identifyFailed", "retMsg", "identifyFailed", "ret_code", result.getRet_code(), "type", isManual ? "manual" : "ocr"), isScanningFront);
                addFocusScoreLog(false, false);
            }

            hideLongTimeDialog();
        }

        @Override
        public long getExpendTime() {
            // Milliseconds since init() stored expendTimeStart.
            return new Date().getTime() - expendTimeStart;
        }

        @Override
        public void onConfigBack(BaseResponse resposne) {

            try {
                JSONObject jsonObject = new JSONObject(resposne.toJson());

                String answer = jsonObject.optString("configValue");
                if (!TextUtils.isEmpty(answer)) {
                    Integer configInt = Integer.valueOf(answer);
                    if (configInt != cameraConfig) {
                        cameraConfig = configInt;
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) previewFrame.getLayoutParams();
                        params.topMargin = 0;
                        previewFrame.setLayoutParams(params);
                        closeCamera();
                        rescan(shortDelayMillis);
                        Utils.saveSharedPref(getHostActivity(), CAMERA_SIZE_CONFIG, String.valueOf(configInt));
                        Utils.saveSharedPref(getHostActivity(), INVALID_TIME, System.currentTimeMillis());
                    }
                } else {
                    Utils.saveSharedPref(getHostActivity(), CAMERA_SIZE_CONFIG, String.valueOf(cameraConfig));
                    Utils.saveSharedPref(getHostActivity(), INVALID_TIME, System.currentTimeMillis());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onModelConfig(BaseResponse result) {
            try {
                ULog.i(TAG, "onModelConfig response " + result.toString());
                if (result.isSuccess()) {
                    JSONObject jsonObject = new JSONObject(result.toJson());
                    float score = (float) jsonObject.optDouble("score", 0.0);
                    server_focus_score = score;
                    Utils.saveSharedPref(getHostActivity(), CONFIG_FOCUS_SCORE, server_focus_score);
                    resetFocusScore(score);
                } else {
                    ULog.i(TAG, "onModelConfig response " + result.getRet_msg());
                    float score = 0.0f;
                    resetFocusScore(score);
                }
            } catch (Exception e) {
                e.printStackTrace();
                float score = server_focus_score;
                resetFocusScore(score);
            }
        }
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hasEdgeCount = 0;
        hasAllEdgeCount = 0;
        hideAgree = false;
        this.mOcrComponent = getArguments().getParcelable("component");
        MIN_FOCUS_SCORE = CLARITY_NORMAL_LEVEL_VALUE;
        level = mOcrComponent == null ? 10 : mOcrComponent.getClarityLevel();
        if (level == 12) {
            MIN_FOCUS_SCORE = CLARITY_LOW_LEVEL_VALUE;
        }

        if (level == 11) {
            MIN_FOCUS_SCORE = CLARITY_HEIGHT_LEVEL_VALUE;
        }

        // The presenter is built from the view callbacks, the host and the component, and must
        // exist before init() and the view callbacks run.
        mPresenter = new h(mPresenterView, getHostActivity(), mOcrComponent);

        // An empty cached config, or one saved more than 7 days earlier, triggers the presenter's
        // b(); otherwise the cached value is parsed into cameraConfig. Example: saved 8 days ago
        // gives 691,200,000 ms, which exceeds 604,800,000, so b() is called. The 7-day product
        // fits in an int.
        String spValue = Utils.getSharedPref(getHostActivity(), CAMERA_SIZE_CONFIG, String.valueOf(cameraConfig));
        long invalidTime = Utils.getSharedPref(getHostActivity(), INVALID_TIME, 0L);
        if (TextUtils.isEmpty(spValue)) {
            mPresenter.b();
        } else {
            long nextWeek = System.currentTimeMillis() - invalidTime;
            if (nextWeek > (7 * 24 * 60 * 60 * 1000)) {
                mPresenter.b();
            } else {
                cameraConfig = Integer.valueOf(spValue);
            }
        }

        mPresenter.d();

        init();
    }

    private long expendTimeStart = 0;

    /**
     * Records the start time for getExpendTime and reads the display rotation. It then creates the
     * DetectionInfo the engine fills and starts the edge-detection thread, with isRunning ensuring
     * at most one such thread per instance.
     */
    private void init() {
        expendTimeStart = System.currentTimeMillis();

        Display display = getHostActivity().getWindowManager().getDefaultDisplay();
        rotation = display.getRotation();
        //初始化dInfo
        dInfo = new DetectionInfo();

        if (!isRunning) {
            isRunning = true;
            Thread thread = new Thread(this);
            thread.setName("OCR Edge Detect");
            thread.start();
        }
        LogEngine.addOcrLog(LogBeanFactory.getBodyBean("init", LogEnum.LogLevel.I, "msg", "into"), 1, isScanningFront);
    }

    private long tipsTime;
    private long scannerStartTime;
    private long scannerTime;

    /**
     * Builds an endless 800 ms linear full-turn spin of the help button; startAnimation and
     * stopAnimation only start and end it.
     */
    private void initAnimation() {
        rotateAnimator = ObjectAnimator.ofFloat(mIbHelp, "rotation", 0f, 360f);
        rotateAnimator.setDuration(800);
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setInterpolator(new LinearInterpolator());
    }

    /**
     * Swaps the help icon and starts the spin only when it is not already running, so repeated
     * calls do not restart it.
     */
    public void startAnimation() {
        mIbHelp.setImageResource(R.drawable.udcredit_ic_ocr_help_a);
        if (rotateAnimator != null) {
            if (!rotateAnimator.isRunning())
                rotateAnimator.start();
        }
    }

    /**
     * Ends and cancels a started spin, then restores the static help icon.
     */
    public void stopAnimation() {
        if (rotateAnimator != null) {
            if (rotateAnimator.isStarted()) {
                rotateAnimator.end();
                rotateAnimator.cancel();
            }
        }
        mIbHelp.setImageResource(R.drawable.udcredit_ic_ocr_help);
    }

    @Override
    public void onResume() {
        super.onResume();
        ULog.i(TAG, "onResume");
        opCamera = false;
        isOn = false;
        scannerWaitTime = 0;
        stopAnimation();
    }

    @Override
    public void onDestroy() {
        ToastUtil.cancel();
        LogEngine.addOcrLog(LogBeanFactory.getBodyBean("finish", LogEnum.LogLevel.I, "msg", "finish"), isScanningFront);
        LogEngine.summitOcr();
        isRunning = false;
        isRelease = true;
        synchronized (sdkLock) {
            if (mSdk != null && mSdk == mOwnSdk) {
                mSdk.setOcrDetListener(null);
                if (isOcrInitialize) {
                    mSdk.release();
                    ULog.i(TAG, "mSdk release");
                    isOcrInitialize = false;
                }
                mSdk = null;
            }
        }
        mPresenter.h();

        mAutoFocusCallback = null;
        mPreviewCallback = null;
        mSurfaceCallback = null;
        temp = null;
        callback = null;
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Called by the engine with the full image, the cropped card and the cropped face; returning
     * false rejects the result.
     */
    private OCR.OcrDetListener ocrDetListener = new OCR.OcrDetListener() {

        @Override
        public void detSuccessScore(float focusScore, float brightScore, float exposureScore) {
        }

        @Override
        public boolean detectSuccess(Bitmap bitmap, Bitmap croppedBitmap, Bitmap croppedFaceBitmap, CardInfo cardInfo) {

            ULog.i(TAG, "detectSuccess startDetect: " + startDetect + " --- detectLineIndex: " + detectLineIndex + " -- tempIndex: " + tempIndex);
            // Results are ignored until detection is on and detectLineIndex has reached tempIndex.
            // tempIndex skips frames the engine had already cached when it was stopped. Example:
            // success at round 40 with a cache size of 5 sets tempIndex to 55, so the next result
            // counts only from round 55.
            if (!startDetect || detectLineIndex < tempIndex) {
                return false;
            }
            // Card type 0 stores the front crops and posts 300002, and type 1 replaces the back
            // crops and posts 300003. Both stop the engine and clear startDetect, so no second
            // result arrives until rescan restarts it. Any other type returns true without
            // changes.
            switch (dInfo.cardType) {
                case 0:
                    frameFocusScore = dInfo.focusScore;
                    frameBrightScore = dInfo.brightScore;
                    dInfo.frontBitmap = croppedBitmap;
                    dInfo.frontFaceBitmap = croppedFaceBitmap;
                    bmFront = croppedBitmap;
                    originalFront = bitmap;
                    if (startDetect)
                        eventHandler().sendEmptyMessage(300002);
                    tempIndex = detectLineIndex + mSdk.getCacheSize() + 10;
                    mSdk.stop();
                    startDetect = false;
                    break;
                case 1:
                    frameFocusScore = dInfo.focusScore;
                    frameBrightScore = dInfo.brightScore;
                    if (bmBack != null)
                        if (!bmBack.isRecycled())
                            bmBack.recycle();
                    bmBack = croppedBitmap;
                    originalBack = bitmap;
                    if (startDetect)
                        eventHandler().sendEmptyMessage(300003);
                    tempIndex = detectLineIndex + mSdk.getCacheSize() + 10;
                    mSdk.stop();
                    startDetect = false;
                    break;
            }
            return true;
        }

    };

    /**
     * The detect thread polls the engine while isDetectRunning is true; run() clears that flag
     * when its own loop ends.
     */
    private void startDetectThread() {
        DetectThread detectThread = new DetectThread();
        detectThread.setName("OCR Detect");
        detectThread.start();
        isDetectRunning = true;
    }

    @Override
    public void run() {
        onInitCamera();
        ULog.i(TAG, " onInitCamera success ");
        startDetectThread();
        ULog.i(TAG, " edge detect start ");

        while (isRunning) {
            // Each round idles 10 ms until a newer frame than the last copied one exists, a frame
            // buffer exists and the engine is ready.
            if (threadIndex >= frameIndex || temp == null || !isOcrInitialize) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                // The copy and the threadIndex update share the lock with onPreviewCallback, so a
                // frame is never copied while it is half overwritten.
                synchronized (threadLock) {
                    if (temp != null && temp.length > 0) {
                        if (dataBuffer == null)
                            dataBuffer = new byte[temp.length];
                        System.arraycopy(temp, 0, dataBuffer, 0, temp.length);
                    }
                    threadIndex = frameIndex;
                }

                // Counts edge-detection rounds; detectSuccess compares this count against
                // tempIndex.
                detectLineIndex += 1;
                if (mSdk == null) {
                    return;
                }
                byte[] imgs;
                // With a sensor orientation of 270 the frame is rotated 180 degrees using the
                // stored preview size, because the engine is given the same width and height
                // either way.
                if (cameraOrientation == 270) {
                    imgs = rotateYUV420Degree180(dataBuffer, mPreviewWidth, mPreviewHeight);
                } else {
                    imgs = dataBuffer;
                }

                // The engine threshold is the current minimum minus the shared offset from
                // AuthBuilder; a result of 1 counts as a detected card, and the call holds sdkLock
                // so onDestroy cannot release the engine mid-call.
                float minFocusScore = MIN_FOCUS_SCORE - AuthBuilder.FOCUS_SCORE_OFFSET;
                boolean result;
                synchronized (sdkLock) {
                    if (mSdk == null) {
                        return;
                    }
                    result = mSdk.cardEdgeDetect(imgs, mPreviewWidth, mPreviewHeight, dInfo, minFocusScore, level) == 1;
                }
                // The first success while detecting starts the wait timer that DetectThread turns
                // into offset.
                if (scannerWaitTime == 0 && result && startDetect) {
                    scannerWaitTime = System.currentTimeMillis();
                }

                // On level 11 the 45 threshold drops to 35 once offset reaches 10,000 ms, for the
                // front side and while no photo activity is open. Example: offset 10,200 with
                // MIN_FOCUS_SCORE 45 gives 35; afterwards MIN_FOCUS_SCORE > 35 fails, so it
                // happens once until resetFocusScore raises it again.
                if (scannerWaitTime > 0 && offset >= MAX_SCANNER_WAIT_TIME && mOcrComponent.getClarityLevel() == 11 && MIN_FOCUS_SCORE > CLARITY_HEIGHT_LEVEL_VALUE_NORMAL) {
                    if (isScanningFront && !opCamera) {
                        MIN_FOCUS_SCORE = CLARITY_HEIGHT_LEVEL_VALUE_NORMAL;
                    }
                }
                // A light problem (lightType -1) or a focus request shows a tip at most once per
                // gap: 3000 ms before the first tip, then 4500 ms. A zero tipsTime only starts the
                // clock. Example: clock set at t and a qualifying frame at t+3200 posts 300004 and
                // restarts the clock.
                if (result && (dInfo.lightType == -1 || dInfo.isNeedFocus)) {
                    final boolean tipsResult;
                    final long slipTime;
                    if (isFirstTips) {
                        slipTime = EXPOSURE_TIP_SLEEP_TIME;
                    } else {
                        slipTime = TIP_SLIP_TIME;
                    }
                    tipsResult = tipsTime != 0 && System.currentTimeMillis() - tipsTime >= slipTime;
                    if (tipsResult) {
                        isFirstTips = false;
                        tipsTime = System.currentTimeMillis();
                        eventHandler().sendEmptyMessage(300004);
                    } else if (tipsTime == 0) {
                        tipsTime = System.currentTimeMillis();
                    }
                }

                // Focus is requested on the guide area whenever the engine asks for it, unless the
                // fragment is being destroyed.
                if (dInfo.isNeedFocus && !isRelease) {
                    focusOnRect(camera);
                }

            }
        }
        // Lets DetectThread leave its loop once this loop has stopped.
        isDetectRunning = false;
    }

    /**
     * Guards temp, dataBuffer and threadIndex between the preview callback and the edge loop.
     */
    private Object threadLock = new Object();

    @Override
    protected void cardAutoFocus() {
        super.cardAutoFocus();
        if (camera != null) {
            try {
                camera.autoFocus(mAutoFocusCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void cardDetectBack() {
        super.cardDetectBack();
        ULog.i(TAG, " back detect 0000 " + isWaiting);
        if (!isWaiting) {
            ULog.i(TAG, " back detect 1111 ");
            mPresenter.a(bmBack, originalBack);
        }
        isScanningFront = false;
        isManual = false;
        isWaiting = true;
        resetDInfo();
    }

    @Override
    protected void cardDetectFront() {
        super.cardDetectFront();
        hideAgreeLayout(0);
        showFloatFront();

        ULog.i(TAG, " front detect 0000 " + isWaiting);
        if (!isWaiting) {
            ULog.i(TAG, " front detect 1111 ");
            mPresenter.a(dInfo.frontBitmap, originalFront, dInfo.frontFaceBitmap);
        }

        isManual = false;
        hideAgree = true;
        isWaiting = true;
        resetDInfo();
    }

    @Override
    protected void cardTooDark() {
        super.cardTooDark();
        if (startDetect)
            showTipMessage(getStringSafely(R.string.super_to_dark));

    }

    @Override
    protected void cardTooBright() {
        super.cardTooBright();
        Log.e("OcrFragment", "ImageTo:the image too bright");
    }

    @Override
    protected void cardInvalid() {
        super.cardInvalid();
        if (isScanningFront) {
            showTipMessage(getStringSafely(R.string.super_id_scan_front));
        } else {
            showTipMessage(getStringSafely(R.string.super_id_scan_back));
        }
    }

    @Override
    protected void cardExposure() {
        super.cardExposure();
        showTipMessage(getStringSafely(R.string.super_id_scan_exposure));
    }

    @Override
    protected void cardUpdate() {
        super.cardUpdate();
    }

    /**
     * Clears the four edge flags and the wait timer and stops the overlay scan line, ready for the
     * next side or attempt.
     */
    private void resetDInfo() {
        dInfo.bottomEdge = false;
        dInfo.rightEdge = false;
        dInfo.topEdge = false;
        dInfo.leftEdge = false;
        scannerWaitTime = 0;
        mOverlay.setScanning(false);
    }

    /**
     * Binds the layout views, sets the initial flash tip and icon, and wires the flash, help and
     * photo buttons. It ends with initLayout, which needs tv_flash and photoBtn already bound.
     */
    private void findView(View v) {
        previewFrame = (FrameLayout) v.findViewById(R.id.udcredit_preview_id);
        tvFrontAndBackTips = v.findViewById(R.id.udcredit_tv_front_back_tips_id);
        vTips = v.findViewById(R.id.udcredit_layout_tips_id);
        vDetecting = v.findViewById(R.id.udcredit_layout_detecting_id);
        vBottom = v.findViewById(R.id.udcredit_layout_bottom_id);

        tvTipLongTime = (TextView) v.findViewById(R.id.udcredit_tv_tip_long_time_id);
        tvRight = v.findViewById(R.id.udcredit_toolbar_tv_right);
        checkBox = v.findViewById(R.id.udcredit_agree_check_box);
        tvText = v.findViewById(R.id.udcredit_tv_text_id);
        layout_agree_top = v.findViewById(R.id.udcredit_agree_layout_top_idCard);
        layout_agree_bottom = v.findViewById(R.id.udcredit_agree_layout);
        layout_agree_top_tip = v.findViewById(R.id.udcredit_agree_layout_top_tip);
        checkBoxTop = v.findViewById(R.id.udcredit_agree_check_box_top);
        layout_flash = v.findViewById(R.id.udcredit_flash_layout_idCard);
        tv_flash_tip = v.findViewById(R.id.udcredit_tv_ocr_flash_tip);
        tv_flash = v.findViewById(R.id.udcredit_tv_ocr_flash);
        showScannerTip(tv_flash_tip, 0, true);
        updateIcon(tv_flash);

        tv_flash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current camera, which is null while the camera is closed.
                onFlash(camera, tv_flash);
            }
        });

        mIbHelp = v.findViewById(R.id.udcredit_toolbar_ib_right);
        mIbHelp.setVisibility(View.GONE);
        // A hardware layer backs the help button's rotation animation; onDestroyView removes it.
        mIbHelp.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mIbHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoHelp();
            }
        });
        photoBtn = v.findViewById(R.id.udcredit_photo_btn_id);
        photoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoBtnClick();
            }
        });
        initLayout(v);
    }

    /**
     * The current time is appended as a query parameter, so the help page URL differs on every
     * open.
     */
    private void gotoHelp() {

        String url = "https://static.helpcenter.example/id/idsafeHelpCenter.html?time=" + new Date().getTime();

        startActivity(WebActivity.getIntent(getActivity(), url, getStringSafely(R.string.super_help_title)));
    }

    /**
     * The surface, mask and overlay are added to the preview frame in that order, so each later
     * view draws over the earlier one. The surface holder reports to mSurfaceCallback from the
     * base class.
     */
    private void initLayout(View v) {
        surfaceView = new SurfaceView(getActivity());
        FrameLayout.LayoutParams surfaceLayoutParams = new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        surfaceView.setLayoutParams(surfaceLayoutParams);
        previewFrame.addView(surfaceView, surfaceView.getLayoutParams());
        mOverlayMask = new OverlayMaskView(getHostActivity(), null);
        mOverlayMask.isBlackBackground();
        mOverlayMask.startDetecting(false);
        mOverlayMask.setIDCard(true);
        mOverlayMask.setVersion(1002);
        mOverlayMask.setCardType(0);
        mOverlayMask.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        previewFrame.addView(mOverlayMask);
        mOverlay = new OverlayView(getHostActivity(), null);
        mOverlay.setVersion(1002);
        mOverlay.setLaserLine(true);
        mOverlay.setScanning(false);
        mOverlay.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        previewFrame.addView(mOverlay);
        surfaceView.getHolder().addCallback(mSurfaceCallback);
        // The manual-entry button appears only when the component allows manual input, and it
        // opens the host's manual form with the presenter's e() value.
        if (mOcrComponent.isHandable()) {
            getHostActivity().setRightButton(tvRight, getStringSafely(R.string.super_card_manual), 0, new SuperActivity.OnRightClickListener() {
                @Override
                public void click() {
                    getHostActivity().showCardManual(mPresenter.e());
                }
            });
        } else {
            getHostActivity().setRightButton(tvRight, "", 0, null);
        }
        tv_flash.setVisibility(mOcrComponent.isOpenFlashlight() ? View.VISIBLE : View.GONE);
        photoBtn.setVisibility(!mOcrComponent.isManualOCR() ? View.INVISIBLE : View.VISIBLE);
        showAgree(v, true, true);
        // When the host does not show the agreement, it counts as accepted and its bottom layout
        // is hidden.
        if (!getHostActivity().isShowAgree()) {
            agreeChecked = true;
            hideAgree = true;
            layout_agree_bottom.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Posted 15 seconds after onWaiting(true); it does nothing once the host is gone, otherwise it
     * calls the presenter and opens the timeout dialog.
     */
    private Runnable getLongTask() {
        return new Runnable() {
            @Override
            public void run() {
                if (getHostActivity() == null)
                    return;
                mPresenter.a(0);
                mPresenter.a();
                showLongTimeDialog(getStringSafely(R.string.super_long_time_tip));
                startAnimation();
            }
        };
    }

    /**
     * The dialog cannot be dismissed with back. Rescan restores the tip area and restarts
     * detection after the short delay, and the other button finishes the host.
     */
    private void showLongTimeDialog(String msg) {
        if (getHostActivity() == null) {
            return;
        }
        LogEngine.addOcrLog(LogBeanFactory.getBodyBean("timeout", LogEnum.LogLevel.I, "msg", "time_out", "type", isManual ? "manual" : "ocr"), isScanningFront);
        AlertDialog.Builder builder = new AlertDialog.Builder(getHostActivity());
        builder.setCancelable(false);
        builder.setTitle(msg);
        builder.setPositiveButton(getStringSafely(R.string.super_rescan), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                vDetecting.setVisibility(View.INVISIBLE);
                vTips.setVisibility(View.VISIBLE);
                rescan(shortDelayMillis);
            }
        });
        builder.setNegativeButton(getStringSafely(R.string.super_do_next_time), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                getHostActivity().finish();
            }
        });
        timeoutDialog = builder.show();
    }

    /**
     * Does nothing when no timeout dialog has been shown or it is already closed.
     */
    public void hideLongTimeDialog() {
        if (timeoutDialog != null) {
            if (timeoutDialog.isShowing()) {
                timeoutDialog.dismiss();
            }
        }
    }

    private void showFloatFront() {
        tvTipLongTime.setVisibility(View.GONE);
    }


    /**
     * Removes queued handler work, including the long-task timeout, stops the overlay and calls
     * the presenter's g().
     */
    private void showFloatBack() {
        tvTipLongTime.setVisibility(View.GONE);
        if (eventHandler() != null) {
            eventHandler().removeCallbacksAndMessages(null);
        }
        if (mOverlay != null) {
            mOverlay.stop();
        }
        mPresenter.g();
    }

    /**
     * Scan timers, the overlay and the mask side update at once; the engine is retyped, cleared
     * and started only after the delay. startDetect and isWaiting change at that same later point,
     * so uploads stay blocked until the engine is running again. The log line therefore still
     * shows the old isWaiting.
     */
    private void rescan(long delay) {
        enableButton(true);
        tipsTime = System.currentTimeMillis();
        scannerStartTime = System.currentTimeMillis();
        mOverlay.setScanning(true);
        mOverlayMask.setCardType(isScanningFront ? 0 : 1);

        eventHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mSdk.setType(isScanningFront ? 0 : 1);
                mSdk.clearCache();
                mSdk.start();
                isFirstTips = false;
                startDetect = true;
                isWaiting = false;
            }
        }, delay);
        ULog.i(TAG, " rescan isWaiting : " + isWaiting);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mAlertDialog != null) {
            if (mAlertDialog.isShowing()) {
                mAlertDialog.dismiss();
            }
        }
    }

    /**
     * Marks the base-class detectTimeout. OK with presenter state 3 clears it and rescans, state 5
     * finishes the host, and any other state only closes the dialog.
     */
    private void showTipsDialog(String msg) {
        if (!isAdded()) {
            return;
        }
        detectTimeout = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(getHostActivity());
        builder.setCancelable(false);
        builder.setTitle(msg);

        builder.setPositiveButton(getStringSafely(R.string.super_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (mPresenter.f() == 3) {
                    detectTimeout = false;
                    dialog.cancel();
                    vDetecting.setVisibility(View.INVISIBLE);
                    vTips.setVisibility(View.VISIBLE);
                    rescan(shortDelayMillis);
                } else if (mPresenter.f() == 5) {
                    getHostActivity().finish();
                }
            }
        });

        mAlertDialog = builder.show();
    }


    @Override
    protected void initCamera(SurfaceHolder surfaceHolder) {
        super.initCamera(surfaceHolder);
        try {
            openCamera(surfaceHolder);
            setCameraParameter(rotation);
            eventHandler().sendEmptyMessageDelayed(300001, 1500L);
        } catch (Exception e) {
            closeCamera();
            LogEngine.addOcrLog(LogBeanFactory.getBodyBean("cameraError", LogEnum.LogLevel.I, "msg", e.getMessage(), "isFirst", String.valueOf(firstCameraFail)), 1, isScanningFront);
            e.printStackTrace();
            if (firstCameraFail) {
                firstCameraFail = false;
                showPermissionDeniedDialog(Manifest.permission.CAMERA);
            } else {
                ToastUtil.show(getActivity(), getStringSafely(R.string.super_launch_camera_failed), Toast.LENGTH_SHORT);
                BaseResponse error = new BaseResponse(BaseResponse.ResponseError.AUTHORITY_FAILD);
                getHostActivity().optionBack(Activity.RESULT_OK, error.toJson());
            }
        }
    }

    /**
     * Counts whether the permission request has been made; both branches send the same request.
     */
    private int permissionTimes = 0;

    private void openCamera(SurfaceHolder surfaceHolder) throws Exception {
        if (permissionTimes == 0) {
            permissionTimes++;
            String[] permissions = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA};
            // A true result returns without opening the camera; onPermissionSucceed later calls
            // initCamera again.
            if (PermissionTool.requestPermission(getHostActivity(), permissions, 100)) {
                return;
            }
        } else {
            String[] permissions = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA};
            if (PermissionTool.requestPermission(getHostActivity(), permissions, 100)) {
                return;
            }
        }

        // An already open camera is kept, so a repeated surface callback does not reopen it.
        if (camera != null) {
            return;
        }
        surfaceHolder.setKeepScreenOn(true);
        Camera.CameraInfo cInfo = new Camera.CameraInfo();
        camera = Utils.openCamera(false, cInfo);

        // Throwing here sends the failure into initCamera's catch block.
        if (camera != null && isHasPermission(camera)) {
            camera.setPreviewDisplay(surfaceHolder);
        } else {
            throw new Exception("no camera");
        }

        // Display orientation is (sensor orientation - display degrees + 360) % 360. Example: a
        // sensor at 90 with ROTATION_0 gives 90; a sensor at 270 with ROTATION_90 gives 180.
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        int result = 0;
        result = (cInfo.orientation - degrees + 360) % 360;
        this.camera.setDisplayOrientation(result);
        Camera.Parameters params = camera.getParameters();
        // Uses the widest 4:3 preview size with continuous focus, auto white balance and no zoom.
        Camera.Size sizeLs = getPreviewSize(params);
        params.setPreviewSize(sizeLs.width, sizeLs.height);
        params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        params.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
        params.setZoom(0);
        camera.setParameters(params);
        //预览尺寸
        mPreviewWidth = sizeLs.width;
        mPreviewHeight = sizeLs.height;
        cameraSize = new Size(sizeLs.width, sizeLs.height);
        cameraOrientation = cInfo.orientation;

        camera.setPreviewCallback(mPreviewCallback);

        Camera.Parameters parameters = camera.getParameters();
        Camera.Size previewSize = sizeLs;
        // The buffer is width * height * bytes per pixel * 3. For the default NV21 format, 12 bits
        // per pixel become 1 byte after integer division, so 1280x960 gives 3,686,400 bytes.
        int bytesPerPixel = ImageFormat.getBitsPerPixel(parameters.getPreviewFormat()) / 8;
        int bufSize = previewSize.width * previewSize.height * bytesPerPixel * 3;
        byte[] img1 = new byte[bufSize];
        camera.setParameters(parameters);
        camera.addCallbackBuffer(img1);
        camera.startPreview();
    }

    /**
     * Any previous static engine is released under sdkLock; the new one is created, owned, given
     * the listener and side type, and started before isOcrInitialize lets the loops run. The log
     * records how long the model took to load.
     */
    void onInitCamera() {

        synchronized (sdkLock) {
            if (mSdk != null) {
                mSdk.release();
                isOcrInitialize = false;
                mSdk = null;
            }
        }
        mSdk = new OCR();
        mOwnSdk = mSdk;
        long start = System.currentTimeMillis();
        mSdk.init(getActivity());
        mSdk.setOcrDetListener(ocrDetListener);
        mSdk.setType(isScanningFront ? 0 : 1);
        mSdk.start();
        isOcrInitialize = true;
        ULog.i(TAG, "init model time " + (System.currentTimeMillis() - start) + "ms");
    }

    /**
     * Returns at once when the camera was never opened. Otherwise the surface height keeps the
     * preview ratio: a 1080-wide surface with a 1280x960 camera gets 1440.
     */
    void setCameraParameter(int rotation) {
        if (cameraSize == null)
            return;
        ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();

        ((FrameLayout.LayoutParams) lp).height = surfaceView.getWidth() * cameraSize.width / cameraSize.height;
        surfaceView.setLayoutParams(lp);
        Rect guiderect = new Rect();
        int width = getHostActivity().getResources().getDisplayMetrics().widthPixels;
        int height = getHostActivity().getResources().getDisplayMetrics().heightPixels;
        // The guide rectangle has side margins of width/15, a top of height/12 and a height of
        // 0.63 times its width. Example: on 1080x2340, left 72, right 1008, top 195 and bottom 195
        // + 936*0.63 = 784.
        int ml = width / 15;
        int mt = height / 12;

        guiderect.left = ml;
        guiderect.right = width - ml;
        guiderect.top = mt;
        guiderect.bottom = (int) ((guiderect.right - guiderect.left) * 0.63 + mt);

        int[] location = new int[2];
        surfaceView.getLocationOnScreen(location);
        int[] location2 = new int[2];
        toolBar.getLocationOnScreen(location2);

        // The engine region is a square of the preview height from the origin. The 0.8 value only
        // adds mRoi2/12 to the tip heights: a preview height of 960 gives 768, so 64 px.
        int mRoi2 = (int) (mPreviewHeight * 0.8);
        mSdk.setRoi(0, 0, mPreviewHeight, mPreviewHeight);
        mOverlay.setCameraPreviewRect(
                new Rect(surfaceView.getLeft(), surfaceView.getTop(),
                        surfaceView.getRight(), surfaceView.getBottom()));
        mOverlay.setGuideAndRotation(guiderect, rotation);
        mOverlayMask.setGuideAndRotation(guiderect);
        RelativeLayout.LayoutParams vLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The detecting and tip areas reach from below the toolbar to the guide bottom plus that
        // extra amount.
        int vh = guiderect.bottom - location2[1] - toolBar.getHeight() + mRoi2 / 12;
        vLayoutParams.height = vh;
        vDetecting.setLayoutParams(vLayoutParams);
        RelativeLayout.LayoutParams tipsLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tipsLp.height = guiderect.bottom - location2[1] - toolBar.getHeight() + mRoi2 / 12;
        tipsLp.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getHostActivity().getResources().getDisplayMetrics());
        vTips.setLayoutParams(tipsLp);
        RelativeLayout.LayoutParams bLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The bottom area starts at half the screen height, measured from the toolbar's screen
        // top.
        bLp.topMargin = height / 2 - location2[1];
        bLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        vBottom.setLayoutParams(bLp);
        camera.startPreview();
        // Replays the current agreement state so detection and the overlay start as soon as the
        // preview runs.
        agreeChange(agreeChecked);

        int vWidth = surfaceView.getWidth();
        int vHeight = surfaceView.getHeight();
        // Metering uses the guide rectangle; focus uses the central third horizontally, from a
        // quarter down the guide to width/2 below its top. Example (1080 wide, guide 195 to 784):
        // left 360, right 720, top 342, bottom 735. Utils maps both to camera areas using the
        // surface size.
        meteringRect.top = guiderect.top;
        meteringRect.bottom = guiderect.bottom;
        meteringRect.left = guiderect.left;
        meteringRect.right = guiderect.right;
        focusRect.left = width / 2 - width / 6;
        focusRect.right = width / 2 + width / 6;
        focusRect.top = guiderect.top + guiderect.height() / 4;
        focusRect.bottom = (guiderect.top + width / 2);

        focusAreas.clear();
        focusAreas.addAll(Utils.getFocusAreas(camera, focusRect, vWidth, vHeight));

        meteringAreas.clear();
        meteringAreas.addAll(Utils.getMeteringAreas(camera, meteringRect, vWidth, vHeight));

        Camera.Parameters areaParams = camera.getParameters();
        areaParams.setFocusAreas(focusAreas);
        areaParams.setMeteringAreas(meteringAreas);
        camera.setParameters(areaParams);
    }

    @Override
    protected void closeCamera() {
        super.closeCamera();
        isOn = true;
        startDetect = false;
        mOverlay.setScanning(false);
        onFlash(camera, tv_flash);
        try {
            if (camera != null) {
                camera.autoFocus(null);
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            camera = null;
        }
    }

    @Override
    protected Camera.Size getPreviewSize(Camera.Parameters parameters) {
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        Collections.sort(sizes, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size o1, Camera.Size o2) {
                return o2.width - o1.width;
            }
        });
        for (Camera.Size sizeLs : sizes) {
            if ((sizeLs.width * 3) == (sizeLs.height * 4))
                return sizeLs;
        }
        return null;
    }

    /**
     * Re-enables the help button and shows the text through the view's queue, where it hides 1500
     * ms after appearing.
     */
    private void showTipMessage(final String msg) {
        mIbHelp.setEnabled(true);
        mIbHelp.setClickable(true);
        tvTipLongTime.postDelayed(new Runnable() {
            @Override
            public void run() {
                tvTipLongTime.setText(msg);
                tvTipLongTime.setVisibility(View.VISIBLE);
                tvTipLongTime.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvTipLongTime.setVisibility(View.GONE);
                    }
                }, 1500);
            }
        }, 1);

    }

    /**
     * Ten seconds after the switch, a 3-second hint appears if the back side is still being
     * scanned and no other tip is visible.
     */
    private void showTipLongTimeBack() {
        tvTipLongTime.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isScanningFront && !tvTipLongTime.isShown()) {
                    tvTipLongTime.setText(R.string.super_tip_long_time);
                    tvTipLongTime.setVisibility(View.VISIBLE);
                    tvTipLongTime.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tvTipLongTime.setVisibility(View.GONE);
                        }
                    }, 3000);
                }
            }
        }, 10000);
    }

    @Override
    public void onPermissionSucceed() {
        initCamera(surfaceView.getHolder());
    }

    @Override
    public void onDestroyView() {
        ULog.i(TAG, "onDestroyView ");
        mIbHelp.setLayerType(View.LAYER_TYPE_NONE, null);
        if (dInfo != null) {
            if (dInfo.frontBitmap != null) {
                dInfo.frontBitmap.recycle();
                dInfo.frontBitmap = null;
            }
            if (dInfo.backBitmap != null) {
                dInfo.backBitmap.recycle();
                dInfo.backBitmap = null;
            }
            if (dInfo.frontFaceBitmap != null) {
                dInfo.frontFaceBitmap.recycle();
                dInfo.frontFaceBitmap = null;
            }
        }
        if (bmFront != null) {
            bmFront.recycle();
            bmFront = null;
        }
        if (bmBack != null) {
            bmBack.recycle();
            bmBack = null;
        }
        if (originalFront != null) {
            originalFront.recycle();
            originalFront = null;
        }
        if (originalBack != null) {
            originalBack.recycle();
            originalBack = null;
        }
        super.onDestroyView();
    }

    @Override
    public void agreeChange(boolean agree) {
        checkBox.setChecked(agree);
        checkBoxTop.setChecked(agree);
        if (!isRecognition) {
            startDetect = agree;
        }
        agreeChecked = agree;
        ULog.i(TAG, "isAgree " + agree);
        if (agree) {
            agreeCurrentTime = System.currentTimeMillis();
            scannerStartTime = System.currentTimeMillis();
            opCamera = false;
            tvFrontAndBackTips.setVisibility(View.INVISIBLE);
            mOverlay.setScanning(true);
            mOverlayMask.startDetecting(true);
            layout_agree_top_tip.setVisibility(View.INVISIBLE);
            showAgreeAnimator(layout_agree_top, layout_agree_bottom, layout_flash);
        } else {
            tvFrontAndBackTips.setVisibility(View.INVISIBLE);
            mOverlayMask.startDetecting(false);
            layout_flash.setVisibility(View.INVISIBLE);
            layout_agree_top.setVisibility(View.VISIBLE);
            layout_agree_top_tip.setVisibility(View.VISIBLE);
            layout_agree_bottom.setVisibility(View.INVISIBLE);
            mOverlay.setScanning(false);
            getHostActivity().processing = false;
            ULog.i(TAG, "agree change process end ");
        }
    }

    @Override
    public void onDetectChange(boolean isFront) {
        super.onDetectChange(isFront);
        startDetect = isFront;
    }

    /**
     * In single-front mode the flow ends as in showFloatBack. Otherwise scanning moves to the
     * back, and the server score is reapplied, which undoes any front-side level-11 relaxation.
     * The delayed 300001 is posted after the handler was cleared, so it still runs. Front logs are
     * submitted before a new back log begins.
     */
    private void switchBackCard() {
        if (mOcrComponent.isSingleFront()) {
            if (eventHandler() != null) {
                eventHandler().removeCallbacksAndMessages(null);
            }
            if (mOverlay != null) {
                mOverlay.stop();
            }
            mPresenter.g();
        } else {
            isScanningFront = false;
            rescan(shortDelayMillis);
            resetFocusScore(server_focus_score);
            showScannerSuccessTip(tv_flash_tip, 0);
            mOverlayMask.setCardType(isScanningFront ? 0 : 1);
        }
        showTipLongTimeBack();
        eventHandler().sendEmptyMessageDelayed(300001, 1000L);
        LogEngine.summitOcr();
        LogEngine.addOcrLog(LogBeanFactory.getBodyBean("init", LogEnum.LogLevel.I, "msg", "into"), 1, isScanningFront);
        scannerStartTime = System.currentTimeMillis();
    }

    /**
     * A returned photo goes to picFront; a null photo only re-enables the photo button. In both
     * cases 300001 is posted after 1 second, manual logs are submitted and the static callback in
     * the photo activity is released.
     */
    private OnCameraPortraitCallback callback = new OnCameraPortraitCallback() {
        @Override
        public void callBack(Bitmap bitmap) {
            if (bitmap != null) {
                byte[] bytes = Utils.bitmap2Bytes(bitmap);
                picFront(bytes);
            } else {
                photoBtn.setClickable(true);
                photoBtn.setEnabled(true);
            }
            eventHandler().sendEmptyMessageDelayed(300001, 1000);
            LogEngine.summitManual();
            CameraPortraitActivity.cameraPortraitCallbackRelease();
        }
    };

    /**
     * Requires detection to be on, no open photo activity and a visible, checked agreement box.
     * The preview camera is closed before the photo activity starts with the side, album option
     * and titles. Request code 99 is matched in onActivityResult, and the scan time is measured up
     * to this click.
     */
    private void photoBtnClick() {
        if (!startDetect) {
            return;
        }
        if (opCamera) {
            return;
        }

        if (checkBox == null || checkBox.getVisibility() != View.VISIBLE || !checkBox.isChecked()) {
            ToastUtil.show(getHostActivity(), getStringSafely(R.string.super_no_agree), Toast.LENGTH_SHORT);
            return;
        }
        opCamera = true;
        photoBtn.setEnabled(false);
        photoBtn.setClickable(false);
        closeCamera();

        CameraPortraitActivity.setOnCameraPortraitCallback(callback);
        Intent intent = new Intent(getActivity(), CameraPortraitActivity.class);
        intent.putExtra("isFront", isScanningFront);
        intent.putExtra("support_album", mOcrComponent.isOpenLocalAlbum());
        intent.putExtra("camera_sub_title", isScanningFront ? getStringSafely(R.string.super_take_photo_front_tip) : getStringSafely(R.string.super_take_photo_back_tip));
        intent.putExtra("camera_component", 0);
        intent.putExtra("camera_title", isScanningFront ? getStringSafely(R.string.super_photo_front) : getStringSafely(R.string.super_photo_back));
        startActivityForResult(intent, 99);
        scannerTime = scannerStartTime == 0 ? 0 : System.currentTimeMillis() - scannerStartTime;
        scannerStartTime = 0;
    }

    /**
     * Stops automatic detection and marks the attempt as manual; the photo bytes are decoded
     * before the side-specific branch.
     */
    private void picFront(byte[] photo) {
        try {
            startDetect = false;
            isManual = true;
            hideAgree = true;
            Bitmap decodeByteArray = BitmapFactory.decodeByteArray(photo, 0, photo.length);
            LogEngine.addManualLog(LogBeanFactory.getBodyBean("manual_" + (isScanningFront ? "front" : "back"), LogEnum.LogLevel.I, "isFront", String.valueOf(isScanningFront)), 0);
            // The front face is searched in the right half of the photo: w=1000, h=630 gives (500,
            // 0, 1000, 630). A crop counts only if a second search inside it also finds a face.
            // Otherwise the search is retried with a 180 argument, and without a confirmed face
            // the whole photo is sent as the face image.
            if (isScanningFront) {
                bmFront = BitmapFactory.decodeByteArray(photo, 0, photo.length);
                originalFront = decodeByteArray;
                FaceUtil.init(getActivity());
                int w = decodeByteArray.getWidth();
                int h = decodeByteArray.getHeight();
                android.graphics.Rect rect = new android.graphics.Rect(w / 2, 0, w, h);
                Bitmap decodeByteArray1 = FaceUtil.findFaceInBitmap1(decodeByteArray, rect);
                boolean result = false;
                if (decodeByteArray1 != null) {
                    // a face must be found again inside the cropped face to count
                    Bitmap checkBitmap = FaceUtil.findFaceInBitmap1(decodeByteArray1, new android.graphics.Rect(0, 0, decodeByteArray1.getWidth(), decodeByteArray1.getHeight()));
                    LogEngine.addManualLog(LogBeanFactory.getBodyBean("noHead_front", LogEnum.LogLevel.I, "msg", "noHead", "times", "2"), 0);
                    if (checkBitmap == null) {
                        decodeByteArray1 = null;
                    } else {
                        result = true;
                    }
                }
                if (decodeByteArray1 == null) {
                    decodeByteArray1 = FaceUtil.findFaceInBitmap1(decodeByteArray, 180, rect);
                    if (decodeByteArray1 != null) {
                        Bitmap checkBitmap = FaceUtil.findFaceInBitmap1(decodeByteArray1, new android.graphics.Rect(0, 0, decodeByteArray1.getWidth(), decodeByteArray1.getHeight()));
                        LogEngine.addManualLog(LogBeanFactory.getBodyBean("noHead_front", LogEnum.LogLevel.I, "msg", "noHead", "times", "2"), 0);
                        if (checkBitmap != null) {
                            result = true;
                        }
                    }
                }
                if (!result) {
                    LogEngine.addManualLog(LogBeanFactory.getBodyBean("noHead_front", LogEnum.LogLevel.I, "msg", "noHead"), 0);
                    decodeByteArray1 = decodeByteArray;
                }
                hideAgreeLayout(0);
                tvTipLongTime.setVisibility(View.GONE);
                ULog.i(TAG, " front detect 2222 ");
                // The full photo is sent both as the card image and as the original.
                mPresenter.a(decodeByteArray, decodeByteArray, decodeByteArray1);
                isRecognition = true;
                mOverlay.setScanning(false);
            } else {
                // The previous back bitmap is recycled before the new photo replaces it, and the
                // same photo is sent as card and original.
                if (bmBack != null)
                    if (!bmBack.isRecycled())
                        bmBack.recycle();
                bmBack = decodeByteArray;
                originalBack = decodeByteArray;
                tvTipLongTime.setVisibility(View.GONE);
                isScanningFront = false;
                isRecognition = true;
                ULog.i(TAG, " back detect 2222 ");
                mPresenter.a(decodeByteArray, decodeByteArray);
                mOverlay.setScanning(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Time of the last exposure message, throttled by EXPOSURE_TIP_SLEEP_TIME.
     */
    private long exspsure_tip_time;

    @Override
    protected void onPreviewCallback(byte[] data) {
        super.onPreviewCallback(data);
        frameIndex += 1;
        if (mFirstPreviewFrame) {
            mFirstPreviewFrame = false;
        }
        synchronized (threadLock) {
            if (temp == null) {
                temp = new byte[data.length];
            }
            System.arraycopy(data, 0, temp, 0, data.length);
        }
    }

    /**
     * Buttons enabled means no pending recognition, so isRecognition is always the inverse of the
     * flag.
     */
    private void enableButton(boolean flag) {
        this.isRecognition = !flag;
        mIbHelp.setEnabled(flag);
        mIbHelp.setClickable(flag);
        photoBtn.setClickable(flag);
        photoBtn.setEnabled(flag);
    }

    /**
     * Last score from the server; 0 means none, which selects the level defaults.
     */
    private float server_focus_score = 0.0f;

    /**
     * Level 10 uses the score or 29.5, and level 12 uses the score or 25, with no floor. Other
     * levels with score 0 use 45 for models in the string array and 29.5 otherwise; a nonzero
     * score is raised to at least 29.5. Example: level 11 with score 20 gives 29.5, and with 40
     * gives 40.
     */
    private void resetFocusScore(float score) {

        if (mOcrComponent == null) {
            MIN_FOCUS_SCORE = CLARITY_NORMAL_LEVEL_VALUE;
        } else {
            if (mOcrComponent.getClarityLevel() == 10) {
                if (score == 0) {
                    MIN_FOCUS_SCORE = CLARITY_NORMAL_LEVEL_VALUE;
                } else {
                    MIN_FOCUS_SCORE = score;
                }
            } else if (mOcrComponent.getClarityLevel() == 12) {
                if (score == 0) {
                    MIN_FOCUS_SCORE = CLARITY_LOW_LEVEL_VALUE;
                } else {
                    MIN_FOCUS_SCORE = score;
                }
            } else {
                if (score == 0) {
                    List<String> strings = Arrays.asList(getStringArraySafely(R.array.super_mobile_model));
                    if (strings.contains(Build.MODEL)) {
                        MIN_FOCUS_SCORE = CLARITY_HEIGHT_LEVEL_VALUE;
                    } else {
                        MIN_FOCUS_SCORE = CLARITY_NORMAL_LEVEL_VALUE;
                    }
                } else {
                    if (score <= CLARITY_NORMAL_LEVEL_VALUE) {
                        MIN_FOCUS_SCORE = CLARITY_NORMAL_LEVEL_VALUE;
                    } else {
                        MIN_FOCUS_SCORE = score;
                    }
                }
            }
        }
    }

    /**
     * Polls the engine while there are unprocessed frames, the engine is ready and detection is
     * on. It never advances threadIndex, so it runs only until the edge loop catches up.
     */
    private class DetectThread extends Thread {
        @Override
        public void run() {
            super.run();
            try {
                ULog.i(TAG, "detect start isOcrInitialize " + isOcrInitialize);
                while (isDetectRunning) {
                    if (threadIndex >= frameIndex || !isOcrInitialize || !startDetect) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (mSdk == null) {
                            return;
                        }
                        int t = mSdk.cardDetect(Bitmap.Config.ARGB_8888);
                        ULog.e(TAG, " 111111111111111111 ");
                        // A result of 6 adds a 10 ms pause; a result of 2 counts as exposure.
                        if (t == 6) {
                            Thread.sleep(10);
                        }
                        boolean exposure = t == 2;

                        // offset restarts at 0 each round and becomes the time since
                        // scannerWaitTime while that timer runs. On level 11, exposure restarts
                        // the timer, so the relaxation needs 10 seconds without exposure.
                        offset = 0;
                        if (exposure && (exspsure_tip_time == 0 || System.currentTimeMillis() - exspsure_tip_time > EXPOSURE_TIP_SLEEP_TIME)) {
                            eventHandler().sendEmptyMessage(300007);
                            exspsure_tip_time = System.currentTimeMillis();

                        }

                        if (scannerWaitTime > 0) {
                            if (mOcrComponent.getClarityLevel() == 11 && exposure) {
                                scannerWaitTime = System.currentTimeMillis();
                            }
                            offset = System.currentTimeMillis() - scannerWaitTime;
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Builds a text panel of the threshold, server score, clarity, brightness, mode label,
     * exposure and elapsed scan time.
     */
    private void show() {

        String model = "正常";
        if (level == 2) {
            model = "低阈值";
        } else if (level == 1) {
            model = "高阈值";
        }

        StringBuilder builder = new StringBuilder();
        builder.append("阈值: ").append(MIN_FOCUS_SCORE - AuthBuilder.FOCUS_SCORE_OFFSET)
                .append("\n服务端阈值：").append(server_focus_score)
                .append("\t\t清晰度: ").append(dInfo.focusScore)
                .append("\n亮度: ").append(dInfo.brightScore)
                .append("\t\t阈值模式: ").append(model)
                .append("\n曝光阈值: ").append(0)
                .append("\t\t曝光值: ").append(dInfo.exposure)
                .append("\n时长：").append(System.currentTimeMillis() - scannerWaitTime);
        tvText.setVisibility(View.VISIBLE);
        tvText.setText(builder);
    }


    /**
     * Turns the scan timer into scannerTime when it is running and records side, success, level
     * and thresholds. Manual attempts log 0 for the frame scores. Both timers are cleared
     * afterwards.
     */
    private void addFocusScoreLog(boolean isFront, boolean success) {
        if (scannerStartTime != 0)
            scannerTime = System.currentTimeMillis() - scannerStartTime;

        HashMap<String, Object> map = new HashMap<>();
        map.put("model", Build.MODEL);
        map.put("side", isFront ? "front" : "back");
        map.put("focus_score", isManual ? 0f : frameFocusScore);
        map.put("bright_score", isManual ? 0f : frameBrightScore);
        map.put("min_focus_score", MIN_FOCUS_SCORE);
        map.put("recognition_success", success);
        map.put("level", mOcrComponent.getClarityLevel());
        map.put("sdk_version", Constants.VER_SDK);
        map.put("scanner_time", scannerTime);
        map.put("isScan", isManual ? 0 : 1);
        map.put("ocrType", String.valueOf(0));
        LogEngine.clockOCR(map);
        scannerTime = 0;
        scannerStartTime = 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ULog.i(TAG, " onActivityResult resultCode " + resultCode + " requestCode " + requestCode);
        if (requestCode == 99) {
            if (resultCode != Activity.RESULT_OK) {
                photoBtn.setEnabled(true);
                photoBtn.setClickable(true);
            }
        }
    }

    /**
     * Prefers the weakly held host and falls back to the base class's mHost.
     */
    private SuperActivity getHostActivity() {
        if (reference != null && reference.get() != null) {
            return reference.get();
        }
        return mHost;
    }

    @Override
    public void releaseOverlayView() {
        super.releaseOverlayView();
        if (mOverlay != null) {
            mOverlay.stop();
        }
    }

}
