/*
 * Splash screen that decides where the app goes at launch. The constructor fetches the token
 * repository and the file cache migration from singletons. onCreate injects the remaining fields,
 * runs both migrations, shows the splash layout and waits for its first layout pass before calling
 * login. With a stored token, login makes sure a user id is known and tracked, then opens the main
 * screen after a 500 ms delay. Without a token it opens the welcome screen, and both branches
 * finish this activity.
 */
package com.belnonex.hidrive.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.welcome.WelcomeActivity;
import com.belnonex.hidrive.api.annotations.Default;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.api.connection.gateway.HiDriveGatewaySettings;
import com.belnonex.hidrive.api.oauth.OAuthRefreshTokenRepository;
import com.belnonex.hidrive.base.ForceLogoutSupportActivity;
import com.belnonex.hidrive.core.oauth.OAuthPreferenceManager;
import com.belnonex.hidrive.core.utils.ScreenConfiguration;
import com.belnonex.hidrive.core.views.view_wrappers.WindowWrapper;
import com.belnonex.hidrive.dal.userinfo.UserMeLoader;
import com.belnonex.hidrive.manager.FileCacheMigration;
import com.belnonex.hidrive.migration.file_to_database_migration.Migration;
import com.belnonex.hidrive.provider.HidrivePathProvider;
import com.belnonex.hidrive.tracking.session.SessionEventTracker;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

import roboguice.RoboGuice;

public class StartActivity extends ForceLogoutSupportActivity {
    private final FileCacheMigration fileCacheMigration;
    private final OAuthRefreshTokenRepository tokenRepository;

    @Inject
    private Migration migration;

    @Inject
    private HidrivePathProvider pathProvider;

    @Inject
    private OAuthPreferenceManager oAuthPreferenceManager;

    @Default
    @Inject
    private ApiClientWrapper apiClientWrapper;

    @Inject
    private SessionEventTracker sessionEventTracker;

    private RelativeLayout rootLayout;

    public StartActivity() {
        // Both are taken from singletons at construction time, so they are already set before
        // onCreate runs.
        tokenRepository = HiDriveGatewaySettings.getInstance().getTokenRepository();
        fileCacheMigration = FileCacheMigration.getInstance();
    }

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection must come first, because pathProvider and migration are injected fields and
        // would still be null for the two migrate calls below.
        RoboGuice.getInjector(this).injectMembersWithoutViews(this);
        fileCacheMigration.migrate(pathProvider);
        migration.migrate();

        // The migrations above still run in this case. When the launch only brought an existing
        // task to the front, finishing here leaves that task's current screen showing instead of
        // starting the login flow again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        setContentView(R.layout.splash_view);

        WindowWrapper windowWrapper = new WindowWrapper(getWindow());
        windowWrapper.setStatusBarColor(ContextCompat.getColor(this, R.color.primary_dark_color));
        windowWrapper.preventTapjackingVulnerability();

        // Large screens are locked to sensor landscape and all others to sensor portrait.
        setRequestedOrientation(new ScreenConfiguration().large(this)
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        rootLayout = findViewById(R.id.rlStartActivityRoot);
        // login is deferred until the splash layout has been laid out once.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed on its first callback so that later layout passes do not
                // call login again.
                rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                login();
            }
        });
    }

    /**
     * Back only finishes this activity.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    private void login() {
        if (tokenRepository.hasToken()) {
            // An empty stored id is fetched on an io thread, and the result is saved and tracked
            // on the main thread. The main screen is started without waiting for this fetch, and a
            // failure is only logged, so the stored id then stays empty.
            if (oAuthPreferenceManager.getUserId().isEmpty()) {
                new UserMeLoader(apiClientWrapper)
                        .load()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                id -> {
                            oAuthPreferenceManager.saveUserId(id);
                            sessionEventTracker.track(id);
                        },
                                error -> {
                            error.printStackTrace();
                            Log.d(StartActivity.class.getSimpleName(), "Can't obtain user id");
                        });
            } else {
                sessionEventTracker.track(oAuthPreferenceManager.getUserId());
            }
            startMainActivityOnSeparateThreadBecauseViewIsNotReadyToDisplayOnStart();
        } else {
            startWelcomeActivity();
        }
    }

    private void startMainActivityOnSeparateThreadBecauseViewIsNotReadyToDisplayOnStart() {
        // The Handler binds to the calling thread's looper. login runs from the layout callback on
        // the main thread, so the delayed runnable also runs there, 500 ms after it is posted. The
        // extra thread does nothing but post it.
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startMainActivity();
                    }
                }, 500);
            }
        }).start();
    }

    private void startMainActivity() {
        // The intent this activity was started with is handed to
        // MainActivity.createIntentWithAction, and finishing keeps the splash out of the back
        // stack.
        startActivity(MainActivity.createIntentWithAction(this, getIntent())
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
        finish();
    }

    private void startWelcomeActivity() {
        // The welcome screen is started from the application context, which requires NEW_TASK, and
        // CLEAR_TASK removes any activities already in that task.
        startActivity(new Intent(getApplicationContext(), WelcomeActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }

    @Override
    protected boolean canLogout() {
        return true;
    }
}
