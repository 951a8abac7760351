/*
 * The constructor injects the fields, inflates the layout, checks that the container is a
 * FragmentActivity and a BackupContainer, then builds the presenter on a model created with the
 * default state. doOnStart starts the settings model, the presenter and the upload messages, and
 * doOnStop undoes these in reverse order. Screens are fragments in backup_fragment_container. The
 * backup and restore screen and the placeholder are root screens that clear the back stack. Every
 * other screen is pushed onto the stack under its tag. Back presses and toolbar clicks go first to
 * whichever fragment the container shows.
 */
package com.belnonex.hidrive.views.backup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.inject.Inject;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationView;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewContainer;
import com.sellalin.zuzik.navigationview.core.view.LeafNavigationView;
import com.syvera.backup_details.BackupInformation;
import com.syvera.general.backup_sdk_model.BackupSdkModel;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.backup.main.screen.MainBackupScreenModel;
import com.belnonex.hidrive.core.api.bll.features.FeaturesGatewayFactory;
import com.belnonex.hidrive.core.logger.Logger;
import com.belnonex.hidrive.core.message.Duration;
import com.belnonex.hidrive.core.message.MessageBuilderFactory;
import com.belnonex.hidrive.core.upload.loading_model.FilesLoadingModel;
import com.belnonex.hidrive.core.utils.Cast;
import com.belnonex.hidrive.core.utils.InterfaceNotImplementedException;
import com.belnonex.hidrive.core.views.contextbar.NullToolbarItemClickListener;
import com.belnonex.hidrive.core.views.contextbar.ToolbarItemClickListener;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItem;
import com.belnonex.hidrive.core.views.filemanager.entity_view.new_entity_view.NavigateBackClickListener;
import com.belnonex.hidrive.core.views.filemanager.entity_view.new_entity_view.NullNavigateBackClickListener;
import com.belnonex.hidrive.upload.ProgressDisplayViewService;
import com.belnonex.hidrive.views.backup.available_backups.AvailableBackupsFragment;
import com.belnonex.hidrive.views.backup.backup_details.BackupDetailsFragment;
import com.belnonex.hidrive.views.backup.backup_details.BackupDetailsOtherFamilyFragment;
import com.belnonex.hidrive.views.backup.container_screen.BackupScreen;
import com.belnonex.hidrive.views.backup.container_screen.BackupScreenModel;
import com.belnonex.hidrive.views.backup.container_screen.BackupScreenPresenter;
import com.belnonex.hidrive.views.backup.main_backup_screen.BackupFragment;
import com.belnonex.hidrive.views.backup.placeholder.BackupPlaceholderFragmentFactory;
import com.belnonex.hidrive.views.backup.placeholder.BackupPlaceholderType;
import com.belnonex.hidrive.views.backup.settings.BackupSettingsFragment;
import com.belnonex.hidrive.views.upload.ShowUploadScreenHandler;
import com.belnonex.hidrive.views.uploadstatus.UploadMessageManager;

import de.belnonex.backupsdk.Backup.Models.Backup;

import roboguice.RoboGuice;

/**
 * The BACKUP tab: a leaf navigation view that shows the backup screens (backup and restore,
 * settings, available backups, a backup's details, the placeholders) in its fragment container.
 * Which screen comes first is the container screen model's choice. The container must be a
 * FragmentActivity and a BackupContainer.
 */
class BackupView extends LeafNavigationView implements
        BackupScreen.View,
        RestoreSectionNavigation,
        BackupPermissions,
        NavigateBackClickListener,
        ToolbarItemClickListener {

    /**
     * Tag of the placeholder fragment. Placeholders are never put on the back stack.
     */
    private static final String PLACEHOLDER_TAG = "BackupPlaceholderFragment";

    @Inject
    private UploadMessageManager uploadMessageManager;
    @Inject
    private FilesLoadingModel<ProgressDisplayViewService> filesLoadingModel;
    @Inject
    private MainBackupScreenModel backupAndRestoreSettingsModel;
    @Inject
    private Logger logger;
    @Inject
    private FeaturesGatewayFactory featuresGatewayFactory;
    @Inject
    private MessageBuilderFactory messageBuilderFactory;
    @Inject
    private BackupSdkModel backupSdkModel;

    /**
     * The container cast in initContainer; all fragment transactions go through its fragment
     * manager.
     */
    private FragmentActivity activity;
    /**
     * The same container object as activity, used when back is pressed on a root screen.
     */
    private BackupContainer backupContainer;
    private BackupScreen.Presenter presenter;
    private View progress;

    public BackupView(Context context, Object data, NavigationViewContainer navigationViewContainer,
                      NavigationView parentNavigationView) {
        super(context, data, navigationViewContainer, parentNavigationView);
        // Injection must run before the presenter is built, since its model takes backupSdkModel,
        // featuresGatewayFactory and logger.
        RoboGuice.getInjector(getContext()).injectMembersWithoutViews(this);
        LayoutInflater.from(getContext()).inflate(R.layout.view_backup, this, true);
        progress = findViewById(R.id.backup_progress);
        // Throws if the container lacks either interface, so the view is never built half-usable.
        initContainer();
        presenter = new BackupScreenPresenter(
                new BackupScreenModel(backupSdkModel, featuresGatewayFactory,
                        BackupScreen.Model.State.Companion.createDefault(), logger),
                this);
    }

    private void initContainer() {
        // Checked before casting, so a wrong container fails here with the missing interface named
        // rather than with a ClassCastException.
        if (!(getContainer() instanceof FragmentActivity)) {
            throw new InterfaceNotImplementedException(getContainer(), FragmentActivity.class);
        }
        activity = (FragmentActivity) getContainer();
        if (!(getContainer() instanceof BackupContainer)) {
            throw new InterfaceNotImplementedException(getContainer(), BackupContainer.class);
        }
        backupContainer = (BackupContainer) getContainer();
    }

    @Override
    protected void doOnStart() {
        super.doOnStart();
        // The settings model starts before the presenter; doOnStop stops them in the opposite
        // order.
        backupAndRestoreSettingsModel.onStart();
        presenter.onViewCreated();
        subscribeOnMessageManager();
    }

    @Override
    protected void doOnStop() {
        // Undoes doOnStart step by step in reverse, with super last.
        unsubscribeFromMessageManager();
        presenter.onViewDestroyed();
        backupAndRestoreSettingsModel.onStop();
        super.doOnStop();
    }

    // region BackupScreen.View

    /**
     * True when the bottom entry of the fragment stack is the backup and restore screen, or when
     * that screen is shown with nothing stacked above it.
     */
    @Override
    public boolean isNavigationStackFirstEntryBackupAndRestoreScreen() {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // Example: if the stack holds entries named BackupFragment.TAG and then a settings tag,
        // entry 0 matches and the result is true.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            return BackupFragment.TAG.equals(fragmentManager.getBackStackEntryAt(0).getName());
        }
        // A root screen is shown without a back stack entry, so with an empty stack the fragment
        // is looked up by its tag.
        return fragmentManager.findFragmentByTag(BackupFragment.TAG) != null;
    }

    @Override
    public void showProgress() {
        progress.setVisibility(VISIBLE);
    }

    @Override
    public void hideProgress() {
        progress.setVisibility(GONE);
    }

    @Override
    public void showCantLoadBackupSettingsError() {
        // There is no specific text for this failure, so the generic unknown-error text is shown
        // for a long duration.
        messageBuilderFactory.create()
                .setText(R.string.unknown_exception)
                .setDuration(Duration.LONG)
                .build(getContext())
                .show();
    }

    // endregion

    // region BackupNavigation

    /**
     * The backup and restore screen is the root: the stack is cleared before it is shown.
     */
    @Override
    public void navigateToBackupAndRestoreScreen() {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // Pops every entry synchronously, including the first, so nothing stays stacked below or
        // above the new root.
        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // Added without addToBackStack, so back on this screen goes to the container.
        // commitAllowingStateLoss lets the commit run after the activity's state is saved, at the
        // cost of that change possibly being lost.
        fragmentManager.beginTransaction()
                .replace(R.id.backup_fragment_container, BackupFragment.createInstance(), BackupFragment.TAG)
                .commitAllowingStateLoss();
    }

    @Override
    public void navigateToBackupSettingsScreen() {
        pushFragment(new BackupSettingsFragment(), BackupSettingsFragment.TAG);
    }

    @Override
    public void navigateToAvailableBackupsScreen() {
        pushFragment(AvailableBackupsFragment.createInstance(), AvailableBackupsFragment.TAG);
    }

    @Override
    public void navigateToBackupDetailsScreen(BackupInformation backupInformation) {
        pushFragment(createBackupDetailsFragment(backupInformation), BackupDetailsFragment.TAG);
    }

    /**
     * Shows the details even when a details screen is already on top, replacing it.
     */
    @Override
    public void forceNavigateToBackupDetailsScreen(BackupInformation backupInformation) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // If a details fragment is found by its tag, one entry is popped at once, so the new
        // details replace the old ones rather than stacking on them.
        if (fragmentManager.findFragmentByTag(BackupDetailsFragment.TAG) != null) {
            fragmentManager.popBackStackImmediate();
        }
        navigateToBackupDetailsScreen(backupInformation);
    }

    @Override
    public void navigateToPlaceholderScreen(BackupPlaceholderType type) {
        // Like the backup and restore screen, the placeholder becomes the only screen after the
        // stack is cleared.
        Fragment placeholder = new BackupPlaceholderFragmentFactory().createFragment(type);
        activity.getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.backup_fragment_container, placeholder, PLACEHOLDER_TAG)
                .commitAllowingStateLoss();
    }

    // endregion

    /**
     * The restore section of a backup is its details screen.
     */
    @Override
    public void navigateToRestoreSection(BackupInformation backupInformation) {
        // With no backup given, the user picks one from the list of available backups instead.
        if (backupInformation != null) {
            forceNavigateToBackupDetailsScreen(backupInformation);
        } else {
            navigateToAvailableBackupsScreen();
        }
    }

    /**
     * Without the permissions the backup can't run: back to the backup and restore screen.
     */
    @Override
    public void permissionsDenied() {
        navigateToBackupAndRestoreScreen();
    }

    /**
     * The shown screen handles back first; otherwise a stacked screen is popped, and on the root
     * screen the container navigates back.
     */
    @Override
    public boolean onNavigateBackClicked() {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        Fragment current = fragmentManager.findFragmentById(R.id.backup_fragment_container);
        // A fragment that doesn't implement the interface is replaced by
        // NullNavigateBackClickListener.INSTACNE.
        NavigateBackClickListener listener = Cast.castOrDefault(current,
                NavigateBackClickListener.class, NullNavigateBackClickListener.INSTACNE);
        // If the fragment consumed the back press, nothing else happens here.
        if (listener.onNavigateBackClicked()) {
            return true;
        }
        if (fragmentManager.getBackStackEntryCount() > 0) {
            // popBackStack is asynchronous; the previous screen returns when the fragment manager
            // runs its pending operations.
            fragmentManager.popBackStack();
        } else {
            // On a root screen, leaving the backup tab is up to the container.
            backupContainer.onBackupViewNavigateBack();
        }
        // Returns true on every path: back is always handled, either by this view or by the
        // container.
        return true;
    }

    /**
     * The bar's items are the shown screen's to handle.
     */
    @Override
    public boolean onToolbarItemClick(ToolbarItem toolbarItem) {
        Fragment current = activity.getSupportFragmentManager().findFragmentById(R.id.backup_fragment_container);
        // The same fallback as for back presses; the null listener's answer is returned when the
        // fragment ignores toolbar items.
        return Cast.castOrDefault(current, ToolbarItemClickListener.class, NullToolbarItemClickListener.INSTANCE)
                .onToolbarItemClick(toolbarItem);
    }

    /**
     * A backup made on another kind of device is shown on its own details screen.
     */
    private Fragment createBackupDetailsFragment(BackupInformation backupInformation) {
        // The backup is passed to either fragment in serialized form.
        String serializedBackup = backupInformation.backup.serialize();
        // Only android backups use the regular details screen; every other device family uses
        // BackupDetailsOtherFamilyFragment.
        if (backupInformation.backup.osFamily == Backup.DeviceFamily.android) {
            return BackupDetailsFragment.createInstance(serializedBackup);
        }
        return BackupDetailsOtherFamilyFragment.createInstance(serializedBackup);
    }

    /**
     * The back stack entry is named after the tag.
     * isNavigationStackFirstEntryBackupAndRestoreScreen compares these names.
     */
    private void pushFragment(Fragment fragment, String tag) {
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.backup_fragment_container, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    private void subscribeOnMessageManager() {
        // The message manager needs the activity while it is subscribed;
        // unsubscribeFromMessageManager releases it again.
        uploadMessageManager.setActivity(activity);
        // A tap on upload goes to the container through Cast.cast, which passes it to
        // showUploadScreen on ShowUploadScreenHandler.
        uploadMessageManager.setOnUploadClickAction(() ->
                Cast.cast(getContainer(), ShowUploadScreenHandler.class, ShowUploadScreenHandler::showUploadScreen));
        // Subscribes the manager to the upload progress service, so upload messages show on this
        // tab.
        filesLoadingModel.execute(service -> service.subscribeView(uploadMessageManager));
    }

    private void unsubscribeFromMessageManager() {
        // Releases in reverse of subscribeOnMessageManager, so the stopped view keeps no reference
        // to the activity.
        uploadMessageManager.releaseActivity();
        uploadMessageManager.releaseOnUploadClickAction();
        filesLoadingModel.execute(service -> service.unsubscribeView(uploadMessageManager));
    }
}
