package com.torvalio.idcard_face_verification.activity;

import android.app.Activity;

/**
 * Base of the module's screens: appStatus is the state a screen sets for itself (FaceVerificationActivity sets 2).
 */
public class BaseActivity extends Activity {
    protected int appStatus;
}
