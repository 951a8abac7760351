/*
 * Hosts the login screen: a LoginViewImpl drives authorization and reports outcomes through a
 * listener, and the activity turns each outcome into an activity result, a message or an SSL
 * dialog. A success saves the alias and user id and then ends with RESULT_OK, while a cancelled
 * authorization and a refused SSL error go toward RESULT_CANCELED. onStart closes the screen at
 * once with RESULT_OK when the gateway is already authorized, so callers can start it without
 * checking first. A screen-unlock receiver follows the window's lifetime and is given the same
 * login view.
 */
package com.belnonex.hidrive.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager;
import com.belnonex.hidrive.api.connection.gateway.HiDriveGatewaySettings;
import com.belnonex.hidrive.base.spyableactivity.BaseSpyableActivity;
import com.belnonex.hidrive.core.annotations.availability.Network;
import com.belnonex.hidrive.core.api.dal.TokenEntity;
import com.belnonex.hidrive.core.login.LoginViewImpl;
import com.belnonex.hidrive.core.login.ScreenUnlockReceiver;
import com.belnonex.hidrive.core.login.interfaces.LoginViewListener;
import com.belnonex.hidrive.core.login.null_objects.NullLoginViewListener;
import com.belnonex.hidrive.core.message.Duration;
import com.belnonex.hidrive.core.message.MessageBuilderFactory;
import com.belnonex.hidrive.core.oauth.OAuthPreferenceManager;
import com.belnonex.hidrive.core.utils.availability.Availability;
import com.belnonex.hidrive.core.views.view_wrappers.WindowWrapper;
import com.belnonex.hidrive.dialogs.wrappers.SingleMessageDialogWrapper;
import com.belnonex.hidrive.settings.SessionIndependentPreferenceModel;

import roboguice.RoboGuice;

public class LoginActivity extends BaseSpyableActivity
{
	@Inject
    private OAuthPreferenceManager oAuthPreferenceManager;
	@Inject
	@Network
	private Availability networkAvailability;
	@Inject
	private MessageBuilderFactory messageBuilderFactory;
	@Inject
	private SessionIndependentPreferenceModel sessionIndependentPreferenceModel;

	private LoginViewImpl loginView;
	private ScreenUnlockReceiver screenUnlockReceiver;
	/**
	 * Five-second display time applied to every message raised through showMessage.
	 */
	private final Duration importantMessageDuration = new Duration.Seconds(5);

    /**
     * Main reaction to login view events; createContentView hands it to the view together with
     * entityViewDisplayParams through CompositeLoginViewListener.
     */
    private final LoginViewListener loginViewListener = new LoginViewListener()
	{
		@Override
		public void onDisplaySplashView()
		{
			// Switches the status bar from the accent color set in onCreate to the primary dark
			// color while the splash view is shown.
			setStatusBarColor(R.color.primary_dark_color);
		}

		@Override
		public void onAuthorizationSuccess(TokenEntity accessToken)
		{
			// The username and user id are stored before finishing, so they are already saved when
			// the caller handles RESULT_OK.
			PreferenceSettingsManager.saveUsername(accessToken.getAlias());
			oAuthPreferenceManager.saveUserId(accessToken.getUserId());
			finishWithResult(RESULT_OK);
		}

		@Override
		public void onAuthorizationFailedNoLongerAuthorized()
		{
		}

		@Override
		public void onAuthorizationFailedNotAuthorized()
		{

		}

		@Override
		public void onAuthorizationFailed()
		{
			// Picks the text by connectivity: with network available the failure is reported as a
			// connection problem, without network as missing internet.
			showMessage(networkAvailability.available() ? R.string.connection_problem : R.string.err_no_internet);
		}

		@Override
		public void onWrongAccessLevelError()
		{
			showMessage(R.string.wrong_access_level_error);
		}

		@Override
		public void onAuthorizationCancelled()
		{
			// Routes cancellation through onBackPressed, the same path a back press takes.
			onBackPressed();
		}

		@Override
		public void onReceivedSslError(SslErrorHandler handler, SslError error)
		{
			showSslExceptionDialog(handler, error);
		}
	};

	/**
	 * Adds one reaction on top of NullLoginViewListener: after a successful authorization it
	 * restores the session-independent preferences, and every other callback keeps the inherited
	 * behavior.
	 */
	private final LoginViewListener entityViewDisplayParams = new NullLoginViewListener()
	{
		@Override
		public void onAuthorizationSuccess(TokenEntity accessToken)
		{
			sessionIndependentPreferenceModel.restore();
		}
	};

	public static Intent createIntent(final Context context)
	{
        return new Intent(context, LoginActivity.class);
    }
    
	@Override
	protected boolean canLogout()
	{
		return false;
	}

	@Override
    protected void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        // Members are injected after super.onCreate and before createContentView, because the
        // listeners wired into the content view use the injected fields.
        RoboGuice.getInjector(this).injectMembersWithoutViews(this);
        setContentView(createContentView());
		setStatusBarColor(R.color.accent_dark_color);
		configureWindow();
    }

	private void configureWindow()
	{
		WindowWrapper windowWrapper = new WindowWrapper(getWindow());
		windowWrapper.preventTapjackingVulnerability();
		windowWrapper.preventScreenCapturing();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Runs on every start, also when a backgrounded login screen comes back; an authorized
		// gateway means no login is needed, so the screen closes with RESULT_OK.
		if (HiDriveGatewaySettings.getInstance().isAuthorized())
		{
			setResult(RESULT_OK);
			finish();
		}
	}

	private View createContentView()
	{
		loginView = new LoginViewImpl(this, R.layout.splash_view);
		loginView.setListener(new CompositeLoginViewListener(loginViewListener, entityViewDisplayParams));
		return loginView;
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		finishWithResult(RESULT_CANCELED);
	}

	private void finishWithResult(int resultCode)
	{
		setResult(resultCode);
		finish();
	}

	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// The receiver is created and registered when the window attaches and unregistered in
		// onDetachedFromWindow, pairing each registration with one release.
		initScreenUnlockReceiver();
		registerScreenUnlockReceiver();
	}

	@Override
	public void onDetachedFromWindow()
	{
		releaseScreenUnlockReceiver();
		super.onDetachedFromWindow();
	}

	private void initScreenUnlockReceiver()
	{
		// The receiver is bound to loginView, which createContentView has already set during
		// onCreate.
		screenUnlockReceiver = new ScreenUnlockReceiver(loginView);
	}

	private void releaseScreenUnlockReceiver()
	{
		unregisterReceiver(screenUnlockReceiver);
		screenUnlockReceiver = null;
	}
	
	private void registerScreenUnlockReceiver()
	{
		// ACTION_USER_PRESENT is broadcast when the user unlocks the device, and it is the only
		// action in this filter.
		registerReceiver(screenUnlockReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
	}

	private void setStatusBarColor(@ColorRes int colorId)
	{
		// Color resource ids are resolved through ContextCompat before being applied to the
		// window.
		new WindowWrapper(getWindow()).setStatusBarColor(ContextCompat.getColor(this, colorId));
	}

	private void showSslExceptionDialog(SslErrorHandler handler, SslError error)
	{
		// Both dialog actions refuse the certificate through handler.cancel(); the second one also
		// closes the login screen with RESULT_CANCELED.
		final SingleMessageDialogWrapper dialogWrapper = new SslExceptionDialogFactory().create (
						this,
						error.getPrimaryError(),
						handler::cancel,
						() ->
						{
							handler.cancel();
							finishWithResult(RESULT_CANCELED);
						});

		// A dialog needs a live activity window, so it is only shown while the activity is neither
		// finishing nor destroyed.
		if (!this.isFinishing() && !this.isDestroyed())
		{
			dialogWrapper.show();
		}
	}

	private void showMessage(@StringRes int message)
	{
		messageBuilderFactory.create()
				.setText(getString(message))
				.setDuration(importantMessageDuration)
				.build(this)
				.show();
	}
}
