/*
 * Shows the fixed provider manual layout; it reads no extras, data or settings and keeps no state.
 */
package com.lorvoro.PALS.activities;

import android.app.Activity;
import android.os.Bundle;

import com.lorvoro.PALS.R;

public class ProviderManualActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.provider_manual);
	}

}
