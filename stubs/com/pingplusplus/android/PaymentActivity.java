package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the Ping++ payment screen. No payment service is here, so it always answers
 * unpaid: pay_result "fail", with the reason in error_msg and the charge's channel in extra_msg.
 */
public class PaymentActivity extends Activity {

	static final String EXTRA_CHARGE = "charge";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String channel = "";
		try {
			channel = new org.json.JSONObject(getIntent().getStringExtra(EXTRA_CHARGE)).optString("channel");
		} catch (Exception e) {
		}
		Intent data = new Intent();
		data.putExtra("pay_result", "fail");
		data.putExtra("error_msg", "payment service unavailable");
		data.putExtra("extra_msg", channel);
		// Returns fail at once, unlike Ping++, which runs the channel's payment first.
		setResult(RESULT_OK, data);
		finish();
	}
}
