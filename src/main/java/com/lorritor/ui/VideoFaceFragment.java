/*
 * Runs a press-and-hold video liveness check on a camera2 preview: an ImageReader copies each
 * preview frame into a shared NV21 buffer, a detection thread runs FaceAr face detection on the
 * newest frame, and a second thread runs lip detection, both only while the record button is held.
 * Pressing the button rebuilds the capture session with a MediaRecorder target and starts a
 * one-second ticker; releasing it stops recording. It then checks the lip-move count against the
 * length of the prompt text, picks one captured frame, extracts the audio track with ffmpeg and
 * hands audio, video and frame to the presenter. The threads and the UI share plain boolean flags
 * and the frame buffer guarded by threadLock, and post integer message codes to the inherited
 * event handler. onResume must start the background HandlerThread before openCamera, because the
 * camera and image callbacks run on it, and the camera must be open before any session or
 * recording call does anything.
 */
package com.lorritor.ui;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.AudioManager;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.util.Range;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.lorritor.R;
import com.lorritor.VideoFacePresenter;
import com.lorritor.component.VideoFaceComponent;
import com.lorritor.module.BaseResponse;
import com.lorritor.util.AudioUtil;
import com.lorritor.util.FVSdk;
import com.lorritor.util.FormatMessage;
import com.lorritor.util.ImageFormatUtil;
import com.lorritor.util.MediaRecorderUtil;
import com.lorritor.util.PermissionTool;
import com.lorritor.util.ULog;
import com.lorritor.widget.AutoFitTextureMaskView;
import com.lorritor.widget.AutoFitTextureView;
import com.lorritor.widget.UDDialog;
import com.lianlian.face.FaceAr;
import com.lianlian.face.FaceInfo;
import com.lianlian.face.LLBitmap;
import com.udcreidt.ffmpeg.FFmpegCmd;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Semaphore;

/**
 * Acts as touch listener for the record button, callback target for the presenter and FaceAr, and
 * as the Runnable body of the face detection thread started from openCamera.
 */
public class VideoFaceFragment extends BaseEventFragment implements View.OnTouchListener, VideoFacePresenter.PresenterCallback, FaceAr.FaceChangeListener, Runnable {

    private final static int PERMISSION_REQUEST_CODE = 100;
    private static final String TAG = "VideoFaceFragment";
    /**
     * Recording limit in milliseconds (60 s); onFaceVideoTime stops recording once the elapsed
     * time reaches it.
     */
    private static final long maxDuration = 60000L;
    /**
     * Capacity of bitmapList; when a seventh lip-move frame arrives, the oldest entry is removed
     * first.
     */
    private static final int maxBitmapSize = 6;

    /**
     * Output of the ffmpeg audio copy; extractAudio deletes and recreates this file before each
     * run, and onFaceAudioExtract passes it to the presenter.
     */
    private final static String audio_path = Environment.getExternalStorageDirectory() + "/LLFace/video_face_audio.aac";
    /**
     * Face size limits as a fraction of the preview height: with a 480-pixel-high preview, a
     * 300-pixel face gives 0.625 and counts as too big, while a 180-pixel face gives 0.375 and
     * counts as too small.
     */
    public static float MAX_FACE_SIZE_PERCENT = 0.55f;
    public static float MIN_FACE_SIZE_PERCENT = 0.40f;
    /**
     * Set on the detection thread once FaceAr init returns; both detection loops skip work until
     * it is true, and onDestroy releases the SDK only when it is set.
     */
    private boolean isInitCompleted;

    private VideoFacePresenter presenter;
    private AutoFitTextureView mTextureView;
    private TextView tvStart;
    private TextView tvText;
    private TextView tvTip;
    private RelativeLayout layoutRecorder;
    private LinearLayout layoutGuide;
    private LinearLayout layoutVideoTime;
    private TextView tvVideoTime;
    private ImageView imagePoint;
    private AutoFitTextureMaskView mMaskView;
    private ImageButton btnRecorder;
    private FaceAr mFaceSdk;
    private UDDialog mUDDialog;

    //视频录制
    private Surface imageSurface;
    private Surface recorderSurface;
    private Surface previewSurface;
    private ImageReader mImageReader;
    private Size mPreviewSize;
    private CameraDevice mCameraDevice;
    private CameraCaptureSession mPreviewSession;
    private CaptureRequest.Builder mPreviewBuilder;
    private CameraManager mCameraManager;
    private Size mVideoSize;
    /**
     * True only after MediaRecorder.startRecord has run in the session callback; stopRecordVideo
     * and reset do nothing to the recorder while it is false.
     */
    private boolean isRecording;
    /**
     * Prevents closePreviewSession from closing a session twice; only the camera onOpened callback
     * sets it back to false.
     */
    private boolean isCloseSession;
    private VideoFaceComponent component;
    /**
     * Rolling window of frames captured on lip-move events; requestServer picks one of them as the
     * photo sent with the video.
     */
    private List<Bitmap> bitmapList;
    private Bitmap bitmap;
    private FFmpegCmd mFFmpegCmd;
    private boolean isDialogShow;

    private HandlerThread mBackgroundThread;
    private Handler mBackgroundHandler;
    private HandlerThread mHandlerThread;
    private Handler mChildHandler;
    private boolean isRunning;
    private boolean isSmileRunning;
    private boolean isSleepRunning;
    private boolean startDetect;
    /**
     * dataBuffer is written by the image listener, and buffer is the detection thread's private
     * copy; both are allocated once, at the size of the first frame, and accessed under
     * threadLock.
     */
    private byte[] dataBuffer;
    private byte[] buffer;
    /**
     * frameIndex counts frames copied in by the image listener, and threadIndex records the last
     * frame detected, so detection runs only when threadIndex < frameIndex, meaning a new frame
     * has arrived.
     */
    private int frameIndex;
    private int threadIndex;
    private final Object threadLock = new Object();
    private Thread thread;
    private RectF rectF;

    private FaceInfo mFaceInfo;
    private Rect faceRect;
    private LLBitmap mLLBitmap;
    private SleepThread sleepThread;
    /**
     * Hysteresis counters: warnings fire only after repeated frames with several faces or an
     * out-of-range face size, so a single noisy detection does not show a tip.
     */
    private int multiFaceIndex = 0;
    private  int max_face_count = 0;
    private int min_face_count = 0;

    private String mCameraId;
    // 摄像头方向
    private int mSensorOrientation;
    // 预览尺寸的最小宽度
    private int previewWidth = 640;
    private SmileThread smileThread;
    private boolean hasFace;
    /**
     * Lip-move events counted during the current recording; requestServer compares this count with
     * the prompt length and then clears it.
     */
    private int smileCount = 0;
    private int hasFaceCount = 0;
    /**
     * Set when the finger lifts, so a capture session that finishes configuring after the release
     * does not start the recorder.
     */
    private boolean isActionUP;
    private int smileDetectCount = 0;

    /**
     * The component travels in the fragment arguments under "component", and initData reads it
     * back from there.
     */
    public static VideoFaceFragment instance(VideoFaceComponent component) {
        VideoFaceFragment videoFaceFragment = new VideoFaceFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("component", component);
        videoFaceFragment.setArguments(bundle);
        return videoFaceFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.udcredit_fragment_video_face, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Looks up the views and keeps the preview hidden until agreeChange(true) shows it. When the
     * host requires agreement, the agreement view is shown; otherwise agreement is applied
     * immediately. initData must run before initFaceSDK only so the presenter and list exist
     * before any camera or SDK callback.
     */
    private void initView(View view) {
        mTextureView = view.findViewById(R.id.udcredit_textureView_video_face);
        tvStart = view.findViewById(R.id.udcredit_video_start_tv);
        tvText = view.findViewById(R.id.udcredit_video_text_tv);
        tvStart = view.findViewById(R.id.udcredit_video_start_tv);
        tvTip = view.findViewById(R.id.udcredit_video_detect_tip_tv);
        layoutRecorder = view.findViewById(R.id.udcredit_video_face_recorder_layout);
        layoutGuide = view.findViewById(R.id.udcredit_video_face_guide_layout);
        layoutVideoTime = view.findViewById(R.id.udcredit_video_time_layout);
        tvVideoTime = view.findViewById(R.id.udcredit_video_frame_time_tv);
        imagePoint = view.findViewById(R.id.udcredit_video_point_iv);
        mMaskView = view.findViewById(R.id.udcredit_textureView_video_face_mask);
        btnRecorder = view.findViewById(R.id.udcredit_video_ib_recorder);
        mTextureView.setVisibility(View.INVISIBLE);
        btnRecorder.setOnTouchListener(this);
        btnRecorder.setClickable(false);
        initTitle(view, getStringSafely(R.string.video_face_title));
        view.findViewById(R.id.udcredit_top_layout_video_face).setFitsSystemWindows(true);
        ViewCompat.requestApplyInsets(view.findViewById(R.id.udcredit_top_layout_video_face));
        if (mHost.isShowAgree()) {
            showAgree(view, false, true);
        } else {
            agreeChange(true);
        }
        initData();
        initFaceSDK();
    }

    /**
     * Without arguments or a component, the method returns early, leaving presenter, bitmapList
     * and mFFmpegCmd null. Video quality 1, 2 and 3 map the minimum preview width to 320, 640 and
     * 1280; any other value keeps the default of 640.
     */
    private void initData() {
        if (getArguments() == null) return;
        component = getArguments().getParcelable("component");
        if (component == null) return;
        tvText.setText(component.getTextInfo());
        if (component.getVideoQuality() == 1) {
            previewWidth = 320;
        }else if (component.getVideoQuality() == 2) {
            previewWidth = 640;
        }else if (component.getVideoQuality() == 3) {
            previewWidth = 1280;
        }
        mFFmpegCmd = new FFmpegCmd();
        presenter = new VideoFacePresenter(mHost, this, component);
        bitmapList = new ArrayList<>();
        // Raises the voice-call and music streams to their maximum with no flags, so no volume UI
        // is shown.
        AudioManager audioManager = (AudioManager) mHost.getSystemService(Context.AUDIO_SERVICE);
        int voiceMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        int musicMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, voiceMax, 0);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, musicMax, 0);
        checkNeedPermission();
    }

    /**
     * When PermissionTool reports that it issued a request, only a log line is written; otherwise
     * record-audio access is checked again through AudioUtil, and a denial dialog appears when it
     * is missing.
     */
    private void checkNeedPermission() {
        if (PermissionTool.requestPermission(mHost,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                PERMISSION_REQUEST_CODE)) {
            ULog.w(TAG, " request permissions ");
        } else if (!AudioUtil.checkAudioPermission(mHost)) {
            showPermissionDeniedDialog(Manifest.permission.RECORD_AUDIO);
        }
    }

    /**
     * Releases any earlier FaceAr before creating a new one, and creates the FaceInfo, Rect and
     * LLBitmap objects that the detection threads reuse for every frame. The model itself is
     * initialized later, in initFaceModel on the detection thread. Any exception is only printed.
     */
    private void initFaceSDK() {
        try {
            if (mFaceSdk != null) {
                mFaceSdk.release();
                ULog.e(TAG, "init release SDK");
                mFaceSdk = null;
            }
            mFaceSdk = new FaceAr();
            mFaceInfo = new FaceInfo();
            faceRect = new Rect();
            mLLBitmap = new LLBitmap();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the dialog guard, then starts the camera thread before openCamera, because the
     * ImageReader and the camera state callbacks are bound to mBackgroundHandler. When the texture
     * is not ready yet, the surface listener opens the camera later.
     */
    @Override
    public void onResume() {
        super.onResume();
        isDialogShow = false;
        startBackgroundThread();
        if (mTextureView.isAvailable()) {
            openCamera(mTextureView.getWidth(), mTextureView.getHeight());
        } else {
            mTextureView.setSurfaceTextureListener(mSurfaceTextureListener);
        }
    }

    private void startBackgroundThread() {
        ULog.w(TAG, "startBackgroundThread ");
        // A thread that is still alive is reused, so repeated onResume calls do not start extra
        // threads.
        if (mBackgroundThread != null && mBackgroundThread.isAlive()) {
            return;
        }
        mBackgroundThread = new HandlerThread("CameraBackground");
        mBackgroundThread.start();
        mBackgroundHandler = new Handler(mBackgroundThread.getLooper());
    }

    /**
     * quitSafely lets queued camera callbacks finish, and join waits for the thread to end; the
     * references are cleared only when the join was not interrupted.
     */
    private void stopBackgroundThread() {
        ULog.w(TAG, "stopBackgroundThread ");
        if (mBackgroundThread != null) {
            mBackgroundThread.quitSafely();
            try {
                mBackgroundThread.join();
                mBackgroundThread = null;
                mBackgroundHandler = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        ULog.e(TAG, "onStop ");
        if (mUDDialog != null) mUDDialog.dismiss();
    }

    /**
     * 同意用户的权益
     */
    @Override
    public synchronized void agreeChange(boolean isAgree) {
        super.agreeChange(isAgree);
        ULog.i(TAG, "isAgree: " + isAgree);
        if (isAgree) {
            layoutGuide.setVisibility(View.GONE);
            layoutRecorder.setVisibility(View.VISIBLE);
            mTextureView.setVisibility(View.VISIBLE);
            mMaskView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 启动人脸识别线程
     */
    private void startDetectThread() {
        // isRunning is set before start so the run loop's condition already holds; a call while a
        // detection thread is running does nothing.
        if (!(isRunning)) {
            thread = new Thread(this);
            thread.setName("VideoFace");
            isRunning = true;
            thread.start();
        }
    }

    /**
     * When the flag says a smile thread is running, the flag and the reference are cleared so the
     * old loop exits at its next check; then a new thread starts and the flag is set again.
     */
    private void startSmileThread() {
        if (isSmileRunning) {
            isSmileRunning = false;
            smileThread = null;
        }
        smileThread = new SmileThread();
        smileThread.setName("VideoFace-Smile");
        smileThread.start();
        isSmileRunning = true;
    }

    /**
     * Initializes FaceAr with this fragment as listener and selects lip-movement living detection,
     * then sets isInitCompleted so both loops begin. The region values before it are computed for
     * the log only: with mPreviewWidth 640 and a 1280-pixel-high view, scale is 0.5 and roiHeight
     * is 1280 × 0.5 × 0.2 = 128.
     */
    private void initFaceModel() {
        try {
            if (mFaceSdk != null) {
                long start = System.currentTimeMillis();
                String roiStr = "preview rect " + rectF.width() + "x" + rectF.height();
                ULog.i(TAG, roiStr);

                int previewHeight = mTextureView.getHeight();
                int previewWidth = mTextureView.getWidth();

                float scale = (1f * mPreviewWidth) / previewHeight;
                ULog.i(TAG, "scale " + scale);

                int roiHeight = (int) (previewHeight * scale * 0.2);
                ULog.i(TAG, "roi height " + roiHeight);

                mFaceSdk.init(mHost, this, null);
                mFaceSdk.setType(FVSdk.FVLivingType.FVLivingLip.valueOf());
                isInitCompleted = true;
                long end = System.currentTimeMillis();
                ULog.i(TAG, "initModel: " + (end - start) + "ms");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        initFaceModel();
        startSmileThread();
        while (isRunning) {
            try {
                // Work is done only for a frame newer than the last one processed, while the
                // button is held and after model init; otherwise the thread sleeps 10 ms.
                if (threadIndex < frameIndex && dataBuffer != null && dataBuffer.length != 0 && startDetect && isInitCompleted) {
                    synchronized (threadLock) {
                        // The frame is copied under the same lock the image listener uses, so
                        // faceDet reads a stable copy while the listener may overwrite dataBuffer
                        // with the next frame.
                        if (buffer == null) {
                            buffer = new byte[dataBuffer.length];
                        }
                        System.arraycopy(dataBuffer, 0, buffer, 0, dataBuffer.length);
                        threadIndex = frameIndex;
                        // A null SDK or info object ends the detection thread by returning from
                        // run.
                        if (mFaceSdk == null || mFaceInfo == null) {
                            return;
                        }
                        mFaceSdk.faceDet(buffer, mPreviewWidth, mPreviewHeight, mFaceInfo, startDetect);
                        // faceRect is the detected square shrunk by 10 pixels on each side: faceX
                        // 100, faceY 50 and faceSize 200 give left 110, top 60, right 290 and
                        // bottom 240.
                        faceRect.left = mFaceInfo.faceX + 10;
                        faceRect.top = mFaceInfo.faceY + 10;
                        faceRect.right = mFaceInfo.faceX + mFaceInfo.faceSize - 10;
                        faceRect.bottom = mFaceInfo.faceY + mFaceInfo.faceSize - 10;
                        ULog.e(TAG, "mFaceInfo.faceCount: " + mFaceInfo.faceCount);
                        // hasFace is taken from the SDK only from the second detection pass of a
                        // recording onward, and once true it stays true until stopRecordVideo,
                        // startRecordVideo or reset clears it.
                        if (!hasFace && startDetect) {
                            hasFaceCount++;
                            if (hasFaceCount >= 2) {
                                hasFace = mFaceInfo.hasFace;
                            }
                        }
                        // Single-face frames do not reset multiFaceIndex, so every fifth
                        // multi-face frame in total sends the event once and the count restarts at
                        // zero.
                        if (mFaceInfo.faceCount > 1) { //解决开始出现多张人脸情况
                            multiFaceIndex++;
                            if (multiFaceIndex == 5) {
                                multiFaceIndex = 0;
                                // 多人脸
                                eventHandler().sendEmptyMessage(400003);
                            }
                        } else {
                            if (mFaceInfo.hasFace) {
                                // The face size is measured against the preview height, and 15
                                // too-big or 15 too-small frames (counted separately and not reset
                                // by in-range frames) each trigger one tip and restart that count.
                                float rate = (1.0f * mFaceInfo.faceSize / mPreviewHeight);
                                if ((rate > MAX_FACE_SIZE_PERCENT)) { //超过人脸框太大
                                    max_face_count++;
                                    if (max_face_count >= 15) { //防抖动
                                        eventHandler().sendEmptyMessage(400004);
                                        max_face_count = 0;
                                    }
                                } else if (rate < MIN_FACE_SIZE_PERCENT) {
                                    min_face_count++;
                                    if (min_face_count >= 15) {
                                        // 人脸太小
                                        eventHandler().sendEmptyMessage(400005);
                                        min_face_count = 0;
                                    }
                                }
                            }
                        }
                    }
                } else {
                    Thread.sleep(10);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Lets the smile loop end once detection has stopped.
        isSmileRunning = false;
    }

    @Override
    void onFaceError() {
        super.onFaceError();
    }

    @Override
    void onFaceTooBig() {
        super.onFaceTooBig();
        showDistanceTip(getStringSafely(R.string.super_live_too_close_camera));
    }

    @Override
    void onFaceTooSmall() {
        super.onFaceTooSmall();
        showDistanceTip(getStringSafely(R.string.super_live_too_fast_camera));
    }

    @Override
    void onFaceLipMove() {
        super.onFaceLipMove();
        try {
            smileCount++;
            if (bitmapList.size() < maxBitmapSize) {
                bitmapList.add(mLLBitmap.bitmap);
            } else {
                bitmapList.remove(0);
                bitmapList.add(mLLBitmap.bitmap);
            }
            ULog.w(TAG, "detect lip count : " + bitmapList.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    void onFaceLose() {
        super.onFaceLose();
        ULog.e(TAG, "hasFace : " + hasFace);
        if (hasFace) {
            showVideoFaceDialog(getStringSafely(R.string.video_face_no_face));
            reset();
        }
    }

    @Override
    void onFaceMulti() {
        super.onFaceMulti();
        showVideoFaceDialog(getStringSafely(R.string.super_live_lip_multi_face));
        reset();
    }

    @Override
    void onFaceVideoTime() {
        super.onFaceVideoTime();
        duration = System.currentTimeMillis() - sleepMillis;
        int seconds = (int) (duration / 1000);
        int minute;
        if (seconds >= 60) {
            minute = seconds / 60;
            seconds = seconds % 60;
        } else {
            minute = 0;
        }
        String prefix = "";
        String time = "";
        if (minute < 10) {
            prefix = "0" + minute + ":";
        } else {
            prefix = prefix + String.valueOf(minute) + ":";
        }
        if (seconds < 10) {
            time = prefix + "0" + seconds;
        } else {
            time = prefix + String.valueOf(seconds);
        }
        ULog.i(TAG, "time: " + time);
        ULog.i(TAG, "duration: " + duration);
        ULog.i(TAG, "isRecording: " + isRecording);
        ULog.i(TAG, "hasFace: " + hasFace);
        ULog.i(TAG, "startDetect: " + startDetect);
        if (startDetect && (sleepMillis > 0)) {
            tvVideoTime.setText(time);
            imagePoint.setVisibility(View.VISIBLE);
            eventHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    imagePoint.setVisibility(View.INVISIBLE);
                }
            }, 400);
        } else {
            layoutVideoTime.setVisibility(View.INVISIBLE);
        }
        // If no face has been confirmed two seconds into a timed recording, the attempt is reset
        // and the no-face dialog is shown.
        if (sleepMillis > 0 && duration >= 2000 && !hasFace && startDetect) {
            reset();
            showVideoFaceDialog(getStringSafely(R.string.video_face_no_detect_face));
        }
        // Enforces the 60-second maximum by stopping as if the button were released.
        if (isRecording && duration >= maxDuration) {
            stopRecordVideo();
        }
    }

    /**
     * Only one result dialog is shown at a time: while isDialogShow is true, later tips are
     * dropped. The UDDialog instance is reused, both buttons dismiss it and clear the guard, and
     * onResume also clears the guard.
     */
    private void showVideoFaceDialog(String tips) {
        if (isDialogShow){
            ULog.w(TAG, "dialog is show");
            return;
        }
        isDialogShow = true;
        if (mUDDialog == null) mUDDialog = new UDDialog(mHost);
        Log.e(TAG, "showVideoFaceDialog: " + tips);
        mUDDialog.setTitle(tips);
        mUDDialog.setPositiveButton(getStringSafely(R.string.video_face_restart));
        mUDDialog.setMessageVisible(false);
        mUDDialog.setNegativeButtonVisible(false);
        mUDDialog.setOnUDDialogInterface(new UDDialog.OnUDDialogInterface() {
            @Override
            public void onPositiveClick(View view, DialogInterface dialogInterface) {
                dialogInterface.dismiss();
                isDialogShow = false;
            }

            @Override
            public void onNegativeClick(View view, DialogInterface dialogInterface) {
                dialogInterface.dismiss();
                isDialogShow = false;
            }
        });
        mUDDialog.show();
    }

    @Override
    public void onLoseFace() {
        ULog.e(TAG, "lose face");
        eventHandler().sendEmptyMessage(400002);
    }

    /**
     * Shows the text on the tip view and hides the view 1500 ms later; an earlier pending hide can
     * shorten a tip shown shortly afterwards.
     */
    private void showDistanceTip(String data) {
        tvTip.setVisibility(View.VISIBLE);
        tvTip.setText(data);
        eventHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tvTip.setVisibility(View.GONE);
            }
        }, 1500);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // isActionUP and startDetect are set before stopRecordVideo, so the recording
                // threads see the release even when the session has not finished configuring.
                isActionUP = true;
                startDetect = false;
                btnRecorder.setAlpha(1f);
                stopRecordVideo();
                stopCountTime();
                resetCountTime();
                break;
            case MotionEvent.ACTION_DOWN:
                ULog.e(TAG, "000000000");
                isActionUP = false;
                startDetect = true;
                btnRecorder.setAlpha(0.4f);
                startRecordVideo();
                break;
        }
        return true;
    }

    @Override
    void onFaceVideoRecordCompleted() {
        super.onFaceVideoRecordCompleted();
        ULog.e(TAG, " the video write completed");
    }

    @Override
    void onFaceAudioExtract() {
        super.onFaceAudioExtract();
        ULog.w(TAG, "start detect audio file content ");
        File wavFile = new File(Environment.getExternalStorageDirectory() + "/LLFace/live_lip.wav");
        presenter.detect(new File(audio_path), MediaRecorderUtil.getInstance().getVideoFile(), bitmap);
    }

    @Override
    void onFaceAudioExtractFailed() {
        super.onFaceAudioExtractFailed();
        ULog.e(TAG, "record exception and audio extract failed");
        showVideoFaceDialog(getStringSafely(R.string.video_face_no_lip_move));
        mHost.toggleLoading(false);
    }

    @Override
    public void onPrepare(boolean isLoading) {
        if (isLoading) {
            mHost.toggleLoading(true);
            mHost.setProgress(getStringSafely(R.string.super_dealing));
        } else {
            mHost.toggleLoading(false);
        }
    }

    @Override
    public void onSendFileFiled(BaseResponse response) {
        mHost.toggleLoading(false);
        showDistanceTip(FormatMessage.getInstance().formatMessage(response));
        reset();
    }

    @Override
    public void onDetectResult(BaseResponse liveStatus) {
        mHost.toggleLoading(false);
        try {
            if (liveStatus.isSuccess()) {
                mHost.optionBack(14, liveStatus.toJson());
                mHost.setShowAgree(false);
            } else {
                reset();
                showDistanceTip(FormatMessage.getInstance().formatMessage(liveStatus));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MediaRecorderUtil.getInstance().stopRecord();
        MediaRecorderUtil.getInstance().release();
        closeFaceCamera();
        isRunning = false;
        isSmileRunning = false;
        isSleepRunning = false;
        startDetect = false;
        if (mFaceSdk != null && isInitCompleted) {
            isInitCompleted = false;
            mFaceSdk.release();
            ULog.e(TAG, "release SDK");
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        if (mUDDialog != null) mUDDialog.dismiss();
        if (previewSurface != null) previewSurface.release();
        if (imageSurface != null) imageSurface.release();
        if (recorderSurface != null) recorderSurface.release();
        mFaceSdk = null;
        bitmap = null;
        mUDDialog = null;
        thread = null;
        smileThread = null;
        ULog.e(TAG, "onDestroy ");
    }

    /**
     * Opens the camera only when all permissions are granted and no camera is open. It picks the
     * video and preview sizes, creates the ImageReader and opens the camera asynchronously, so
     * startPreview runs later from onOpened. It also lays out the mask over the top 40 % of the
     * screen with the recorder controls below, then starts the detection thread. Any exception is
     * only printed.
     */
    private void openCamera(int width, int height) {
        if (PermissionTool.requestPermission(mHost,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                PERMISSION_REQUEST_CODE)) {
            ULog.w(TAG, " request permissions ");
            return;
        } else if (!AudioUtil.checkAudioPermission(mHost)) {
            showPermissionDeniedDialog(Manifest.permission.RECORD_AUDIO);
            return;
        }
        if (isOpenCamera || (mCameraDevice != null)) {
            ULog.w("the camera is opened ");
            return;
        }
        try {
            mCameraManager = (CameraManager) mHost.getSystemService(Context.CAMERA_SERVICE); //获取摄像头的管理者CameraManager
            // The camera id is fixed to "1"; getFPSRange later reads its characteristics again
            // through mCameraId.
            mCameraId = String.valueOf(1);
            CameraCharacteristics characteristics = mCameraManager.getCameraCharacteristics(mCameraId); //CameraCharacteristics保存着特定相机设备的所有特征信息
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            Integer level = characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
            if (level != null) {
                ULog.w(TAG, "hardware int: " + level);
            }
            Integer orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            if (orientation != null) {
                mSensorOrientation = orientation;
            }
            // Without a stream configuration map the method returns before any size, reader or
            // camera is set up.
            if (map == null) {
                return;
            }
            // Choose the sizes for camera preview and video recording
            mVideoSize = chooseVideoSize(map.getOutputSizes(MediaRecorder.class));  //录像的图片的尺寸
            mPreviewSize = choosePreviewSize(map.getOutputSizes(SurfaceTexture.class), mVideoSize, width, height); //预览图像的尺寸
            ULog.i(TAG, "videoSize: " + mVideoSize.getWidth() + " x " + mVideoSize.getHeight());
            // These dimensions are shared by the ImageReader, faceDet, the texture buffer and
            // MediaRecorder setup, so every consumer sees frames of one size.
            mPreviewWidth = mPreviewSize.getWidth();
            mPreviewHeight = mPreviewSize.getHeight();
            ULog.i(TAG, "previewSize: " + mPreviewWidth + " x " + mPreviewHeight);
            int orientation_res = mHost.getResources().getConfiguration().orientation;
            // In portrait the width and height are passed swapped, so the view's ratio follows the
            // rotated image rather than the sensor buffer.
            if (orientation_res == Configuration.ORIENTATION_LANDSCAPE) {
                mTextureView.setAspectRatio(mPreviewWidth, mPreviewHeight);
            } else {
                mTextureView.setAspectRatio(mPreviewHeight, mPreviewWidth);
            }
            // With at most two images in flight, the listener must close every image it acquires
            // or frames stop arriving.
            mImageReader = ImageReader.newInstance(mPreviewWidth, mPreviewHeight, ImageFormat.YUV_420_888, 2);
            mImageReader.setOnImageAvailableListener(mOnImageAvailableListener, mBackgroundHandler);
            configureTransform(width, height);
            mCameraManager.openCamera(mCameraId, mStateCallback, mBackgroundHandler);
            int heightPixels = mHost.getResources().getDisplayMetrics().heightPixels;
            int[] locations = new int[2];
            mTextureView.getLocationOnScreen(locations);
            // Mask rectangle: on a 1080 × 2340 screen with a padding of 30, it spans left 30, top
            // 30, right 1050 and bottom 2340 × 0.4 − 30 = 906.
            rectF = new RectF();
            float padding = mHost.getResources().getDimension(R.dimen.margin_10);
            rectF.top = padding;
            rectF.left = padding;
            rectF.right = mHost.getResources().getDisplayMetrics().widthPixels - padding;
            rectF.bottom = (float) ((heightPixels * 0.4) - padding);
            mMaskView.setMaskRect(rectF);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutRecorder.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // A top margin of 40 % of the screen height (936 on that screen) starts the recorder
            // controls where the mask area ends.
            params.topMargin = (int) (heightPixels * 0.4);
            layoutRecorder.setLayoutParams(params);
            startDetectThread();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Closes the session, clears the loop flags so the worker loops stop, closes the device, then
     * takes the camera lock before joining the background thread. The finally block always returns
     * the permit.
     */
    private void closeFaceCamera() {
        ULog.e(TAG, "closeFaceCamera");
        try {
            closePreviewSession();
            isRunning = false;
            startDetect = false;
            isOpenCamera = false;
            isSmileRunning = false;
            if (mCameraDevice != null) {
                mCameraDevice.close();
                mCameraDevice = null;
            }
            mCameraOpenCloseLock.acquire();
            stopBackgroundThread();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            mCameraOpenCloseLock.release();
        }
    }

    /**
     * Released by each camera state callback and acquired in closeFaceCamera before the camera
     * thread is stopped.
     */
    private Semaphore mCameraOpenCloseLock = new Semaphore(1);
    /**
     * Set by onOpened and cleared on disconnect, error or close; openCamera refuses to open twice,
     * and updatePreview reopens the camera when it is false.
     */
    private boolean isOpenCamera;
    private CameraDevice.StateCallback mStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(@NonNull CameraDevice camera) {
            ULog.w(TAG, "open camera ");
            mCameraDevice = camera;
            isOpenCamera = true;
            isCloseSession = false;
            // The transform is applied on the UI handler, and startPreview is delayed 100 ms after
            // the device opens.
            eventHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (mTextureView != null) {
                        configureTransform(mTextureView.getWidth(), mTextureView.getHeight());
                    }
                }
            });
            eventHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startPreview();
                }
            }, 100);
            mCameraOpenCloseLock.release();
        }

        @Override
        public void onDisconnected(@NonNull CameraDevice camera) {
            ULog.w(TAG, "close camera ");
            camera.close();
            mCameraOpenCloseLock.release();
            mCameraDevice = null;
            isOpenCamera = false;
        }

        @Override
        public void onError(@NonNull CameraDevice camera, int error) {
            ULog.w(TAG, "open or close camera error " + error);
            camera.close();
            mCameraOpenCloseLock.release();
            mCameraDevice = null;
            isOpenCamera = false;
        }
    };

    /**
     * Opens the camera once the texture exists, re-applies the transform on resize, and closes the
     * camera when the texture is destroyed. Returning true lets the TextureView release the
     * SurfaceTexture itself.
     */
    private TextureView.SurfaceTextureListener mSurfaceTextureListener = new TextureView.SurfaceTextureListener() {

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            openCamera(width, height);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            configureTransform(width, height);
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            closeFaceCamera();
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };

    // 选择与录像比例一致、4:3且宽度不小于previewWidth的最小size，没有则用录像的size
    private Size choosePreviewSize(Size[] choices, Size aspectRatio, int width, int height) {
        List<Size> bigEnough = new ArrayList<>();
        int w = aspectRatio.getWidth();
        int h = aspectRatio.getHeight();
        for (Size option : choices) {
            if (option.getHeight() == option.getWidth() * h / w) {
                bigEnough.add(option);
            }
        }
        Collections.sort(bigEnough, new Comparator<Size>() {
            @Override
            public int compare(Size lhs, Size rhs) {
                return lhs.getWidth() - rhs.getWidth();
            }
        });
        Size result = null;
        for (Size size : bigEnough) {
            ULog.i(TAG, "previewWidth " + previewWidth);
            ULog.w(TAG, "size: " + size.getWidth() + " x " + size.getHeight());
            if (size.getWidth() == size.getHeight() * 4 / 3 && size.getWidth() >= previewWidth) {
                result = size;
                break;
            }
        }
        if (result == null) result = aspectRatio;
        ULog.i(TAG, "choosePreviewSize: " + result.getWidth() + "x" + result.getHeight());
        return result;
    }

    /**
     * Returns the narrowest 4:3 recorder size at least 1280 wide: for 960 × 720, 1280 × 960 and
     * 1600 × 1200, the first is too narrow and 1280 × 960 wins. If no size qualifies, it returns
     * 640 × 480 even when the camera does not list it.
     */
    private Size chooseVideoSize(Size[] choices) {
        List<Size> bigEnough = new ArrayList<>(Arrays.asList(choices));
        Collections.sort(bigEnough, new Comparator<Size>() {
            @Override
            public int compare(Size lhs, Size rhs) {
                return lhs.getWidth() - rhs.getWidth();
            }
        });
        Size result = null;
        for (Size size : bigEnough) {
            ULog.w(TAG, "size: " + size.getWidth() + " x " + size.getHeight());
            if (size.getWidth() == size.getHeight() * 4 / 3 && size.getWidth() >= 1280) {
                result = size;
                break;
            }
        }
        if (result == null) result = new Size(640, 480);
        return result;
    }

    /**
     * In landscape rotations it maps the view onto a buffer rectangle with the preview dimensions
     * swapped, scales to fill, then rotates by 90 × (rotation − 2): ROTATION_90 (1) gives −90° and
     * ROTATION_270 (3) gives +90°. For ROTATION_0 and ROTATION_180 the matrix stays identity, so
     * an earlier transform is cleared.
     */
    private void configureTransform(int viewWidth, int viewHeight) { //对Texture进行变换
        if (null == mTextureView || null == mPreviewSize) {
            return;
        }
        int rotation = mHost.getWindowManager().getDefaultDisplay().getRotation();   //获取当前旋转的角度，从而确定预览图像是横向的还是纵向的
        Matrix matrix = new Matrix();
        RectF viewRect = new RectF(0, 0, viewWidth, viewHeight);
        RectF bufferRect = new RectF(0, 0, mPreviewSize.getHeight(), mPreviewSize.getWidth());
        float centerX = viewRect.centerX();
        float centerY = viewRect.centerY();
        if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation) { //根据旋转的不同角度，对图像进行变换
            bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
            matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
            // The larger of the two ratios is used so the preview covers the whole view, cropping
            // the overflow instead of letterboxing.
            float scale = Math.max(
                    (float) viewHeight / mPreviewSize.getHeight(),
                    (float) viewWidth / mPreviewSize.getWidth());
            matrix.postScale(scale, scale, centerX, centerY);
            matrix.postRotate(90 * (rotation - 2), centerX, centerY);
        }
        eventHandler().post(new Runnable() {
            @Override
            public void run() {
            }
        });
        mTextureView.setTransform(matrix);
    }

    /**
     * Runs on the camera thread for each preview frame. The try-with-resources closes every
     * acquired image so the reader keeps delivering frames. Frames are converted and copied only
     * while the button is held, and frameIndex is advanced under threadLock so the detection
     * thread sees a complete frame.
     */
    private ImageReader.OnImageAvailableListener mOnImageAvailableListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader reader) {
            // 这里一定要调用reader.acquireNextImage()和image.close（)方法否者不会一直回调显示第一帧的图像
            try (Image image = reader.acquireNextImage()) {
                if (startDetect) {
                    byte[] data = ImageFormatUtil.getDataFromImage(image, 2, ImageFormat.NV21);   // 从image中转化为buffer数组
                    synchronized (threadLock) {
                        if (dataBuffer == null) {
                            dataBuffer = new byte[data.length];
                        }
                        System.arraycopy(data, 0, dataBuffer, 0, data.length);
                        frameIndex++;
                    }
                } else {
                    image.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    @Override
    void onFaceStopRecord() {
        super.onFaceStopRecord();
        Log.i(TAG, "onFaceStopRecord: stop record ");
        requestServer();
    }

    /**
     * Does nothing unless recording. It always clears the face state and timing start. Under one
     * second, it shows the too-short dialog, restarts the plain preview and stops the recorder on
     * a worker thread without uploading. Otherwise it clears duration, restarts the preview, stops
     * the recorder on a worker thread, then sends 400010 and shows the loading overlay.
     */
    private void stopRecordVideo() {
        long start = System.currentTimeMillis();
        ULog.i(TAG, " stop recorder video ");
        if (!isRecording) {
            ULog.e(TAG, "stopped record video ");
            return;
        }
        btnRecorder.setAlpha(1.0f);
        startDetect = false;
        hasFace = false;
        hasFaceCount = 0;
        sleepMillis = 0;
        mFaceInfo.hasFace = false;
        mFaceInfo.faceCount = 0;
        if (duration < 1000) { //视频时间小于1秒,提示重录
            ULog.w(TAG, "recorder video time too short! ");
            showVideoFaceDialog(getStringSafely(R.string.video_face_too_short));
            if (isRecording) {
                isRecording = false;
                startPreview();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        MediaRecorderUtil.getInstance().stopRecord();
                        ULog.w(TAG, "recorder video time too short! and stop record  ");
                    }
                }).start();
            }
        } else {
            duration = 0;
            ULog.e(TAG, " stop record time 1: " + (System.currentTimeMillis() - start) + " ms");
            if (isRecording) {
                isRecording = false;
                startPreview();
                ULog.e(TAG, " stop record time 2: " + (System.currentTimeMillis() - start) + " ms");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        MediaRecorderUtil.getInstance().stopRecord();
                        // 录制结束
                        eventHandler().sendEmptyMessage(400010);
                    }
                }).start();
                mHost.toggleLoading(true);
                mHost.setProgress(getStringSafely(R.string.super_dealing));
            }
        }
    }

    /**
     * Clears face state, then on a worker thread builds a TEMPLATE_RECORD session whose request
     * feeds the preview surface, the MediaRecorder surface and the ImageReader. Creating this
     * session replaces the preview session. When it is configured, the repeating request starts 50
     * ms later and, on the UI thread, recording and the ticker start unless the finger has already
     * lifted.
     */
    private void startRecordVideo() {
        hasFace = false;
        hasFaceCount = 0;
        mFaceInfo.hasFace = false;
        mFaceInfo.faceCount = 0;
        ULog.i(TAG, " start recorder video " + startDetect);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (null == mCameraDevice || !mTextureView.isAvailable()) {
                        return;
                    }
                    // Without audio permission the denial dialog is shown and no session is
                    // created, so the press does not record.
                    if (!AudioUtil.checkAudioPermission(mHost)) {
                        showPermissionDeniedDialog(Manifest.permission.RECORD_AUDIO);
                        return;
                    }
                    MediaRecorderUtil.getInstance().setUpMediaRecorder(mHost, mPreviewWidth, mPreviewHeight, 5, mSensorOrientation);
                    mPreviewBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
                    SurfaceTexture texture = mTextureView.getSurfaceTexture();
                    texture.setDefaultBufferSize(mPreviewWidth, mPreviewHeight);
                    // The previous Surface on the same texture is released before a new one is
                    // made, so only one surface wraps the texture.
                    if (previewSurface != null) previewSurface.release();
                    previewSurface = new Surface(texture);
                    mPreviewBuilder.addTarget(previewSurface);
                    recorderSurface = MediaRecorderUtil.getInstance().getMediaRecorder().getSurface();
                    mPreviewBuilder.addTarget(recorderSurface);
                    imageSurface = mImageReader.getSurface();
                    mPreviewBuilder.addTarget(imageSurface);
                    mCameraDevice.createCaptureSession(Arrays.asList(previewSurface, recorderSurface, imageSurface), new CameraCaptureSession.StateCallback() {
                        @Override
                        public void onConfigured(CameraCaptureSession cameraCaptureSession) {
                            mPreviewSession = cameraCaptureSession;
                            eventHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    updatePreview();
                                }
                            }, 50);
                            mHost.runOnUiThread(new Runnable() {    // UI
                                @Override
                                public void run() {
                                    ULog.i(TAG, "start recorder");
                                    // The finger was lifted while the session was configuring, so
                                    // recording is never started and isRecording stays false.
                                    if (isActionUP) {
                                        ULog.w(TAG, "onTouch action up");
                                        return;
                                    }
                                    MediaRecorderUtil.getInstance().startRecord();
                                    startCountTime();
                                    isRecording = true;
                                }
                            });
                        }

                        @Override
                        public void onConfigureFailed(CameraCaptureSession cameraCaptureSession) {
                            mPreviewSession = cameraCaptureSession;
                            ULog.w(TAG, "start recorder on config failed ");
                        }

                        @Override
                        public void onClosed(@NonNull CameraCaptureSession session) {
                            super.onClosed(session);
                            ULog.e(TAG, "start record session closed!");
                        }
                    }, mBackgroundHandler);
                } catch (CameraAccessException e) {
                    e.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * On a worker thread, closes the current session and creates a TEMPLATE_PREVIEW session with
     * only the preview surface and the ImageReader, so frames keep flowing to detection without
     * the recorder. The repeating request starts 50 ms after configuration. The shared time field
     * only drives the timing logs.
     */
    private void startPreview() {
        long start = System.currentTimeMillis();
        new Thread(new Runnable() {
            @Override
            public void run() {
                time = System.currentTimeMillis();
                try {
                    closePreviewSession();
                    if (null == mCameraDevice || !mTextureView.isAvailable()) {
                        return;
                    }
                    mPreviewBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                    SurfaceTexture texture = mTextureView.getSurfaceTexture();
                    texture.setDefaultBufferSize(mPreviewWidth, mPreviewHeight);
                    if (previewSurface != null) previewSurface.release();
                    previewSurface = new Surface(texture);
                    mPreviewBuilder.addTarget(previewSurface);
                    imageSurface = mImageReader.getSurface();
                    mPreviewBuilder.addTarget(imageSurface);
                    ULog.e(TAG, " time consume 1 " + (System.currentTimeMillis() - time) + " ms");
                    time = System.currentTimeMillis();
                    mCameraDevice.createCaptureSession(Arrays.asList(previewSurface, imageSurface), new CameraCaptureSession.StateCallback() {

                        @Override
                        public void onConfigured(CameraCaptureSession cameraCaptureSession) {
                            ULog.e(TAG, "onConfigured time consume " + (System.currentTimeMillis() - time) + " ms");
                            time = System.currentTimeMillis();
                            mPreviewSession = cameraCaptureSession;
                            eventHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    updatePreview();
                                }
                            }, 50);
                        }

                        @Override
                        public void onConfigureFailed(CameraCaptureSession cameraCaptureSession) {
                            mPreviewSession = cameraCaptureSession;
                            ULog.w(TAG, "start preview on config failed!");
                        }

                        @Override
                        public void onClosed(@NonNull CameraCaptureSession session) {
                            super.onClosed(session);
                            ULog.e(TAG, "start preview session closed!");
                        }
                    }, mBackgroundHandler);
                    ULog.e(TAG, "last code time consume " + (System.currentTimeMillis() - time) + " ms");
                    time = System.currentTimeMillis();
                } catch (CameraAccessException e) {
                    e.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).start();
        ULog.e(TAG, " start preview time " + (System.currentTimeMillis() - start) + " ms");
    }

    long time = System.currentTimeMillis();

    /**
     * Closes the session at most once per camera open: after a close, isCloseSession stays true
     * until onOpened, so later calls skip the close even if a new session exists.
     */
    private void closePreviewSession() {
        try {
            if (mPreviewSession != null && !isCloseSession) {
                ULog.e(TAG, "closePreviewSession ");
                mPreviewSession.close();
                mPreviewSession = null;
                isCloseSession = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * When the camera is open, it sets continuous autofocus, the FPS range and an idle AF trigger,
     * replaces the preview HandlerThread, and starts the repeating request on it. When the camera
     * is closed, it reopens it instead.
     */
    private void updatePreview() {
        try {
            if (isOpenCamera) {
                // 相机连续自动对焦
                mPreviewBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                mPreviewBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, getFPSRange());
                mPreviewBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE); // 取消触发对焦
                if (mHandlerThread != null) mHandlerThread.quitSafely();
                mHandlerThread = null;
                mChildHandler = null;
                mHandlerThread = new HandlerThread("CameraPreview");
                mHandlerThread.start();
                mChildHandler = new Handler(mHandlerThread.getLooper());
                mPreviewSession.setRepeatingRequest(mPreviewBuilder.build(), null, mChildHandler);  //显示预览图像
            } else {
                openCamera(mTextureView.getWidth(), mTextureView.getHeight());
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts the recording only if the lip-move count reaches a share of the prompt length: with
     * a 20-character prompt, level 1 needs 8 (40 %), level 3 needs 4 (20 %) and any other level
     * needs 6 (30 %). smileCount is cleared before the decision is used.
     */
    private void requestServer() {
        Log.w(TAG, "requestServer: duration " + duration);
        int liveLevel = component.getLiveLevel();
        int armCount = component.getTextInfo().length();
        ULog.e(TAG, " content length " + armCount);
        ULog.e(TAG, " smileCount " + smileCount);
        boolean boo = true;
        if (liveLevel == 1) { //极简考核40%的动嘴的状态
            boo = (smileCount >= (int) (armCount * 0.4f));
        } else if (liveLevel == 3) { //严格考核
            boo = (smileCount >= (int) (armCount * 0.2f));
        } else { //普通考核动嘴30%的状态
            boo = (smileCount >= (int) (armCount * 0.3f));
        }
        smileCount = 0;
        if (boo && !bitmapList.isEmpty()) {
            // Math.random() × 100 truncated and taken modulo the list size always gives an index
            // below the size: with 6 frames and a draw of 0.73, the index is 73 % 6 = 1.
            int random = (int) (Math.random() * 100) % bitmapList.size();
            ULog.i(TAG, "index: " + random);
            if (random < bitmapList.size())
                bitmap = bitmapList.get(random);
            else
                bitmap = bitmapList.get(bitmapList.size() / 2);

            extractAudio();
        } else {
            showVideoFaceDialog(getStringSafely(R.string.video_face_no_lip_move));
            mHost.toggleLoading(false);
        }
    }

    /**
     * On a worker thread, recreates the audio file, hands the chosen bitmap to the host, then
     * copies the audio stream out of the recorded video with ffmpeg (-vn drops video, -y
     * overwrites, -acodec copy keeps the encoding without re-encoding). The command is split on
     * single spaces, so the video and audio paths must not contain spaces. An IOException sends
     * the failure message.
     */
    private void extractAudio() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File audioFile = new File(audio_path);
                    if (audioFile.exists()) {
                        boolean delete = audioFile.delete();
                        ULog.w(TAG, "delete exist file " + delete);
                    }
                    boolean create = audioFile.createNewFile();
                    ULog.w(TAG, "create new file " + create);
                    mHost.bitmap2Bytes(bitmap, "sdk_video_living_photo");
                    String videoPath = MediaRecorderUtil.getInstance().getVideoFile().getAbsolutePath();
                    String command = String.format("ffmpeg -i %s -vn -y -acodec copy %s", videoPath, Environment.getExternalStorageDirectory() + "/LLFace/video_face_audio.aac");
                    // If MediaRecorder reported an exception, the failure message is sent without
                    // running ffmpeg.
                    if (MediaRecorderUtil.recordException) {
                        // 提取音频失败
                        eventHandler().sendEmptyMessage(4000011);
                        return;
                    }
                    // The completion event is sent only when ffmpeg succeeds. Otherwise the
                    // failure event is sent.
                    int is = mFFmpegCmd.ffmpegRun(command.split(" "));
                    ULog.w(TAG, " extract audio is " + (is == 0));
                    if (is != 0) {
                        // 提取音频失败
                        eventHandler().sendEmptyMessage(4000011);
                        return;
                    }
                    // 提取音频完成
                    eventHandler().sendEmptyMessage(400009);
                } catch (IOException e) {
                    e.printStackTrace();
                    // 提取音频失败
                    eventHandler().sendEmptyMessage(4000011);
                }
            }
        }).start();
    }

    /**
     * Returns to the idle state after any failed or cancelled attempt: it clears detection flags,
     * counters, timing and the lip-frame list. If recording, it restarts the plain preview and
     * stops the recorder on a worker thread. It then stops the ticker. Exceptions are only
     * printed.
     */
    private void reset() {
        long start = System.currentTimeMillis();
        ULog.e(TAG, "restart ");
        try {
            btnRecorder.setAlpha(1.0f);
            startDetect = false;
            hasFace = false;
            hasFaceCount = 0;
            bitmapList.clear();
            sleepMillis = 0;
            duration = 0;
            smileCount = 0;
            mFaceInfo.hasFace = false;
            mFaceInfo.faceCount = 0;
            if (isRecording) {
                isRecording = false;
                startPreview();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        MediaRecorderUtil.getInstance().stopRecord();
                    }
                }).start();
            }
            stopCountTime();
            Log.i(TAG, "reset: reset cost time " + (System.currentTimeMillis() - start) + " ms");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * sleepMillis is the recording start time, or 0 while no timer runs; duration is the elapsed
     * time from the last tick, which stopRecordVideo uses for the one-second minimum.
     */
    private long sleepMillis;
    private long duration;

    /**
     * Clearing the flag lets the SleepThread exit after its current one-second sleep; the timer
     * display is cleared 50 ms later on the event handler.
     */
    private void stopCountTime() {
        try {
            isSleepRunning = false;
            sleepThread = null;
            eventHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    resetCountTime();
                }
            }, 50);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void resetCountTime() {
        layoutVideoTime.setVisibility(View.INVISIBLE);
        tvVideoTime.setText("");
    }

    /**
     * Starts the one-second ticker and records the start time. The immediate 400007 message makes
     * the display update at once instead of after the first sleep.
     */
    private void startCountTime() {
        sleepThread = null;
        sleepThread = new SleepThread();
        sleepThread.setName("SleepThread");
        sleepThread.start();
        isSleepRunning = true;
        sleepMillis = System.currentTimeMillis();
        // 刷新录制时间
        eventHandler().sendEmptyMessage(400007);
        layoutVideoTime.setVisibility(View.VISIBLE);
    }

    /**
     * Lip detection loop, run on its own thread while isSmileRunning is true. While the button is
     * held and the model is ready, it polls lipDetect into mLLBitmap as ARGB_8888 about every 10
     * ms, and each result of 1 posts 400006. A null SDK ends the thread.
     */
    private class SmileThread extends Thread {
        @Override
        public void run() {
            super.run();
            while (isSmileRunning) {
                try {
                    if (startDetect && isInitCompleted) {
                        smileDetectCount++;
                        if (mFaceSdk == null) {
                            break;
                        }
                        int results = mFaceSdk.lipDetect(mLLBitmap, Bitmap.Config.ARGB_8888);
                        ULog.i(TAG, "lipDetect: " + results);
                        ULog.i(TAG, "SmileThread id: " + Thread.currentThread().getId());
                        if (results == 1) {
                            // 检测到动嘴
                            eventHandler().sendEmptyMessage(400006);
                        }
                        Thread.sleep(10);
                    } else {
                        Thread.sleep(10);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Posts 400007 about once a second while isSleepRunning is true; the UI computes the shown
     * time from sleepMillis, so a late tick does not drift the clock.
     */
    private class SleepThread extends Thread {
        @Override
        public void run() {
            super.run();
            while (isSleepRunning) {
                try {
                    // 每秒刷新录制时间
                    eventHandler().sendEmptyMessage(400007);
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Selects an FPS range from the camera's list. A range qualifies only if its lower bound is at
     * least 10; the first qualifying range is taken, and later ranges replace it only if their
     * lower bound is at most 15 and their span is wider. From [7,30], [15,15], [15,30] and
     * [24,30], the result is [15,30]. If none qualifies, or the characteristics cannot be read, it
     * returns null.
     */
    private Range<Integer> getFPSRange() { //获取FPSRange
        Range<Integer> range = null;
        try {
            CameraCharacteristics characteristics = mCameraManager.getCameraCharacteristics(mCameraId);
            Range<Integer>[] fps = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
            if (fps != null) {
                for (Range<Integer> temp : fps) {
                    if (temp.getLower() >= 10 &&
                            (range == null || (
                                    (temp.getLower() <= 15) &&
                                            (temp.getUpper() - temp.getLower()) > (range.getUpper() - range.getLower())))) {
                        range = temp;
                    }
                }
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        return range;
    }

    @Override
    public void onDetFace(boolean staus) {

    }
}
