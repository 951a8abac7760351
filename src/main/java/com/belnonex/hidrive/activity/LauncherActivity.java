/*
 * Forwards its launch intent's extras to StartActivity with no transition animation, then finishes
 * at once, so it leaves the back stack.
 */
package com.belnonex.hidrive.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class LauncherActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		startActivity(new Intent(this, StartActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION).putExtras(getIntent()));
		overridePendingTransition(0, 0);
		finish();
	}
}
