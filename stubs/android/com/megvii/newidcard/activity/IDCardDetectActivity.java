// Stand-in for the ID-card capture screen of Megvii's ID-card SDK, which films the card with the camera and grades
// each frame with the SDK's native quality checker. Neither exists here: the screen closes at once without a
// capture (RESULT_CANCELED), and the caller keeps its form as it was.
package com.megvii.newidcard.activity;

import android.app.Activity;
import android.os.Bundle;

public class IDCardDetectActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
