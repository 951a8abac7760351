/*
 * Prepares a cast button when Cast services are available and, when devices exist, shows a
 * one-time introductory overlay anchored to it. onViewDisplayed pushes activity/button pairs into
 * a subject. The stream built in the constructor drops buttons no longer attached to a window and
 * calls showIntroductoryOverlay on the main thread. A configuration-change flag and the current
 * overlay are shared between the entry points, so an overlay can be rebuilt after a configuration
 * change instead of being shown twice.
 */
package com.belnonex.hidrive.chromecast.toolbar;

import android.app.Activity;

import androidx.core.util.Pair;
import androidx.core.view.ViewCompat;
import androidx.mediarouter.app.MediaRouteButton;

import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.IntroductoryOverlay;
import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.chromecast.ChromeCastServicesAvailability;
import com.belnonex.hidrive.chromecast.ChromecastModel;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.subjects.PublishSubject;

public class ChromecastToolbarItemModelImpl implements ChromecastToolbarItemModel {

    /**
     * Carries each displayed activity/button pair from onViewDisplayed into the overlay pipeline
     * built in the constructor.
     */
    private final PublishSubject<Pair<Activity, MediaRouteButton>> subject = PublishSubject.create();

    @Inject
    private ChromecastModel chromecastModel;

    /**
     * Set by configurationChanged and cleared only when an existing overlay is removed so it can
     * be rebuilt.
     */
    private boolean configurationChanged = false;

    private IntroductoryOverlay introductoryOverlay;

    public ChromecastToolbarItemModelImpl() {
        subject.switchMap((Function<Pair<Activity, MediaRouteButton>, ObservableSource<Pair<Activity, MediaRouteButton>>>) Observable::just)
               .filter(activityMediaRouteButtonPair -> ViewCompat.isAttachedToWindow(activityMediaRouteButtonPair.second))
               .observeOn(AndroidSchedulers.mainThread())
               .subscribe(activityMediaRouteButtonPair -> showIntroductoryOverlay(activityMediaRouteButtonPair.first,
                       activityMediaRouteButtonPair.second));
    }

    @Override
    public void onViewDisplayed(Activity activity, MediaRouteButton mediaRouteButton) {
        ChromeCastServicesAvailability servicesAvailability = new ChromeCastServicesAvailability();
        if (servicesAvailability.available()) {
            CastButtonFactory.setUpMediaRouteButton(activity, mediaRouteButton);
            // No pair is emitted while no devices are available, so the overlay never points at a
            // button with nothing to cast to.
            if (chromecastModel.state().receiverState != ChromecastModel.ReceiverState.NO_DEVICES_AVAILABLE) {
                subject.onNext(new Pair<>(activity, mediaRouteButton));
            }
        }
    }

    @Override
    public void configurationChanged() {
        configurationChanged = true;
    }

    private void showIntroductoryOverlay(Activity activity, MediaRouteButton mediaRouteButton) {
        // With an overlay already present, a new one is built only after a configuration change
        // while the button is attached; otherwise repeated layout passes return here without
        // stacking overlays.
        if (introductoryOverlay != null) {
            if (configurationChanged && ViewCompat.isAttachedToWindow(mediaRouteButton)) {
                introductoryOverlay.remove();
                configurationChanged = false;
            } else {
                return;
            }
        }
        introductoryOverlay = new IntroductoryOverlay.Builder(activity, mediaRouteButton)
                .setTitleText(R.string.chromecast_introductory_overlay_message)
                .setOverlayColor(R.color.blue).setSingleTime()
                .setOnOverlayDismissedListener(() -> introductoryOverlay = null)
                .build();
        introductoryOverlay.show();
    }
}
