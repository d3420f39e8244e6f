package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the Ping++ payment client: createPayment starts the stand-in payment activity,
 * whose answer comes back to the caller's onActivityResult with REQUEST_CODE_PAYMENT.
 */
public class Pingpp {

	public static final int REQUEST_CODE_PAYMENT = 1010;

	public static void createPayment(Activity activity, String charge) {
		Intent intent = new Intent(activity, PaymentActivity.class);
		intent.putExtra(PaymentActivity.EXTRA_CHARGE, charge);
		activity.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
	}
}
