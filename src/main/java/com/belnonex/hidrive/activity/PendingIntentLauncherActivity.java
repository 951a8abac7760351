/*
 * Trampoline for pending intents that starts the right screen and finishes at once, without
 * animation. As task root it opens StartActivity with the incoming extras; inside an existing task
 * it picks StartActivity when no token is stored, DataProtectionActivity while data protection is
 * not yet done, and MainActivity otherwise.
 */
package com.belnonex.hidrive.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager;
import com.belnonex.hidrive.api.connection.gateway.HiDriveGatewaySettings;
import com.belnonex.hidrive.data_protection.DataProtectionActivity;

public class PendingIntentLauncherActivity extends Activity
{
	public static Intent createIntent(Context context)
	{
		return new Intent(context, PendingIntentLauncherActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		startActivity(isTaskRoot() ? createIntentForOpeningNextScreen() : createIntentForOpeningRootScreen());
		// Together with the NO_ANIMATION flag on each target intent, the zero transitions keep the
		// hand-off from showing.
		overridePendingTransition(0, 0);
		finish();
	}

	private Intent createIntentForOpeningNextScreen()
	{
		return createStartScreenIntent()
				.putExtras(getIntent());
	}

	private Intent createIntentForOpeningRootScreen()
	{
		if (!isAuthorized())
		{
			return createStartScreenIntent();
		}
		else
		{
			if (!PreferenceSettingsManager.dataProtectionHasBeenProceed())
			{
				return createDataProtectionIntent();
			}
			else
			{
				return createMainActivityIntent();
			}
		}
	}

	private boolean isAuthorized()
	{
		return HiDriveGatewaySettings.getInstance().getTokenRepository().hasToken();
	}

	private Intent createDataProtectionIntent()
	{
		return DataProtectionActivity.createIntentToMainActivity(this, getIntent()).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	}

	private Intent createMainActivityIntent()
	{
		return MainActivity.createIntentWithAction(this, getIntent()).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	}

	private Intent createStartScreenIntent() {
		return new Intent(this, StartActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	}
}
