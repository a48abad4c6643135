/*
 * Shows the result of a face verification, chosen by the "status" string extra. For "fail" it
 * offers a retry button that returns RESULT_OK (-1) with status "fail". Otherwise it posts true
 * under STR_NEED_UPDATE_USER_INFO on LiveEventBus and starts a countdown on the handler. Either
 * the countdown reaching zero or a tap posts a RealNameEvent on RxBus and returns status
 * "success". onDestroy removes the pending callback so the runnable does not fire after the screen
 * is gone.
 */
package com.mitemex.hangzhoubanshi.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitemex.hangzhoubanshi.R;
import com.mitemex.hangzhoubanshi.other.rxbus.RxBus;
import com.mitemex.hangzhoubanshi.tool.event.RealNameEvent;
import com.jeremyliao.liveeventbus.LiveEventBus;

public class MegLiveOKActivity extends Activity {

	private TextView title;
	private TextView txtView;
	private Intent intent;
	private String status;
	/**
	 * Seconds left. The label starts at 3, and the runnable decrements the value before drawing
	 * it.
	 */
	private int recLen = 3;//跳转倒计时
	private ImageView ivImgResult;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meg_live_error);
		title = (TextView) findViewById(R.id.tv_bar_title);
		txtView = (TextView) findViewById(R.id.tv_face_meg_error_btn);
		ivImgResult = (ImageView)findViewById(R.id.iv_face_result);
		intent = getIntent();
		status = intent.getStringExtra("status");

		// A null status, like any value other than "fail", takes the success branch.
		if (status != null && status.equals("fail")){
			title.setText("认证失败");
			ivImgResult.setImageDrawable(getResources().getDrawable(R.mipmap.img_face_failed));
			txtView.setText("重新刷脸");
			txtView.setOnClickListener(view -> {
				setResult(-1,new Intent().putExtra("status","fail"));
				finish();
			});
		}else {
			LiveEventBus.get("STR_NEED_UPDATE_USER_INFO").post(true);
			ivImgResult.setImageDrawable(getResources().getDrawable(R.mipmap.img_face_succeed));
			txtView.setText("验证成功(3)");
			txtView.setOnClickListener(view -> {
				// Cancelling first stops the countdown from posting the event and finishing a
				// second time.
				handler.removeCallbacks(runnable);
				RxBus.Companion.getIntanceBus().post(new RealNameEvent(true,""));
				setResult(-1,new Intent().putExtra("status","success"));
				finish();
			});
			handler.postDelayed(runnable, 1000);
		}

	}

	/**
	 * Created during construction on the main thread, so the runnable runs there and may update
	 * views.
	 */
	Handler handler = new Handler();

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			recLen--;

			// Ticks at 1 s, 2 s and 3 s give 2, then 1, then 0, so the screen closes about three
			// seconds after onCreate.
			if (recLen == 0) {
				handler.removeCallbacks(this);
				RxBus.Companion.getIntanceBus().post(new RealNameEvent(true,""));
				setResult(-1,new Intent().putExtra("status","success"));
				finish();
				return;
			}

			txtView.setText("验证成功(" + recLen + ")");
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}
}
