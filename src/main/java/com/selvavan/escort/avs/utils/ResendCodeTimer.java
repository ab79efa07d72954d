/*
 * Counts down for a resend-code button. Each tick shows the whole seconds left on the button and
 * keeps it unclickable, and finishing restores the label and makes it clickable. Both steps mirror
 * the seconds left into WitnessApplication's retryCount.
 */
package com.selvavan.escort.avs.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.selvavan.escort.avs.R;
import com.selvavan.escort.avs.activity.WitnessApplication;

public class ResendCodeTimer extends CountDownTimer {
	private TextView textView;
	private Context context;

	public ResendCodeTimer(Context context, TextView textView, long millisInFuture) {
		// Ticks once a second for the given total in milliseconds.
		super(millisInFuture, 1000L);
		this.textView = textView;
		this.context = context;
	}

	@Override
	public void onFinish() {
		textView.setText(context.getString(R.string.login_get_code));
		textView.setClickable(true);
		// Setting retryCount to 0 marks that the countdown has ended.
		WitnessApplication.getInstance().retryCount = 0;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		textView.setClickable(false);
		// Whole seconds left: 59500 ms gives 59 and the label "59 s".
		WitnessApplication.getInstance().retryCount = (int) millisUntilFinished / 1000;
		textView.setText((int) (millisUntilFinished / 1000) + " s");
	}
}
