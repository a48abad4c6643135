/*
 * Animation listener that, when an animation ends, hands control back to the FmpColorfulActivity
 * it was built with through access$28600.
 */
package com.megvii.meglive_sdk.detect.color;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class FmpColorfulActivity$13 extends AnimatorListenerAdapter {
	final FmpColorfulActivity activity;

	FmpColorfulActivity$13(final FmpColorfulActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onAnimationEnd(final Animator animator) {
		super.onAnimationEnd(animator);
		FmpColorfulActivity.access$28600(this.activity);
	}
}
