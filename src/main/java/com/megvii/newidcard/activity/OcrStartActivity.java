/*
 * Collects both sides of an identity card as photos, sends each to an OCR endpoint, lets the user
 * check the recognised name and number, then posts a portrait-to-identity verification and hands a
 * JSON result back to the caller. A tap on a card area passes through the permission helper and a
 * license check to a detection activity. onActivityResult stores the returned bytes, shows a
 * preview and uploads them. HttpUtil callbacks only post numbered messages to the handler, which
 * fills the fields and ocrOfResultBean. changeVerifyBtn gates verification, and every exit except
 * declining the consent dialog goes through quitOcr.
 */
package com.megvii.newidcard.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mitemex.permission.DialogHelper;
import com.mitemex.permission.PermissionHelper;
import com.megvii.idcard.quality.R;
import com.megvii.idcardquality.IDCardQualityLicenseManager;
import com.megvii.licensemanager.Manager;
import com.megvii.newidcard.bean.OcrOfResultBean;
import com.megvii.newidcard.bean.RequestBody;
import com.megvii.newidcard.bean.RequestOfOcrInfoVerify;
import com.megvii.newidcard.bean.ResponseOfOcrInfoVerify;
import com.megvii.newidcard.bean.ResponseOfSaveIDCardInFo;
import com.megvii.newidcard.bean.SaveIDCardInFoBean;
import com.megvii.newidcard.network.HttpUtil;
import com.megvii.newidcard.network.ResponseBase;
import com.megvii.newidcard.utils.Configuration;
import com.megvii.newidcard.utils.Constant;
import com.megvii.newidcard.utils.DialogUtil;
import com.megvii.newidcard.utils.Util;
import com.megvii.newidcard.view.AutoRatioImageview;
import com.megvii.newidcard.view.IDCardProgressDialog;

import java.lang.reflect.Type;
import java.util.regex.Pattern;

public class OcrStartActivity extends Activity implements View.OnClickListener, View.OnLayoutChangeListener {

    /**
     * Request codes for the detection activity and card types stored in Configuration; they differ
     * from currentUploadSide, which uses 0 for the front and 1 for the back.
     */
    private static final int FRONT_OF_ID_CARD = 1;
    private static final int BACK_OF_ID_CARD = 2;
    private LinearLayout llOcrStartRoot;
    private RelativeLayout rlIdCardFront;
    private RelativeLayout rlIdCardBack;
    private AutoRatioImageview imgIdCardFront;
    private AutoRatioImageview imgIdCardFrontMask;
    private AutoRatioImageview imgIdCardBack;
    private AutoRatioImageview imgIdCardBackMask;
    private EditText edtName;
    private TextView tvIdCard;
    private TextView tvIdCardTime;
    private TextView verifyBtn;
    private TextView tvHelp;
    private ScrollView svOcrContent;

    private DialogUtil ocrDialogUtil;

    /**
     * Encoded image bytes returned by the detection activity, decoded for the previews and
     * Base64-encoded for uploads; portraitBytes arrives only with a front capture and becomes the
     * raw_image of the verification request.
     */
    private byte[] frontBytes;
    private byte[] backBytes;
    private byte[] portraitBytes;
    /**
     * Accumulates OCR fields, images and result codes; it is saved across recreation and
     * serialized to JSON by quitOcr as the activity's result.
     */
    public OcrOfResultBean ocrOfResultBean = new OcrOfResultBean();

    /**
     * 0 when the latest upload was the front, 1 when it was the back; showHttpResultErrorDialog
     * uses it to pick which side to clear, retake or re-upload.
     */
    private int currentUploadSide;

    private IDCardQualityLicenseManager mIdCardLicenseManager;
    private IDCardProgressDialog progressDialog;
    private String uuid;
    private String source;
    private String businessNo;//流水号
    private String accessToken;//sdk校验信息
    private String faceMode;
    private ImageView imgTitleLeft;
    private PermissionHelper permissionHelper;
    private int side;


    /**
     * Created with the no-argument constructor while the activity is constructed, so messages are
     * handled on the main thread and can touch views whatever thread HttpUtil calls back on.
     * Message 1 is an OCR reply, 2 an OCR failure, 3 a verification reply and 4 a verification
     * failure.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message ends a request, so the progress dialog shown by PostPicForInfo or
            // PostDoVerifyInfo is closed before any branch runs.
            progressDialog.dismiss();
            switch (msg.what) {
                case 1:
                    String jsonString = msg.getData().getString("response");
                    Type responseBaseOfResponseOfSaveIDCardInFo = new TypeToken<ResponseBase<ResponseOfSaveIDCardInFo>>() {
                    }.getType();
                    ResponseBase<ResponseOfSaveIDCardInFo> restackResponse = null;
                    try {
                        // The TypeToken keeps the generic payload type so Gson builds
                        // ResponseOfSaveIDCardInFo inside ResponseBase; malformed JSON lands in
                        // the catch and offers to resend the same bytes.
                        restackResponse = new Gson().fromJson(jsonString,
                            responseBaseOfResponseOfSaveIDCardInFo);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showHttpResultErrorDialog(getString(R.string.ocr_pic_upload_false), true); // 图片上传失败
                        return;
                    }
                    // FACE0000 fills fields for the side the server reports, FACE3001 forces a
                    // retake, FACE3002 does nothing beyond the dialog dismissal above, and any
                    // other code offers a re-upload.
                    if ("FACE0000".equals(restackResponse.getErrorCode())) { // 图片上传成功
                        // The side named in the reply, not currentUploadSide, decides whether the
                        // front or back fields are filled.
                        if ("front".equals(restackResponse.getData().getSide())) {

                            // 正面信息完整且身份证号格式正确
                            if (restackResponse.getData().frontIsNotNull() && verifyIdCardNum(restackResponse.getData().getIdCardNumber())) {
                                ocrOfResultBean.setFrontInfo(restackResponse.getData());
                                // Encodes frontBytes as it stands when the reply arrives, which is
                                // the capture just uploaded unless a newer capture replaced it.
                                ocrOfResultBean.setImgIdCardFront(Base64.encodeToString(frontBytes, Base64.NO_WRAP));
                                edtName.setText(restackResponse.getData().getName());
                                tvIdCard.setText(restackResponse.getData().getIdCardNumber());
                                // The name field becomes editable only after an accepted front
                                // reply, so the user can correct the recognised name before
                                // verifying.
                                edtName.setEnabled(true);
                                // setText on the name already ran the watcher before the number
                                // was set, so this second call is the one that sees both new
                                // values.
                                changeVerifyBtn();
                            }
                        } else if ("back".equals(restackResponse.getData().getSide())) {

                            // 背面信息不完整时不处理
                            if (!restackResponse.getData().backIsNotNull()) {
                                return;
                            }
                            // changeVerifyBtn needs the name, the number and this date, so the
                            // button can enable only after a front and a back reply have both been
                            // accepted.
                            tvIdCardTime.setText(restackResponse.getData().getValidDate());
                            ocrOfResultBean.setBackInfo(restackResponse.getData());
                            ocrOfResultBean.setImgIdCardBack(Base64.encodeToString(backBytes, Base64.NO_WRAP));
                            changeVerifyBtn();
                        }
                    } else if ("FACE3001".equals(restackResponse.getErrorCode())) {
                        // The server's own message is shown with againUpload false, which discards
                        // the current side's image and offers a retake instead of a re-upload.
                        showHttpResultErrorDialog(restackResponse.getValue(), false);
                    } else if ("FACE3002".equals(restackResponse.getErrorCode())) {
                        // 不做处理
                    } else {  // 上传失败
                        showHttpResultErrorDialog(getString(R.string.ocr_pic_upload_false), true);
                    }
                    break;
                case 2:
                    // A transport error from HttpUtil gets the same re-upload dialog as an
                    // unreadable reply.
                    showHttpResultErrorDialog(getString(R.string.ocr_pic_upload_false), true); // 图片上传失败
                    break;

                // faceProcessResult is set to "success" before the reply is parsed; a reply that
                // cannot be parsed sets it back to "failed" and tells the user.
                case 3:
                    ocrOfResultBean.setFaceProcessResult("success");
                    String resultFromInfoVerify = msg.getData().getString("resultFromInfoVerify");
                    Type responseInfoVerify = new TypeToken<ResponseBase<ResponseOfOcrInfoVerify>>() {
                    }.getType();
                    ResponseBase<ResponseOfOcrInfoVerify> restack = null;
                    try {
                        restack = new Gson().fromJson(resultFromInfoVerify, responseInfoVerify);
                        ocrOfResultBean.setErrorCode(restack.getErrorCode());
                    } catch (Exception e) {
                        e.printStackTrace();
                        ocrOfResultBean.setFaceProcessResult("failed");
                        Toast.makeText(OcrStartActivity.this, getString(R.string.ocr_wifi_error), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Only FACE0000 completes the flow, replacing the server code with Ocr_Veri000
                    // and returning at once; other codes stay in the bean as set above and the
                    // screen stays open for another attempt.
                    if ("FACE0000".equals(restack.getErrorCode())) { // 服务器验证结果成功
                        ocrOfResultBean.setErrorCode("Ocr_Veri000");
                        ocrOfResultBean.setAuthenResult("success"); // ocr比对成功
                        ocrOfResultBean.setRawImageUrl(restack.getData().getRawImageUrl());
                        quitOcr();
                    }
                    break;

                // Verification transport errors only show a toast; the bean and fields are kept so
                // the user can tap verify again.
                case 4: // 网络请求失败
                    Toast.makeText(OcrStartActivity.this, getString(R.string.ocr_wifi_error), Toast.LENGTH_SHORT).show();
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar();
        setContentView(R.layout.activity_ocr_start);
        // businessNo and accessToken stay null when the extras are absent; source falls back to an
        // empty string so only an explicit "web" turns on automatic verification in
        // changeVerifyBtn.
        businessNo = getIntent().getStringExtra("businessNo");
        source = getIntent().getStringExtra("source") == null ? "" : getIntent().getStringExtra("source");
        accessToken = getIntent().getStringExtra("accessToken");
        permissionHelper = new PermissionHelper(this);
        initView();
        // The consent dialog is built on every onCreate, including after recreation.
        privateDialog();

    }


    /**
     * Accepting only closes the dialog; declining finishes without quitOcr, so the caller gets no
     * ocrOfResult extra and the platform's default cancelled result.
     */
    private void privateDialog() {

        DialogHelper dialogHelper = new DialogHelper(this);
        dialogHelper.showAlertDialog2("", "示例应用需要您的姓名、证件号码、银行卡号进行实名认证，用于查询公积金、社保、小客车摇号、等政府性公共服务；同时，也能保障您的账号安全，避免身份信息被盗用。我们承诺对您的隐私数据予以保护。",
            "取消", "确定",
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogHelper.dismiss();
                    finish();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogHelper.dismiss();
                }
            });
    }

    /**
     * From Lollipop on, content is laid out behind a white status bar.
     */
    private void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(getResources().getColor(R.color.idcard_cn_white));
        }

        // On Marshmallow and later this call replaces the earlier flags instead of adding to them,
        // so LAYOUT_STABLE is dropped while LAYOUT_FULLSCREEN is kept beside the light-status-bar
        // flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//实现状态栏图标和文字颜色为暗色
            getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }


    /**
     * Keeps the captured images and the result bean across recreation; the text fields are rebuilt
     * from the bean in onRestoreInstanceState rather than saved separately.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putByteArray("frontBytes", frontBytes);
        outState.putByteArray("backBytes", backBytes);
        outState.putByteArray("portraitBytes", portraitBytes);
        outState.putSerializable("ocrOfResultBean", ocrOfResultBean);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Each side is redrawn only if it had been captured, with its mask overlay made visible as
        // after a fresh capture.
        if (savedInstanceState.getByteArray("frontBytes") != null) {
            frontBytes = savedInstanceState.getByteArray("frontBytes");
            Bitmap bitmap = BitmapFactory.decodeByteArray(frontBytes, 0, frontBytes.length);
            imgIdCardFront.setImageBitmap(bitmap);
            imgIdCardFrontMask.setVisibility(View.VISIBLE);
        }
        if (savedInstanceState.getByteArray("backBytes") != null) {
            backBytes = savedInstanceState.getByteArray("backBytes");
            Bitmap bitmap = BitmapFactory.decodeByteArray(backBytes, 0, backBytes.length);
            imgIdCardBack.setImageBitmap(bitmap);
            imgIdCardBackMask.setVisibility(View.VISIBLE);
        }
        portraitBytes = savedInstanceState.getByteArray("portraitBytes");

        // Fields are refilled only when the bean holds a name, which happens after an accepted
        // front reply; the name field is re-enabled and changeVerifyBtn re-evaluates the button
        // from the restored texts.
        if (savedInstanceState.getSerializable("ocrOfResultBean") != null) {
            ocrOfResultBean = (OcrOfResultBean) savedInstanceState.getSerializable("ocrOfResultBean");
            if (!TextUtils.isEmpty(ocrOfResultBean.getName())) {
                edtName.setText(ocrOfResultBean.getName());
                tvIdCard.setText(ocrOfResultBean.getIdCardNumber());
                edtName.setEnabled(true);
                tvIdCardTime.setText(ocrOfResultBean.getValidDate());
                changeVerifyBtn();
            }
        }


    }

    private void initView() {
        // The title back arrow and onBackPressed record the same failure, Ocr_Veri002, before
        // returning through quitOcr.
        imgTitleLeft = (ImageView) findViewById(R.id.img_ocr_title_left);
        imgTitleLeft.setImageResource(R.mipmap.iv_megvii_idcard_cn_back);
        imgTitleLeft.setOnClickListener(v -> {
            ocrOfResultBean.setAuthenResult("failed");
            ocrOfResultBean.setFaceProcessResult("failed");
            ocrOfResultBean.setErrorCode("Ocr_Veri002");
            quitOcr();
        });
        llOcrStartRoot = (LinearLayout) findViewById(R.id.ll_ocr_start_root);
        // Listens to the root's size changes so onLayoutChange can drop the name field's focus
        // when the layout grows.
        llOcrStartRoot.addOnLayoutChangeListener(this);
        rlIdCardFront = (RelativeLayout) findViewById(R.id.rl_ocr_idCard_front);
        rlIdCardBack = (RelativeLayout) findViewById(R.id.rl_ocr_idCard_back);

        imgIdCardFront = (AutoRatioImageview) findViewById(R.id.img_idCard_front);
        imgIdCardFrontMask = (AutoRatioImageview) findViewById(R.id.img_idCard_front_mask);
        imgIdCardBack = (AutoRatioImageview) findViewById(R.id.img_idCard_back);
        imgIdCardBackMask = (AutoRatioImageview) findViewById(R.id.img_idCard_back_mask);

        edtName = (EditText) findViewById(R.id.edt_ocr_name);
        tvIdCard = (TextView) findViewById(R.id.tv_ocr_idCard);
        tvIdCardTime = (TextView) findViewById(R.id.tv_ocr_time);

        verifyBtn = (TextView) findViewById(R.id.tv_ocr_verify);
        tvHelp = (TextView) findViewById(R.id.tv_ocr_help);

        rlIdCardFront.setOnClickListener(this);
        rlIdCardBack.setOnClickListener(this);
        verifyBtn.setOnClickListener(this);
        tvHelp.setOnClickListener(this);

        // Each edit of the name re-evaluates the verify button, so clearing the name disables it
        // and, for source "web", filling it again can trigger another verification request.
        edtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                changeVerifyBtn();
            }
        });

        ocrDialogUtil = new DialogUtil(this);
        progressDialog = new IDCardProgressDialog(this);

    }

    @Override
    public void onClick(View v) {
        // The two card branches record the side in Configuration and go through permissions and
        // licensing; help opens a separate screen without touching this screen's state.
        if (v.getId() == R.id.rl_ocr_idCard_front) {
            Configuration.setCardType(this, FRONT_OF_ID_CARD);
            openIDCardCamera(FRONT_OF_ID_CARD);
        } else if (v.getId() == R.id.rl_ocr_idCard_back) {
            Configuration.setCardType(this, BACK_OF_ID_CARD);
            openIDCardCamera(BACK_OF_ID_CARD);
        } else if (v.getId() == R.id.tv_ocr_verify) { // 开始比对
            // A tap on verify shows the name and number that will be sent; the right button posts
            // the request and the left one only closes the dialog.
            ocrDialogUtil.showVerifyConfirmInfo(edtName.getText().toString(), tvIdCard.getText().toString(),
                    new DialogUtil.DialogBtnOnClickListener() {
                        @Override
                        public void left() {
                            ocrDialogUtil.dismiss();
                        }

                        @Override
                        public void right() {
                            PostDoVerifyInfo();
                        }
                    });
        } else if (v.getId() == R.id.tv_ocr_help) {
            startActivity(new Intent(this, OcrHelpActivity.class));
        }
    }

    private void openIDCardCamera(int idDirection) {
        // callback1 records the side and starts licensing with the side as request code; callback2
        // is empty, and which one runs is left to PermissionHelper.
        Runnable callback1 = new Runnable() {
            @Override
            public void run() {
                Configuration.setCardType(OcrStartActivity.this, idDirection);
                startGetLicense(idDirection);
            }
        };
        Runnable callback2 = new Runnable() {
            @Override
            public void run() {
            }
        };
        permissionHelper.initPermission(callback1, callback2);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards grant results to the helper set up in openIDCardCamera.
        permissionHelper.onRequestPermissionsResult(requestCode, grantResults);
    }

    /**
     * resultCode is the side, 1 or 2, and becomes the detection activity's request code, which
     * onActivityResult uses to tell front from back.
     */
    private void startGetLicense(final int resultCode) {
        // 联网授权
        mIdCardLicenseManager = new IDCardQualityLicenseManager(this);
        long expireTime = 0;
        try {
            // Any failure while reading the cached license is swallowed and leaves expireTime at
            // 0, which sends the flow to a network fetch.
            expireTime = mIdCardLicenseManager.checkCachedLicense();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (expireTime > 0) {
            Intent idCardIntent = new Intent(OcrStartActivity.this, IDCardDetectActivity.class);
            startActivityForResult(idCardIntent, resultCode);
            Toast.makeText(OcrStartActivity.this, "授权成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(OcrStartActivity.this, "没有缓存的授权信息，开始授权", Toast.LENGTH_SHORT).show();
            // The network fetch runs on a new thread and any Throwable from it is only logged, so
            // a failed fetch ends with the earlier toast and no camera.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        getLicense(resultCode);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

    }

    /**
     * Registers the license manager, fetches a license using the stored UUID, then checks the
     * cache again; only a positive expiry opens the detection activity, posted through
     * runOnUiThread because this method runs on the worker thread started by startGetLicense.
     */
    private void getLicense(final int resultCode) {
        Manager manager = new Manager(this);
        manager.registerLicenseManager(mIdCardLicenseManager);
        String uuid = Configuration.getUUID(this);
        manager.takeLicenseFromNetwork(mIdCardLicenseManager.getContext(uuid));

        if (mIdCardLicenseManager.checkCachedLicense() > 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent idCardIntent = new Intent(OcrStartActivity.this, IDCardDetectActivity.class);
                    startActivityForResult(idCardIntent, resultCode);
                    Toast.makeText(OcrStartActivity.this, "授权成功", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 2001 and 2002 come from the retake button in showHttpResultErrorDialog and are
        // handled like the first capture of each side.
        if ((requestCode == FRONT_OF_ID_CARD || requestCode == 2001) && resultCode == RESULT_OK) {
            // A front capture is accepted only with a card image and a non-empty portrait, since
            // the portrait is what PostDoVerifyInfo later sends; otherwise the result is dropped
            // without a message.
            if (data.getByteArrayExtra("idcardimg_bitmap") != null && data.getByteArrayExtra("portraitimg_bitmap") != null && data.getByteArrayExtra("portraitimg_bitmap").length > 0) {
                frontBytes = data.getByteArrayExtra("idcardimg_bitmap");
                portraitBytes = data.getByteArrayExtra("portraitimg_bitmap");
                Bitmap bitmap = BitmapFactory.decodeByteArray(frontBytes, 0, frontBytes.length);
                imgIdCardFront.setImageBitmap(bitmap);
                // Set before the upload so that an error dialog for this request clears or resends
                // the front.
                currentUploadSide = 0;
                imgIdCardFrontMask.setVisibility(View.VISIBLE);
                PostPicForInfo(frontBytes);
            }
        } else if ((requestCode == BACK_OF_ID_CARD || requestCode == 2002) && resultCode == RESULT_OK) {
            // The back needs only a non-empty card image; portraitBytes from the front is left as
            // it was.
            if (data.getByteArrayExtra("idcardimg_bitmap") != null && data.getByteArrayExtra("idcardimg_bitmap").length > 0) {
                backBytes = data.getByteArrayExtra("idcardimg_bitmap");
                Bitmap bitmap = BitmapFactory.decodeByteArray(backBytes, 0, backBytes.length);
                imgIdCardBack.setImageBitmap(bitmap);
                currentUploadSide = 1;
                imgIdCardBackMask.setVisibility(View.VISIBLE);
                PostPicForInfo(backBytes);
            }
        } else if (requestCode == 2003 && resultCode == RESULT_OK) {
            // "0" returns the bean as it is; "1" drops both captured byte arrays, empties and
            // locks the text fields and hides both masks, and the emptied fields make
            // changeVerifyBtn disable the button.
            if ("0".equals(data.getStringExtra("toCloseSdk"))) {
                quitOcr();
            } else if ("1".equals(data.getStringExtra("toCloseSdk"))) {
                ocrOfResultBean.setFaceProcessResult("failed");
                frontBytes = null;
                backBytes = null;
                edtName.setText("");
                edtName.setEnabled(false);
                tvIdCard.setText("");
                tvIdCardTime.setText("");
                changeVerifyBtn();
                imgIdCardFrontMask.setVisibility(View.GONE);
                imgIdCardBackMask.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 上传ocr照片返回的信息
     */
    private void PostPicForInfo(byte[] imgBytes) {
        // Without a network no request is made; the dialog opens in re-upload mode, so its right
        // button calls this method again for the current side.
        if (!(Util.isNetworkAvailable(this))) {
            showHttpResultErrorDialog(getString(R.string.ocr_wifi_error), true);
            return;
        }
        String idCardImageBase64 = Base64.encodeToString(imgBytes, Base64.NO_WRAP);

        SaveIDCardInFoBean reqOfSaveIdCardInfo = new SaveIDCardInFoBean();
        reqOfSaveIdCardInfo.setIdCardImage(idCardImageBase64);
        // Legality "1" and businessNo travel in the params object, while accessToken goes on the
        // RequestBody wrapper beside it.
        reqOfSaveIdCardInfo.setLegality("1");
        reqOfSaveIdCardInfo.setBusinessNo(businessNo);

        RequestBody body = new RequestBody();
        body.setParams(reqOfSaveIdCardInfo);
        body.setToken(accessToken);

        Gson gson = new Gson();
        final String json = gson.toJson(body);
        // The dialog stays up until the handler receives message 1 or 2, or onPause closes it.
        progressDialog.showWithMsg("识别中...");
        HttpUtil.doPostHttp(Constant.URL_OCR_FOR_INFO,
            json, new HttpUtil.HttpCallbackListener() {
                @Override
                public void onFinish(String response) {
                    // The reply is not parsed here; it travels as a string in the message bundle
                    // so parsing and view updates happen in the handler.
                    Bundle bundle = new Bundle();
                    bundle.putString("response", response);
                    Message msg = new Message();
                    msg.what = 1;
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }

                @Override
                public void onError(Exception e) {
                    handler.sendEmptyMessage(2);
                }
            });
    }


    /**
     * againUpload true keeps the captured bytes and offers to resend them; false discards the
     * current side's image first and offers a retake. In both modes the left button ends the flow
     * as a failure.
     */
    private void showHttpResultErrorDialog(String msg, final boolean againUpload) {
        String rightBtnText;
        if (!againUpload) {
            rightBtnText = "重新拍摄";
            // Example: a FACE3001 reply after a back capture, with currentUploadSide 1, nulls
            // backBytes, restores the default back picture and hides its mask before the dialog
            // appears.
            if (currentUploadSide == 0) {
                frontBytes = null;
                imgIdCardFront.setImageResource(R.mipmap.icon_ocr_defalut_idcard_front);
                imgIdCardFrontMask.setVisibility(View.GONE);
            } else {
                backBytes = null;
                imgIdCardBack.setImageResource(R.mipmap.icon_ocr_defalut_idcard_back);
                imgIdCardBackMask.setVisibility(View.GONE);
            }
        } else {
            rightBtnText = "重新上传";
        }
        ocrDialogUtil.showResultErrorFromOcr(msg, "退出", rightBtnText, new DialogUtil.DialogBtnOnClickListener() {
            @Override
            public void left() {
                ocrOfResultBean.setAuthenResult("failed"); // ocr比对失败
                ocrOfResultBean.setFaceProcessResult("failed");
                ocrOfResultBean.setErrorCode("Ocr_Veri002");
                quitOcr();
            }

            @Override
            public void right() {
                if (againUpload) {
                    if (currentUploadSide == 0) {
                        PostPicForInfo(frontBytes);
                    } else {
                        PostPicForInfo(backBytes);
                    }
                } else {
                    if (currentUploadSide == 0) {
                        // Retakes use request codes 2001 and 2002 with a side extra of 0 or 1,
                        // matching the currentUploadSide values rather than the 1 and 2 used for
                        // first captures.
                        startActivityForResult(new Intent(OcrStartActivity.this, IDCardDetectActivity.class).putExtra("side", 0), 2001);
                    } else {
                        startActivityForResult(new Intent(OcrStartActivity.this, IDCardDetectActivity.class).putExtra("side", 1), 2002);
                    }
                }

            }
        });
    }

    private void quitOcr() {
        Intent intent = new Intent();
        // RESULT_OK is set on every path through here, failures included; the caller tells them
        // apart by authenResult, faceProcessResult and errorCode inside the JSON.
        intent.putExtra("ocrOfResult", new Gson().toJson(ocrOfResultBean));
        intent.putExtra("faceMode", faceMode);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Enabled only when name, ID number and valid date are all non-empty. With source "web" this
     * also posts verification directly when the three become filled, not again on each later edit
     * or call while they stay filled.
     */
    private void changeVerifyBtn() {
        if (edtName.getText().toString().length() > 0 &&
            tvIdCard.getText().toString().length() > 0 &&
            tvIdCardTime.getText().toString().length() > 0
            ) {
            if ("web".equals(source) && !verifyBtn.isEnabled()) {
                PostDoVerifyInfo();
            }
            verifyBtn.setEnabled(true);
        } else {
            verifyBtn.setEnabled(false);
        }
    }

    /**
     * Sends the front portrait, the name as the user may have edited it and the number from OCR;
     * without a network it only shows a toast, and the reply reaches the handler as message 3 or
     * 4.
     */
    private void PostDoVerifyInfo() {
        if (!(Util.isNetworkAvailable(this))) {
            Toast.makeText(this, getString(R.string.ocr_wifi_error), Toast.LENGTH_SHORT).show();
            return;
        }
        RequestOfOcrInfoVerify requesetOfOcrInfoVerify = new RequestOfOcrInfoVerify();
        requesetOfOcrInfoVerify.setRaw_image(Base64.encodeToString(portraitBytes, Base64.NO_WRAP));
        requesetOfOcrInfoVerify.setThresholds("1e-4");
        requesetOfOcrInfoVerify.setBusinessNo(businessNo);
        requesetOfOcrInfoVerify.setIdcard_name(edtName.getText().toString());
        requesetOfOcrInfoVerify.setIdcard_number(tvIdCard.getText().toString());

        RequestBody body = new RequestBody();
        body.setParams(requesetOfOcrInfoVerify);
        body.setToken(accessToken);

        Gson gson = new Gson();
        final String json = gson.toJson(body);

        progressDialog.showWithMsg("正在处理中...");
        HttpUtil.doPostHttp(Constant.URL_OCR_VERIFY,
            json, new HttpUtil.HttpCallbackListener() {
                @Override
                public void onFinish(String response) {
                    Message msg = new Message();
                    msg.what = 3;
                    Bundle bundle = new Bundle();
                    bundle.putString("resultFromInfoVerify", response);

                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }

                @Override
                public void onError(Exception e) {
                    handler.sendEmptyMessage(4);
                }
            });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard and drops focus when the screen leaves the foreground; a progress
        // dialog closed here is not shown again, and a later reply still runs through the handler.
        hideWindowSoftInput();
        edtName.clearFocus();

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        //布局变高（键盘收起）时清除输入框焦点
        if (bottom > oldBottom && edtName.isFocused()) {
            edtName.clearFocus();
        }
    }

    private void hideWindowSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edtName.getWindowToken(), 0);

    }


    /**
     * Accepts only the 18-character layout: six digits not starting with 0, a four-digit year not
     * starting with 0, month 01 to 12, a two-digit day, three digits, then a digit or X/x.
     * Example: "100000" + "1990" + "01" + "15" + "000" + "X" matches, while any 15-digit number
     * fails on length.
     */
    private boolean verifyIdCardNum(String idCardNum) {
        boolean result = true;
        Pattern p = Pattern.compile("^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}([0-9]|X|x)$");
        result = p.matcher(idCardNum).matches();
        return result;
    }

    /**
     * Does not call super, so the back key never simply closes the screen; it records the
     * Ocr_Veri002 failure and returns through quitOcr like the title arrow.
     */
    @Override
    public void onBackPressed() {
        ocrOfResultBean.setAuthenResult("failed");
        ocrOfResultBean.setFaceProcessResult("failed");
        ocrOfResultBean.setErrorCode("Ocr_Veri002");
        quitOcr();
    }
}
