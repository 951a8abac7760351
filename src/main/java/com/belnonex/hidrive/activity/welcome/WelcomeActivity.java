/*
 * Shows the intro slide pager with login and registration buttons, and moves on to the main or
 * data-protection screen once the user is authorized. Page changes go through one listener that
 * forwards them to the circle indicator and records swipe direction and page views against a
 * four-entry page table indexed by pager position. Login is started for a result; the result
 * handler, like onStart, finishes this activity and picks the next screen from whether data
 * protection has been handled. Both buttons need network availability, otherwise a long toast
 * reports no internet.
 */
package com.belnonex.hidrive.activity.welcome;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.sellalin.zuzik.viewpagerindicator.CirclePageIndicator;
import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.MainActivity;
import com.belnonex.hidrive.activity.activity_result_handler.LoginActivityResultHandler;
import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager;
import com.belnonex.hidrive.adapters.WelcomeSlidesAdapter;
import com.belnonex.hidrive.api.connection.gateway.HiDriveGatewaySettings;
import com.belnonex.hidrive.auth.RegistrationSettings;
import com.belnonex.hidrive.base.spyableactivity.BaseSpyableActivity;
import com.belnonex.hidrive.core.activity.result_handler.ActivityResultHandler;
import com.belnonex.hidrive.core.annotations.availability.Network;
import com.belnonex.hidrive.core.login.interfaces.LoginActivityFactory;
import com.belnonex.hidrive.core.message.Duration;
import com.belnonex.hidrive.core.message.MessageBuilderFactory;
import com.belnonex.hidrive.core.message.ToastMessage;
import com.belnonex.hidrive.core.utils.availability.Availability;
import com.belnonex.hidrive.core.views.view_wrappers.WindowWrapper;
import com.belnonex.hidrive.data_protection.DataProtectionActivity;
import com.belnonex.hidrive.tracking.TrackingEvent;
import com.belnonex.hidrive.tracking.TrackingPage;
import com.belnonex.hidrive.tracking.param.page.CommonPageParamsProvider;
import com.belnonex.hidrive.utils.WebViewUtils;

public class WelcomeActivity extends BaseSpyableActivity implements View.OnClickListener {

    /**
     * Indexed directly by pager position with no bounds check, so the slide provider must supply
     * no more than four slides.
     */
    private final TrackingPage[] trackingPageKeys =
            new TrackingPage[]{new TrackingPage.INTRO1(),
                    new TrackingPage.INTRO2(),
                    new TrackingPage.INTRO3(),
                    new TrackingPage.INTRO4()};
    private ViewPager vpWelcomeSlides;
    private CirclePageIndicator circlePageIndicator;
    private final ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        // Starts at 0 to match the page tracked in onCreate, so the first swipe is attributed to
        // page 0.
        private int previousViewPagerPosition = 0;

        @Override
        public void onPageSelected(int position) {
            circlePageIndicator.onPageSelected(position);
            trackActions(position);
            // Updated only after tracking, because trackActions reads the old value to pick the
            // source page and direction.
            previousViewPagerPosition = position;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            circlePageIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            circlePageIndicator.onPageScrollStateChanged(state);
        }


        // Compares the remembered position with the new one: going from 1 to 2 records SWIPE_NEXT
        // on entry 1, going from 2 to 1 records SWIPE_BACK on entry 2. Equal positions record no
        // swipe, but the new page view is tracked either way.
        private void trackActions(int viewPagerNextPosition) {
            TrackingPage trackingPage = trackingPageKeys[previousViewPagerPosition];
            if (previousViewPagerPosition < viewPagerNextPosition) {
                getTracker().trackAction(trackingPage, new TrackingEvent.SWIPE_NEXT());
            } else if (previousViewPagerPosition > viewPagerNextPosition) {
                getTracker().trackAction(trackingPage, new TrackingEvent.SWIPE_BACK());
            }
            trackPageWithPosition(viewPagerNextPosition);
        }

    };
    @Inject
    @ToastMessage
    private MessageBuilderFactory messageBuilderFactory;
    @Inject
    @Network
    private Availability networkAvailability;
    @Inject
    private LoginActivityFactory loginActivityFactory;
    @Inject
    private RegistrationSettings registrationSettings;
    @Inject
    private WelcomeScreenSlidesProvider welcomeScreenSlidesProvider;

    public static Intent createIntent(Context context) {
        return new Intent(context, WelcomeActivity.class);
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        findControls();

        WindowWrapper windowWrapper = new WindowWrapper(getWindow());
        windowWrapper.setStatusBarColor(ContextCompat.getColor(this, R.color.primary_dark_color));
        windowWrapper.preventTapjackingVulnerability();

        // The first page is tracked here because the listener only reports later selections.
        trackPageWithPosition(0);
        PreferenceSettingsManager.setX64MigrationCompleted(true);
    }

    private void findControls() {
        vpWelcomeSlides = (ViewPager) findViewById(R.id.vpWelkomeSlides);
        // Slides are fetched once, when the adapter is created.
        vpWelcomeSlides.setAdapter(new WelcomeSlidesAdapter(this, getOrientation(), welcomeScreenSlidesProvider.getSlides()));
        View btnLogin = findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(this);
        View btnRegister = findViewById(R.id.btnRegister);
        btnRegister.setOnClickListener(this);
        // Set to visible in code whatever the layout declares.
        btnRegister.setVisibility(View.VISIBLE);

        circlePageIndicator = (CirclePageIndicator) findViewById(R.id.pages);
        circlePageIndicator.setViewPager(vpWelcomeSlides);
        // Attached after the indicator is bound; since this listener forwards every event to the
        // indicator, the dots stay in step with the pager.
        vpWelcomeSlides.setOnPageChangeListener(onPageChangeListener);
    }

    // Slides are always laid out for a fixed orientation.
    private int getOrientation() {
        return 1;
    }

    @Override
    public void onClick(View view) {
        // Checked before the button switch, so with no network neither button tracks an event or
        // navigates.
        if (networkAvailability.available()) {
            switch (view.getId()) {
                case R.id.btnLogin:
                    getTracker().trackAction(getTrackingPageKey(), new TrackingEvent.LOGIN());
                    showLoginScreen();
                    break;
                // Last case of the switch, so no break is needed; ids other than the two buttons
                // do nothing.
                case R.id.btnRegister:
                    getTracker().trackAction(getTrackingPageKey(), new TrackingEvent.REGISTER());
                    showRegistrationScreen();
            }
        } else {
            messageBuilderFactory
                    .create()
                    .setText(getResources().getString(R.string.err_no_internet))
                    .setDuration(Duration.LONG)
                    .build(this).show();
        }
    }

    private void trackPageWithPosition(int position) {
        getTracker().trackPage(trackingPageKeys[position].withParams(new CommonPageParamsProvider(this)));
    }

    @Override
    protected boolean canLogout() {
        return false;
    }

    private TrackingPage getTrackingPageKey() {
        // Uses the pager's current item, which must stay within the four tracked entries.
        return trackingPageKeys[vpWelcomeSlides.getCurrentItem()];
    }

    public void showRegistrationScreen() {
        WebViewUtils.displayInCustomTabs(this, "", registrationSettings.registrationUrl());
    }

    public void showLoginScreen() {
        // Passing 0, 0 makes the login screen appear with no transition animation.
        startActivityForResult(loginActivityFactory.createIntent(this), 6000);
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to this activity, so an authorized session skips the intro.
        // finish only schedules destruction, so the following start still proceeds and this
        // activity does not stay behind the next screen.
        if (HiDriveGatewaySettings.getInstance().isAuthorized()) {
            this.finish();
            if (dataProtectionShouldBeShown()) {
                startDataProtectionActivity();
            } else {
                startMainActivity();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A fresh login handler decides whether the result belongs to it; its return value is
        // ignored here.
        createActivityResultHandler().handleResult(this, requestCode, resultCode, data);
    }

    private ActivityResultHandler createActivityResultHandler() {
        // Same routing as in onStart, run when the login handler accepts the result.
        return new LoginActivityResultHandler(() -> {
            this.finish();
            if (dataProtectionShouldBeShown()) {
                startDataProtectionActivity();
            } else {
                startMainActivity();
            }
        });
    }

    private void startMainActivity() {
        // The no-animation flag and the zero transitions together suppress the switch animation.
        startActivity(MainActivity.createIntent(this).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
        overridePendingTransition(0, 0);
    }

    private void startDataProtectionActivity() {
        Intent intent = DataProtectionActivity.createIntentToWelcomeActivity(this);
        startActivity(intent);
    }

    private boolean dataProtectionShouldBeShown() {
        // True until the data-protection step has been recorded as done, so that screen comes
        // before the main one.
        return !PreferenceSettingsManager.dataProtectionHasBeenProceed();
    }
}
