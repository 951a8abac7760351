/*
 * Hosts the settings screens as a leaf in the navigation view stack, placing settings fragments
 * into the activity's fragment container. The constructor injects dependencies, inflates the
 * layout, requires the container to be both a SettingsContainer and a FragmentActivity, and
 * removes any fragment left in the container. On start it shows or reuses the camera-upload screen
 * or the main settings screen and hooks the upload message manager to the upload service; on stop
 * it unhooks it. Back presses go to the current fragment first, then fall back to the main
 * settings screen or to the container.
 */
package com.belnonex.hidrive.activity.settings;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sellalin.zuzik.navigationview.core.interfaces.NavigationView;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewContainer;
import com.sellalin.zuzik.navigationview.core.view.LeafNavigationView;
import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.settings.fragment.BaseSettingsFragment;
import com.belnonex.hidrive.activity.settings.fragment.CameraUploadSettingsFragment;
import com.belnonex.hidrive.activity.settings.fragment.SettingsFragment;
import com.belnonex.hidrive.activity.settings.fragment.SettingsNavigationListener;
import com.belnonex.hidrive.core.upload.loading_model.FilesLoadingModel;
import com.belnonex.hidrive.core.utils.Cast;
import com.belnonex.hidrive.core.utils.InterfaceNotImplementedException;
import com.belnonex.hidrive.core.views.filemanager.entity_view.new_entity_view.NavigateBackClickListener;
import com.belnonex.hidrive.core.views.filemanager.entity_view.new_entity_view.NullNavigateBackClickListener;
import com.belnonex.hidrive.upload.ProgressDisplayViewService;
import com.belnonex.hidrive.views.uploadstatus.UploadMessageManager;

import roboguice.RoboGuice;

class SettingsView extends LeafNavigationView implements
        NavigateBackClickListener {
    private SettingsContainer settingsContainer;
    private FragmentActivity activity;
    @Inject
    private UploadMessageManager uploadMessageManager;
    @Inject
    private FilesLoadingModel<ProgressDisplayViewService> filesLoadingModel;

    /**
     * Given to each fragment this view places, so that opening a screen forwards its title to the
     * container.
     */
    private final SettingsNavigationListener settingsNavigationListener = new SettingsNavigationListener() {

        @Override
        public void onSettingsScreenOpen(BaseSettingsFragment screen) {
            settingsContainer.onSettingsContentChanged(screen.getTitle());
        }
    };

    /**
     * initContainer must run before clearPreviouslyCreatedFragmentIfNeeded, because the latter
     * reads activity, which is null until initContainer assigns it.
     */
    public SettingsView(Context context, Object data, NavigationViewContainer navigationViewContainer,
                        NavigationView parentNavigationView) {
        super(context, data, navigationViewContainer, parentNavigationView);
        injectDependencies();
        LayoutInflater.from(getContext()).inflate(R.layout.view_setting, this, true);
        initContainer();
        clearPreviouslyCreatedFragmentIfNeeded();
    }

    /**
     * Removes whatever fragment occupies fragment_container, so that doOnStart decides afresh
     * which screen to show; the removal is committed asynchronously, not executed at once.
     */
    private void clearPreviouslyCreatedFragmentIfNeeded() {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        Fragment baseSettingsFragment = fragmentManager.findFragmentById(R.id.fragment_container);
        if (baseSettingsFragment != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(baseSettingsFragment).commit();
        }
    }

    private void injectDependencies() {
        RoboGuice.getInjector(getContext()).injectMembersWithoutViews(this);
    }

    /**
     * The same container object is cast twice, so it must implement both SettingsContainer and
     * FragmentActivity; otherwise construction fails with InterfaceNotImplementedException.
     */
    private void initContainer() {
        if (!(getContainer() instanceof SettingsContainer)) {
            throw new InterfaceNotImplementedException(getContainer(), SettingsContainer.class);
        }
        settingsContainer = (SettingsContainer) getContainer();

        if (!(getContainer() instanceof FragmentActivity)) {
            throw new InterfaceNotImplementedException(getContainer(), FragmentActivity.class);
        }
        activity = (FragmentActivity) getContainer();

    }

    /**
     * The camera-upload fragment wins when both tags are found: it is re-wired, put back in the
     * container and its title reported here. Without it, a missing main fragment is created and
     * placed. An existing main fragment is not re-placed; its title is reported and its features
     * reloaded.
     */
    private void displaySettingsFragment() {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        SettingsFragment baseSettingsFragment = (SettingsFragment) fragmentManager.findFragmentByTag("baseSettingsFragment");
        CameraUploadSettingsFragment cameraUploadSettingsFragment = (CameraUploadSettingsFragment) fragmentManager.findFragmentByTag("CameraUploadFragment");

        if (cameraUploadSettingsFragment != null) {
            cameraUploadSettingsFragment.setNavigationListener(settingsNavigationListener);
            pushFragment(cameraUploadSettingsFragment, "CameraUploadFragment");
            settingsNavigationListener.onSettingsScreenOpen(cameraUploadSettingsFragment);
        } else if (baseSettingsFragment == null) {
            baseSettingsFragment = new SettingsFragment();
            baseSettingsFragment.setNavigationListener(settingsNavigationListener);
            pushFragment(baseSettingsFragment, "baseSettingsFragment");
        } else {
            settingsNavigationListener.onSettingsScreenOpen(baseSettingsFragment);
            baseSettingsFragment.reloadFeatures();
        }
    }

    /**
     * The fragment is shown before the upload messages are subscribed.
     */
    @Override
    protected void doOnStart() {
        super.doOnStart();
        displaySettingsFragment();
        subscribeOnMessageManager();
    }

    /**
     * Unsubscribing happens before the base class stops, the reverse of doOnStart.
     */
    @Override
    protected void doOnStop() {
        unsubscribeFromMessageManager();
        super.doOnStop();
    }

    /**
     * Uses replace, so the container holds one fragment at a time; commitAllowingStateLoss lets
     * this run even after the activity saved its state, at the cost that the change may be lost if
     * the state is restored.
     */
    private void pushFragment(Fragment fragment, String tag) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.fragment_container, fragment, tag).commitAllowingStateLoss();
    }

    /**
     * The activity and click action are set before subscribing, so upload messages can be
     * displayed and a click on one opens the upload screen through the container.
     */
    private void subscribeOnMessageManager() {
        uploadMessageManager.setActivity(activity);
        uploadMessageManager.setOnUploadClickAction(() -> settingsContainer.showUploadScreen());
        filesLoadingModel.execute(service -> service.subscribeView(uploadMessageManager));
    }

    /**
     * Undoes each step of subscribeOnMessageManager so the manager keeps no reference to the
     * activity after stop.
     */
    private void unsubscribeFromMessageManager() {
        uploadMessageManager.releaseActivity();
        uploadMessageManager.releaseOnUploadClickAction();
        filesLoadingModel.execute(service -> service.unsubscribeView(uploadMessageManager));
    }

    /**
     * The camera-upload fragment gets the back press first; if it does not consume it, a new main
     * settings fragment replaces it. Otherwise the main fragment gets it, and an unconsumed press
     * makes the container leave the settings view. A fragment that is not a
     * NavigateBackClickListener is replaced by NullNavigateBackClickListener.INSTACNE.
     */
    @Override
    public boolean onNavigateBackClicked() {
        Fragment cameraUploadSettingsFragment = activity.getSupportFragmentManager().findFragmentByTag("CameraUploadFragment");
        Fragment baseFragment = activity.getSupportFragmentManager().findFragmentByTag("baseSettingsFragment");

        if (cameraUploadSettingsFragment != null) {
            NavigateBackClickListener navigateBackListener = Cast.castOrDefault(cameraUploadSettingsFragment,
                    NavigateBackClickListener.class, NullNavigateBackClickListener.INSTACNE);
            if (!navigateBackListener.onNavigateBackClicked()) {
                SettingsFragment settingsBaseFragment = new SettingsFragment();
                settingsBaseFragment.setNavigationListener(settingsNavigationListener);
                pushFragment(settingsBaseFragment, "baseSettingsFragment");
            }
        } else if (baseFragment != null) {
            NavigateBackClickListener navigateBackListener = Cast.castOrDefault(baseFragment,
                    NavigateBackClickListener.class, NullNavigateBackClickListener.INSTACNE);
            if (!navigateBackListener.onNavigateBackClicked()) {
                settingsContainer.onSettingsViewNavigateBack();
            }
        }
        // Returns true in every case, even when neither tag is found.
        return true;
    }

}
