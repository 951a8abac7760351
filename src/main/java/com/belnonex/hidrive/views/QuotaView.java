/*
 * Navigation panel row that shows the user's storage usage as text and a progress bar, loaded
 * through an injected user-space loader. It hooks itself into the hosting activity's lifecycle: it
 * starts listening and loading as soon as it is built, stops on the activity's onStop, starts
 * again on onStart and unregisters on onDestroy. While started, it also reloads whenever the
 * network reports being online. Only successful loads update the views; errors and empty results
 * keep whatever is already shown.
 */
package com.belnonex.hidrive.views;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.settings.NotificationUserSpaceInfoLoaderListener;
import com.belnonex.hidrive.api.annotations.Default;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.core.base.spyableactivity.ActivityLifecycleListener;
import com.belnonex.hidrive.core.base.spyableactivity.BasicActivityLifecycleListener;
import com.belnonex.hidrive.core.base.spyableactivity.RegisterableActivity;
import com.belnonex.hidrive.core.dal.userinfo.IUserSpaceInfo;
import com.belnonex.hidrive.core.dal.userinfo.IUserSpaceInfoLoader;
import com.belnonex.hidrive.core.dal.userinfo.UserSpaceInfoLoaderListener;
import com.belnonex.hidrive.core.receiver.NetworkStateChangeObserver;
import com.belnonex.hidrive.core.utils.network.NetworkStateBundle;
import com.belnonex.hidrive.core.views.navigationpanel.NavigationPanelItem;
import com.belnonex.hidrive.utils.UserSpaceInfoMessageUtils;

import io.reactivex.disposables.CompositeDisposable;

import roboguice.RoboGuice;

/**
 * This view shows the user's space information as a text and a progress bar.
 */
public class QuotaView extends LinearLayout implements NavigationItemView {
    private final TextView spaceInfoText;
    private final ProgressBar progressBar;

    @Inject
    @Default
    private ApiClientWrapper apiClientWrapper;

    @Inject
    private IUserSpaceInfoLoader userSpaceInfoLoader;

    @Inject
    private NetworkStateChangeObserver networkStateChangeObserver;

    /**
     * Holds the network subscription. clear() in onStop disposes it but leaves the container
     * usable for the next onStart, which dispose() would not.
     */
    private final CompositeDisposable subscriptions = new CompositeDisposable();

    /**
     * Guards onStart, so the loader listener and the network subscription are added only once even
     * though the constructor already starts and the activity's onStart may follow.
     */
    private boolean started;

    private final ActivityLifecycleListener activityLifecycleListener = new BasicActivityLifecycleListener() {
        @Override
        public void onStart() {
            QuotaView.this.onStart();
        }

        @Override
        public void onStop() {
            QuotaView.this.onStop();
        }

        @Override
        public void onDestroy() {
            unregisterActivityLifecycleListener();
        }
    };

    private final UserSpaceInfoLoaderListener userSpaceInfoLoaderListener = new NotificationUserSpaceInfoLoaderListener() {
        @Override
        public void onLoad(IUserSpaceInfo userSpaceInfo) {
            super.onLoad(userSpaceInfo);
            setUserInfo(userSpaceInfo);
        }

        @Override
        public void onError() {
            //no op
        }

        @Override
        public void onLoadWithoutResult() {
            //no op
        }
    };

    public QuotaView(final Context context) {
        this(context, null);
    }

    public QuotaView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.view_quota, this, true);
        progressBar = findViewById(R.id.progress_bar);
        spaceInfoText = findViewById(R.id.space_text_info);

        // In the layout editor nothing is injected, registered or loaded, so only the inflated
        // layout shows.
        if (!isInEditMode()) {
            RoboGuice.getInjector(getContext()).injectMembersWithoutViews(this);
            registerActivityLifecycleListener();
            // Started right away rather than waiting for the activity's next onStart callback.
            onStart();
        }
    }

    private void registerActivityLifecycleListener() {
        RegisterableActivity activity = getActivity();
        // Without a RegisterableActivity no lifecycle callbacks arrive, and the view keeps the
        // started state the constructor set.
        if (activity != null) {
            activity.registerActivityLifecycleListener(activityLifecycleListener);
        }
    }

    private void unregisterActivityLifecycleListener() {
        RegisterableActivity activity = getActivity();
        if (activity != null) {
            activity.unregisterActivityLifecycleListener(activityLifecycleListener);
        }
    }

    private RegisterableActivity getActivity() {
        Context context = getContext();
        // Walks down the ContextWrapper chain through getBaseContext until a RegisterableActivity
        // turns up. Reaching a context that is not a wrapper returns null.
        while (context instanceof ContextWrapper) {
            if (context instanceof RegisterableActivity) {
                return (RegisterableActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private void onStart() {
        if (started) {
            return;
        }
        started = true;
        userSpaceInfoLoader.subscribe(userSpaceInfoLoaderListener);
        userSpaceInfoLoader.load(apiClientWrapper);
        subscriptions.add(networkStateChangeObserver.stateObservable().subscribe(this::onNetworkStateChanged));
    }

    private void onStop() {
        // started is reset, so a later onStart subscribes and loads again.
        started = false;
        userSpaceInfoLoader.unsubscribe(userSpaceInfoLoaderListener);
        subscriptions.clear();
    }

    private void onNetworkStateChanged(final NetworkStateBundle networkState) {
        // Offline notifications are ignored; each online notification triggers a fresh load.
        if (networkState.isOnline()) {
            userSpaceInfoLoader.load(apiClientWrapper);
        }
    }

    @Override
    public void setNavigationPanelItem(NavigationPanelItem navigationPanelItem) {
        setVisibility(navigationPanelItem.isVisible() ? VISIBLE : GONE);
        setAlpha(navigationPanelItem.getAlpha());
    }

    private void setUserInfo(IUserSpaceInfo userSpaceInfo) {
        spaceInfoText.setText(UserSpaceInfoMessageUtils.getUserSpaceSmallSettingsMessage(getContext(), userSpaceInfo));
        // The int cast truncates the percentage, so 42.9 becomes 42.
        progressBar.setProgress((int) userSpaceInfo.getUserSpacePercentages());
    }
}
