/*
 * Static help page that shows the OCR help text from a string resource and finishes when the back
 * image is tapped, returning nothing to its caller.
 */
package com.megvii.newidcard.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.megvii.idcard.quality.R;

/**
 * How to photograph the ID card.
 */
public class OcrHelpActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ocr_help);
        findViewById(R.id.img_ocr_help_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_ocr_help_content)).setText(R.string.ocr_help_content);
    }
}
