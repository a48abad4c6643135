/*
 * Shows a centred, transparent, non-dimming progress dialog whose image spins while the window has
 * focus. showDialog inflates the layout, sets the message and installs a cancel listener that
 * notifies the caller and dismisses. The animator is rebuilt on each focus change and released in
 * onStop.
 */
package com.torvalio.idcard_face_verification.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvalio.idcard_face_verification.R;

public class FaceVerificationDialog extends Dialog {

	/**
	 * Remembered so a value set before showDialog is applied again when the dialog is built.
	 */
	private boolean bCancelable = true;
	private Context pContext = null;
	private onProcessDialogListener oLsner = null;
	private ImageView imageView;
	private ObjectAnimator rotation;

	public interface onProcessDialogListener {
		void onCancelled();
	}

	public FaceVerificationDialog(Context context) {
		super(context, R.style.FaceCustomProgressDialog);
	}

	@Override
	public void setCancelable(boolean flag) {
		bCancelable = flag;
		super.setCancelable(flag);
	}

	/**
	 * Finds nothing until showDialog has set the content view, so calling it earlier has no
	 * effect.
	 */
	public void setMessage(String msg) {
		TextView loadtv = (TextView) findViewById(R.id.id_tv_loadingmsg);
		if (loadtv != null) {
			loadtv.setText(msg);
		}

	}

	public void showDialog(String msg) {
		showDialog(msg, null);
	}

	/**
	 * Cancels any running animator before making a new one, so repeated focus changes never stack
	 * spins; one linear turn takes 1200 ms and repeats forever.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		imageView = (ImageView) findViewById(R.id.loadingImageView);
		if (imageView != null) {
			if (rotation != null) {
				rotation.cancel();
			}
			rotation = ObjectAnimator.ofFloat(imageView, "rotation", 0, 360);
			rotation.setDuration(1200);
			rotation.setRepeatMode(ValueAnimator.RESTART);
			rotation.setRepeatCount(ValueAnimator.INFINITE);
			rotation.setInterpolator(new LinearInterpolator());
			rotation.start();
		}
	}

	@Override
	protected void onStop() {
		if (rotation != null) {
			rotation.cancel();
			rotation = null;
		}
		super.onStop();
	}

	public void showDialog(String msg, onProcessDialogListener ls) {
		try {
			setContentView(R.layout.layout_face_progress_dialog);
			Window window = this.getWindow();
			WindowManager.LayoutParams lp = this.getWindow().getAttributes();

			window.setBackgroundDrawable(new BitmapDrawable());
			// Zero means the area behind the dialog is not darkened.
			lp.dimAmount = 0;  // 遮罩层透明度
			lp.gravity = Gravity.CENTER;
			window.setAttributes(lp);

			setCanceledOnTouchOutside(false);
			setMessage(msg);
			oLsner = ls;
			setCancelable(bCancelable);
			// Runs only when the dialog is cancelled, for example by back when cancelable, not on
			// a plain dismiss.
			setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (oLsner != null) {
						oLsner.onCancelled();
					}

					if (imageView != null) {
						imageView.clearAnimation();
					}
					dismiss();
				}
			});
			show();
		} catch (Exception e) {

		}
	}

}
