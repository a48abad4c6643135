/*
 * Animation listener that counts finished animations in the activity's shared field aT. It calls
 * access$28700 on every end and adds extra steps on the first and second ends.
 */
package com.megvii.meglive_sdk.detect.color;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.megvii.meglive_sdk.i.d;

final class FmpColorfulActivity$19 extends AnimatorListenerAdapter {
	final FmpColorfulActivity activity;

	FmpColorfulActivity$19(final FmpColorfulActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onAnimationEnd(final Animator animator) {
		super.onAnimationEnd(animator);
		FmpColorfulActivity.access$28700(this.activity);
		// aT is incremented but never reset here, so the count keeps growing with each later end.
		++this.activity.aT;
		// A count of 1 passes d.a(2). A count of 2 passes d.a(1) and then calls access$21700. Any
		// higher count only gets the access$28700 call.
		if (this.activity.aT == 1) {
			FmpColorfulActivity.access$24900(this.activity,
					d.a(2));
		} else {
			if (this.activity.aT == 2) {
				FmpColorfulActivity.access$24900(this.activity,
						d.a(1));
				FmpColorfulActivity.access$21700(this.activity);
			}
		}
	}
}
