/*
 * Displays the phone number passed in the "phoneNum" extra. Its button opens
 * PhoneNumberChangeActivity with that number under "phoneNumberMy", and its back icon finishes the
 * screen. onCreate sets the layout and status bar, records itself in the static instance field,
 * then calls initView. initView reads the extra, binds the views and wires the clicks through
 * setClick.
 */
package com.mitemex.hangzhoubanshi.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitemex.hangzhoubanshi.R;
import com.mitemex.hangzhoubanshi.base.BaseActivity;

public class PhoneNumberActivity extends BaseActivity {
    private ImageView backIv;
    private TextView numTv;
    private Button btn;
    private String num;
    /**
     * Public static field, set on every onCreate to the latest instance. It is cleared in onDestroy
     * when it still holds this instance.
     */
    public static PhoneNumberActivity instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_number);
        setStatusBar(true);
        instance = this;
        initView();
    }

    @Override
    protected void onDestroy() {
        // The check keeps a newer instance registered when an older one is destroyed after it.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }


    private void initView(){
        Intent intent = getIntent();
        // If the extra is missing, num is null: the TextView shows empty text and the change
        // screen receives null.
        num  = intent.getStringExtra("phoneNum");
        btn = findViewById(R.id.phone_number_btn);
        numTv = findViewById(R.id.phone_number_tv);
        numTv.setText(num);
        backIv = findViewById(R.id.phone_number_ivBack);
        // setClick must run after the views are found, because it sets listeners on btn and
        // backIv.
        setClick();
    }

    private void setClick(){
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PhoneNumberActivity.this,PhoneNumberChangeActivity.class);
                intent.putExtra("phoneNumberMy",num);
                startActivity(intent);
            }
        });

        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneNumberActivity.this.finish();
            }
        });
    }

}
