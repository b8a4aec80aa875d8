/*
 * Clears every screen on tztKHActivityManager's stack, opens the start screen with the restarttype
 * it was given, and then finishes.
 */
package com.zalravel.tzt.android.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zalravel.tzt.android.widget.struct.deal.tztKHActivityManager;
import com.zalravel.zxsckh.android.app.MainActivity;

/**
 * Started after the SDK crashed ("restarttype"): opens the account-opening start screen anew and
 * closes itself.
 */
public class TztRestartActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tztKHActivityManager.getInstance().popAllActivity();
		Intent intent = new Intent(this, tztKHActivityManager.getActivityClass(MainActivity.class, tztKHActivityManager.ACTION_MainActivity));
		// getStringExtra gives null when the extra is absent, and that null is passed on
		// unchanged.
		intent.putExtra("restarttype", getIntent().getStringExtra("restarttype"));
		startActivity(intent);
		finish();
	}
}
