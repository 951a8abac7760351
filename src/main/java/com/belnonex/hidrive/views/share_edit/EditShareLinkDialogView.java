/*
 * Presents an edit dialog for the share link of one file. The host calls setFileInfo; then, once
 * the view is attached, it waits for loaded feature limits, loads share links, finds the one for
 * the file and fills the spinners, password and writable controls from it. Edits change only the
 * in-memory ShareLinkEntity and reach the server when OK runs saveShareSettings, which sends the
 * entity through ShareLinkEditor and IShareLinksManager. Spinner picks and the password are kept
 * in Optional fields so createSavedState and restoreSavedState can carry them across recreation.
 * All Rx work shares one CompositeDisposable that is cleared on detach, and results go back to the
 * host through EditShareLinkViewListener.
 */
package com.belnonex.hidrive.views.share_edit;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.bll.sharelink.editor.interfaces.ShareLinkEditor;
import com.belnonex.hidrive.core.api.dal.Features;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.core.api.dal.ShareLinkEntity;
import com.belnonex.hidrive.core.logger.Logger;
import com.belnonex.hidrive.core.manager.interfaces.FeatureLoaderState;
import com.belnonex.hidrive.core.manager.interfaces.IFeaturesLoader;
import com.belnonex.hidrive.core.manager.interfaces.sharelink.IShareLinksManager;
import com.belnonex.hidrive.core.message.Duration;
import com.belnonex.hidrive.core.message.MessageBuilderFactory;
import com.belnonex.hidrive.core.optional.Optional;
import com.belnonex.hidrive.core.optional.Supplier;
import com.belnonex.hidrive.core.settings.EditShareLinkSettings;
import com.belnonex.hidrive.core.ui.stylized.dialog.SavingStateView;
import com.belnonex.hidrive.dialogs.wrappers.ShareLinkPasswordDialogWrapper;
import com.belnonex.hidrive.dialogs.wrappers.SingleMessageDialogWrapper;
import com.belnonex.hidrive.manager.permission.teamfolder_permission_loader.FolderPermissionLoader;
import com.belnonex.hidrive.predicate.file_info.TeamFoldersFilePredicate;
import com.belnonex.hidrive.repository.ShareLinkEntityRepository;
import com.belnonex.hidrive.views.share_edit.spinner.ShareSpinner;
import com.belnonex.hidrive.views.share_edit.spinner.ShareSpinnerListener;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import roboguice.RoboGuice;

public class EditShareLinkDialogView extends LinearLayout implements View.OnClickListener, SavingStateView {

    private static final String VALIDITY_KEY = "VALIDITY_KEY";
    private static final String MAX_DOWNLOADS_KEY = "MAX_DOWNLOADS_KEY";
    private static final String PASSWORD_KEY = "PASSWORD_KEY";
    /**
     * 86,400. Converts between the day counts the spinners use and the seconds the features and
     * entity use.
     */
    private static final long SECONDS_IN_DAY = 24 * 60 * 60;

    private View closeBtn;
    private ViewGroup containerPassword, containerWritable, containerEditPassword;
    private TextView tvPasswordSummary;
    private ShareSpinner validityDaysSpinner, maxDownloadsSpinner;
    private CompoundButton checkPassword, checkWritable;
    private View okBtn;
    private ViewGroup progressContainer;
    private ViewGroup content;
    /**
     * Used only for save errors, so those messages stay visible for five seconds.
     */
    private final Duration importantMessageDuration = new Duration.Seconds(5);

    private Optional<ShareLinkEntity> shareLink = Optional.absent();
    private Features features;
    /**
     * Upper limits for the spinners, taken from the loaded features in populateShareLinkDetails.
     * They are 1 only until then.
     */
    private int maxDownloadsCount = 1, maxValidityInDays = 1;
    /**
     * Empty until the user picks a value or a saved state is restored. When present, they override
     * the entity's current value as the spinner text.
     */
    private Optional<Long> validityBundleValue = Optional.absent(), maxDownloadsBundleValue = Optional.absent();
    /**
     * Holds the last password set, or an empty string after removal, so it can be reapplied to the
     * reloaded entity after recreation.
     */
    private Optional<String> passwordBundleValue = Optional.absent();

    private FileInfo file;

    /**
     * Collects the features and share link load, the team folder permission check and the save, so
     * all of them end together on detach.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Inject
    private ShareLinkEntityRepository shareLinkEntityRepository;
    @Inject
    private IShareLinksManager shareLinkManager;
    @Inject
    private IFeaturesLoader<FeatureLoaderState> featuresLoader;
    @Inject
    private ShareLinkEditor shareLinkEditor;
    @Inject
    private FolderPermissionLoader folderPermissionLoader;
    @Inject
    private EditShareLinkSettings editShareLinkSettings;
    @Inject
    private MessageBuilderFactory messageBuilderFactory;
    @Inject
    private EditShareLinkViewEventTracker tracker;
    @Inject
    private Logger logger;

    private EditShareLinkViewListener editShareLinkViewListener;

    /**
     * The check boxes and their container rows route to the same toggle methods, so a tap on
     * either the box or the row behaves alike.
     */
    private final CompoundButton.OnCheckedChangeListener onPasswordChangeListener = (buttonView, isChecked) -> togglePasswordAvailability();
    private final CompoundButton.OnCheckedChangeListener onWritableChangeListener = (buttonView, isChecked) -> toggleWritable();
    private final ShareSpinnerListener validityDaysShareSpinnerListener = new ShareSpinnerListener() {
        @Override
        public void onOpenMenu() {
            //do nothing
        }

        @Override
        public void onSelectValue(long value) {
            // Stored so createSavedState can keep the pick; the entity itself only changes in
            // saveShareSettings.
            validityBundleValue = Optional.of(value);
            tracker.trackValidityInDaysSelectedValue(value);
        }
    };
    private final ShareSpinnerListener maxDownloadsShareSpinnerListener = new ShareSpinnerListener() {
        @Override
        public void onOpenMenu() {
            //do nothing
        }

        @Override
        public void onSelectValue(long value) {
            // Kept for the saved state like the validity pick, and applied to the entity only on
            // OK.
            maxDownloadsBundleValue = Optional.of(value);
            tracker.trackMaxDownloadsSelectedValue(value);
        }
    };

    public EditShareLinkDialogView(Context context) {
        this(context, null);
    }

    public EditShareLinkDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflates into this LinearLayout itself, so findViews can look the children up directly
        // on this view.
        inflater.inflate(R.layout.view_edit_sharelink, this);

        findViews();

        // In the layout editor preview only the layout is built; injection and listeners run on a
        // device.
        if (!isInEditMode()) {
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            initClickListeners();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscribes before refreshing so that the state produced by the refresh flows through the
        // pipeline below.
        subscribeOnFeaturesLoader();
        featuresLoader.refresh();
        tracker.trackPage();
    }

    private void subscribeOnFeaturesLoader() {
        final EditShareLinkDialogView self = this;

        // Only Loaded states pass, and an equal features object does not start another share link
        // load. setFileInfo must have run before links arrive, because the result handler looks
        // the link up by file and populateShareLinkDetails reads file.isDirectory().
        compositeDisposable.add(featuresLoader.stateObservable()
                .filter(state -> state instanceof FeatureLoaderState.Loaded)
                .distinctUntilChanged(self::featureStatesEquals)
                .flatMap(state -> {
                    // Stored before the links load, because populateShareLinkDetails reads the
                    // spinner limits from it.
                    features = ((FeatureLoaderState.Loaded) state).features;

                    return shareLinkManager.loadShareLinks();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(shareLinks -> {
                    hideProgress();
                    // The link is matched against the file given in setFileInfo; without a match
                    // the user is told and the host is asked to close.
                    shareLink = Optional.fromNullable(shareLinkManager.getShareLink(file));

                    if (shareLink.isPresent()) {
                        populateShareLinkDetails();
                    } else {
                        messageBuilderFactory.create()
                                .setText(getContext().getString(R.string.sharelink_not_exist))
                                .build(getContext())
                                .show();
                        onFinish();
                    }
                }, e -> {
                    // Any failure in the features or link load closes the dialog after the error
                    // message.
                    hideProgress();
                    showShareLinkLoadingError();
                    onFinish();
                }));
    }

    @Override
    protected void onDetachedFromWindow() {
        featuresLoader.refresh();
        // Clearing cancels pending loads and saves so no callback touches the detached view.
        // Unlike dispose, clear keeps the composite usable if the view is attached again.
        compositeDisposable.clear();

        super.onDetachedFromWindow();
    }

    @Override
    public Bundle createSavedState() {
        // Only values the user picked or set are written; absent Optionals leave their keys out,
        // so restoreSavedState leaves those fields empty.
        final Bundle bundle = new Bundle();
        validityBundleValue.ifPresent(value -> bundle.putLong(VALIDITY_KEY, value));
        maxDownloadsBundleValue.ifPresent(value -> bundle.putLong(MAX_DOWNLOADS_KEY, value));
        passwordBundleValue.ifPresent(value -> bundle.putString(PASSWORD_KEY, value));

        return bundle;
    }

    @Override
    public void restoreSavedState(Bundle savedState) {
        if (savedState.containsKey(VALIDITY_KEY)) {
            validityBundleValue = Optional.of(savedState.getLong(VALIDITY_KEY));
        }
        if (savedState.containsKey(MAX_DOWNLOADS_KEY)) {
            maxDownloadsBundleValue = Optional.of(savedState.getLong(MAX_DOWNLOADS_KEY));
        }
        if (savedState.containsKey(PASSWORD_KEY)) {
            passwordBundleValue = Optional.fromNullable(savedState.getString(PASSWORD_KEY));
        }
    }

    /**
     * Used by distinctUntilChanged: two Loaded states with equal features count as the same, so
     * the share links are not reloaded.
     */
    private boolean featureStatesEquals(FeatureLoaderState state1, FeatureLoaderState state2) {
        return state1 instanceof FeatureLoaderState.Loaded
                && state2 instanceof FeatureLoaderState.Loaded
                && ((FeatureLoaderState.Loaded) state1).features.equals(((FeatureLoaderState.Loaded) state2).features);
    }

    private void initValidityDaysSpinner(final ShareLinkEntity shareLinkEntity) {
        // Passes the limit, the current value in days (0 meaning unlimited) and the text to show.
        // A picked or restored value wins, with 0 shown as the unlimited string and 7 shown as
        // "7"; without one, the entity's own value is shown. The last flag is true when a value
        // was picked or isCurrentValidityDaysDefault holds.
        Supplier<String> currentValidityDays = () -> shareLinkEntity.isUnlimitedTimeToLive() ?
                getContext().getString(R.string.unlimited) : String.valueOf(shareLinkEntity.getValidDays());
        validityDaysSpinner.initItemsForValidityDays(
                maxValidityInDays,
                shareLinkEntity.isUnlimitedTimeToLive() ? 0 : shareLinkEntity.getValidDays(),
                validityBundleValue
                        .transform(value -> {
                            if (value == null) {
                                return currentValidityDays.get();
                            } else {
                                if (value == 0) {
                                    return getContext().getString(R.string.unlimited);
                                } else {
                                    return value.toString();
                                }
                            }
                        })
                        .or(currentValidityDays),
                validityBundleValue.isPresent() || isCurrentValidityDaysDefault(shareLinkEntity));
    }

    private void initDownloadsCountSpinner(final ShareLinkEntity shareLinkEntity) {
        // Mirrors the validity spinner using remaining downloads; for example, a link with 3
        // downloads remaining and no pick shows "3".
        Supplier<String> currentDownloads = () -> shareLinkEntity.isUnlimitedDownloads() ?
                getContext().getString(R.string.unlimited) : String.valueOf(shareLinkEntity.getDownloadRemaining());
        maxDownloadsSpinner.initItemsDownloads(
                maxDownloadsCount,
                shareLinkEntity.isUnlimitedDownloads() ? 0 : shareLinkEntity.getDownloadRemaining(),
                maxDownloadsBundleValue
                        .transform(value -> {
                            if (value == null) {
                                return currentDownloads.get();
                            } else {
                                if (value == 0) {
                                    return getContext().getString(R.string.unlimited);
                                } else {
                                    return value.toString();
                                }
                            }
                        })
                        .or(currentDownloads),
                maxDownloadsBundleValue.isPresent() || isCurrentDownloadsDefault(shareLinkEntity));
    }

    private boolean isCurrentDownloadsDefault(ShareLinkEntity shareLinkEntity) {
        // True when the manager knows no link with this id, or when its download count equals this
        // entity's and differs from the feature maximum. With a maximum of 10, a count of 5 on
        // both gives true, while a count of 10 gives false.
        ShareLinkEntity appShareLinkEntity = findShareLinkById(shareLinkEntity.getId());
        return appShareLinkEntity == null || (appShareLinkEntity.getDownloadsCount() == shareLinkEntity.getDownloadsCount() && appShareLinkEntity.getDownloadsCount() != maxDownloadsCount);
    }

    private boolean isCurrentValidityDaysDefault(ShareLinkEntity shareLinkEntity) {
        // Same rule as isCurrentDownloadsDefault, applied to valid days against maxValidityInDays.
        ShareLinkEntity appShareLinkEntity = findShareLinkById(shareLinkEntity.getId());
        return appShareLinkEntity == null || (appShareLinkEntity.getValidDays() == shareLinkEntity.getValidDays() && appShareLinkEntity.getValidDays() != maxValidityInDays);
    }

    private ShareLinkEntity findShareLinkById(String shareLinkId) {
        return shareLinkManager.getShareLink(shareLinkId);
    }

    public void setEditShareLinkViewListener(EditShareLinkViewListener listener) {
        editShareLinkViewListener = listener;
    }

    private void setupTitle() {
        TextView title = findViewById(R.id.stvHeader);
        // The header is the edit label and the file name, joined by one space.
        title.setText(String.format("%s %s", getResources().getString(R.string.edit_link_header), file.getName()));
    }

    private void displayValidityInDaysParameter(boolean flag) {
        final int visibility = flag ? VISIBLE : GONE;
        findViewById(R.id.containerValidDays).setVisibility(visibility);
    }

    private void displayMaximumDownloadsParameter(boolean flag) {
        final int visibility = flag ? VISIBLE : GONE;
        findViewById(R.id.containerMaxDownloads).setVisibility(visibility);
    }

    private void findViews() {
        tvPasswordSummary = findViewById(R.id.tvPasswordSummary);
        validityDaysSpinner = findViewById(R.id.validity_share_spinner);
        maxDownloadsSpinner = findViewById(R.id.download_share_spinner);
        progressContainer = findViewById(R.id.progressContainer);
        content = findViewById(R.id.content);
        containerPassword = findViewById(R.id.containerPassword);
        containerEditPassword = findViewById(R.id.edit_password_container);
        closeBtn = findViewById(R.id.close_btn);
        okBtn = findViewById(R.id.stv_ok_btn);
        checkPassword = findViewById(R.id.checkPassword);
        containerWritable = findViewById(R.id.containerWritable);
        checkWritable = findViewById(R.id.checkWritable);
    }

    private void initClickListeners() {
        validityDaysSpinner.setShareSpinnerListener(validityDaysShareSpinnerListener);
        maxDownloadsSpinner.setShareSpinnerListener(maxDownloadsShareSpinnerListener);

        containerPassword.setOnClickListener(this);
        containerEditPassword.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);
        checkPassword.setOnCheckedChangeListener(onPasswordChangeListener);
        containerWritable.setOnClickListener(this);
        checkWritable.setOnCheckedChangeListener(onWritableChangeListener);
    }

    private ShareLinkPasswordDialogWrapper createPasswordDialog() {
        // Confirm sets the new password on the entity and redraws the controls. Cancel only
        // redraws, which undoes the check box flip.
        return new ShareLinkPasswordDialogWrapper(getContext(), password -> {
            if (shareLink.isPresent()) {
                editPasscode(password, shareLink.get());
                showShareLinkData(shareLink.get());
                showMessage(getContext().getString(R.string.set_password_confirmation_message));
            }
        }, () -> {
            if (shareLink.isPresent()) {
                showShareLinkData(shareLink.get());
            }
        });
    }

    private void showMessage(String message) {
        messageBuilderFactory.create()
                .setText(message)
                .build(getContext())
                .show();
    }

    private void showProgressBarAndHideContent() {
        showProgress();
        content.setVisibility(INVISIBLE);
    }

    private void showShareLinkData(final ShareLinkEntity shareLink) {
        // Password controls reflect the entity only when the feature is enabled; otherwise the
        // edit row stays hidden.
        if (features.getSharelinkPassword()) {
            boolean hasPassword = shareLink.hasPasswordProtection();

            containerEditPassword.setVisibility(hasPassword ? VISIBLE : GONE);
            tvPasswordSummary.setText(hasPassword ? R.string.delete_password_protection : R.string.passcode_not_set);
            setCheckedForPassword(hasPassword);
        } else {
            containerEditPassword.setVisibility(GONE);
        }

        // The writable row appears only for directories; its check state follows the entity.
        containerWritable.setVisibility(shareLink.isDirectory() ? VISIBLE : GONE);
        setCheckedForWritable(shareLink.isWritable());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_btn:
                // Close only asks the host to close; pending spinner and toggle changes are not
                // sent.
                onFinish();
                tracker.trackCancelClick();
                break;
            case R.id.stv_ok_btn:
                saveShareSettings();
                tracker.trackOkClick();
                break;
            case R.id.containerPassword:
                togglePasswordAvailability();
                break;
            case R.id.containerWritable:
                toggleWritable();
                break;
            case R.id.edit_password_container:
                editPassword();
                break;
            default:
                Log.w(getClass().getSimpleName(), "Unknown click");
        }
    }

    private void setCheckedForPassword(boolean isChecked) {
        setCheckedForCompoundButton(checkPassword, onPasswordChangeListener, isChecked);
    }

    private void setCheckedForWritable(boolean isChecked) {
        setCheckedForCompoundButton(checkWritable, onWritableChangeListener, isChecked);
    }

    private void setCheckedForCompoundButton(CompoundButton compoundButton, CompoundButton.OnCheckedChangeListener listener, boolean isChecked) {
        // The listener is detached while setting the state, so syncing the UI from the entity does
        // not call the toggle methods again. Without this, a sync would open a password dialog or
        // flip writable back.
        compoundButton.setOnCheckedChangeListener(null);
        compoundButton.setChecked(isChecked);
        compoundButton.setOnCheckedChangeListener(listener);
    }

    private void togglePasswordAvailability() {
        // Runs after the check box has already flipped. If the user cancels either dialog, its
        // callback calls showShareLinkData, which resets the box to the entity state.
        shareLink.ifPresent(shareLink -> {
            if (shareLink.hasPasswordProtection()) {
                tracker.trackDeletePasswordClick();
                showDeletePasswordDialog();
            } else {
                tracker.trackCreatePasswordClick();
                createPasswordDialog().show();
            }
        });
    }

    private void toggleWritable() {
        // Flips writable on the in-memory entity only; the change is sent with the rest on OK.
        shareLink.ifPresent(shareLink -> {
            boolean isWritable = shareLink.isWritable();
            shareLink.setWritable(!isWritable);
            if (isWritable) {
                tracker.trackShareReadOnly();
            } else {
                tracker.trackShareWritable();
            }
            showShareLinkData(shareLink);
        });
    }

    private void editPassword() {
        tracker.trackChangePasswordClick();
        createPasswordDialog().show();
    }

    private void showDeletePasswordDialog() {
        new SingleMessageDialogWrapper(getContext(), R.string.delete_password_title, R.string.delete_link_password_message,
                R.string.ok_btn_title, R.string.cancel, () -> {
            if (shareLink.isPresent()) {
                // Removal is done by setting an empty password, which editPasscode also records
                // for the saved state.
                editPasscode("", shareLink.get());
                showShareLinkData(shareLink.get());
                showMessage(getContext().getString(R.string.remove_password_message));
            }
        }, () -> showShareLinkData(shareLink.get())).show();
    }

    private void editPasscode(String newPassword, ShareLinkEntity shareLink) {
        // Recorded so restoreShareLinkSettings can reapply it after recreation.
        passwordBundleValue = Optional.of(newPassword);
        shareLink.setPassword(newPassword);
    }

    private void showShareLinkLoadingError() {
        messageBuilderFactory.create()
                .setText(getContext().getString(R.string.can_t_load_sharelink_information))
                .build(getContext())
                .show();
    }

    private void populateShareLinkDetails() {
        content.setVisibility(VISIBLE);

        maxDownloadsCount = features.getSharelinkDownloads();
        // Features give seconds, and integer division by 86,400 gives whole days: 2,592,000 gives
        // 30, and 90,000 gives 1.
        maxValidityInDays = (int) (features.getSharelinkTimeToLive() / SECONDS_IN_DAY);
        displayValidityInDaysParameter(editShareLinkSettings.allowValidityInDays);
        // Max downloads is hidden for directories whatever the setting says.
        displayMaximumDownloadsParameter(editShareLinkSettings.allowMaximumDownloads && !file.isDirectory());

        if (shareLink.isPresent()) {
            // The password is reapplied before showShareLinkData so the controls show the restored
            // state.
            restoreShareLinkSettings();
            initValidityDaysSpinner(shareLink.get());
            initDownloadsCountSpinner(shareLink.get());
            showShareLinkData(shareLink.get());
        }
    }

    private void restoreShareLinkSettings() {
        if (shareLink.isPresent() && passwordBundleValue.isPresent()) {
            shareLink.get().setPassword(passwordBundleValue.get());
        }
    }

    private void updateShareLinkInFileInfo() {
        // Only a directory that is a RemoteFileInfo gets the updated entity stored and the host
        // notified through onShareLinkUpdated; for other files the dialog just closes.
        if (file.isDirectory() && file instanceof RemoteFileInfo && shareLink.isPresent()) {
            ((RemoteFileInfo) file).addOrReplaceShareLinkEntity(shareLink.get());
            onSetFileToResult();
        }
    }

    public void setFileInfo(FileInfo file) {
        this.file = file;

        // The content stays hidden behind the progress bar until the share link load in
        // subscribeOnFeaturesLoader reveals it.
        showProgressBarAndHideContent();
        setupTitle();
        setupWritableCheck(file);
    }

    private void setupWritableCheck(FileInfo fileInfo) {
        // Disables the writable check box when the file's team folder is not writable. On error it
        // only logs, leaving the box as it was.
        compositeDisposable.add(hasReadOnlyPermission(fileInfo.getPath())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        readOnly -> checkWritable.setEnabled(!readOnly),
                        e -> logger.printStackTrace(e)
                ));
    }

    private Single<Boolean> hasReadOnlyPermission(String path) {
        TeamFoldersFilePredicate pathPredicate = new TeamFoldersFilePredicate(getContext());
        Boolean isUnderTeamFolder = pathPredicate.satisfied(path);

        // Paths outside team folders are never read-only here; inside one, the loader's writable
        // answer is inverted.
        return isUnderTeamFolder
                ? folderPermissionLoader.isFolderWritable(path).map(writable -> !writable)
                : Single.just(false);
    }

    private void onFinish() {
        if (editShareLinkViewListener != null) {
            editShareLinkViewListener.onViewShouldBeClosed();
        }
    }

    private void onSetFileToResult() {
        if (editShareLinkViewListener != null) {
            editShareLinkViewListener.onShareLinkUpdated(file);
        }
    }

    private void showProgress() {
        progressContainer.setVisibility(VISIBLE);
    }

    private void hideProgress() {
        progressContainer.setVisibility(GONE);
    }

    private void saveShareSettings() {
        if (shareLink.isPresent()) {
            // Copies the spinner picks onto the entity before sending it.
            shareLink.get().setDownloadMaxCount(maxDownloadsSpinner.getCurrentItem());
            // The time to live is in seconds: 7 days give 604,800. A selection of 0 (unlimited)
            // stays 0.
            shareLink.get().setTimeToLive(validityDaysSpinner.getCurrentItem() * SECONDS_IN_DAY);
            acceptShareLinkChanges();
        } else {
            showShareLinkLoadingError();
        }
    }

    public void acceptShareLinkChanges() {
        if (shareLink.isPresent()) {
            showProgress();
            // The editor yields the link to store, which the manager then updates; the view closes
            // only after both succeed.
            compositeDisposable.add(shareLinkEditor.editShareLink(shareLink.get())
                    .flatMapCompletable(newShareLink -> shareLinkManager.updateShareLink(newShareLink))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(() -> {
                        updateShareLinkInFileInfo();
                        hideProgress();
                        onFinish();
                    }, e -> {
                        // On failure the error text stays for five seconds, and the controls are
                        // redrawn from the entity so the dialog stays open for another attempt.
                        hideProgress();
                        messageBuilderFactory.create()
                                .setText(e.toString())
                                .setDuration(importantMessageDuration)
                                .build(getContext())
                                .show();
                        if (shareLink.isPresent()) {
                            showShareLinkData(shareLink.get());
                        }
                    }));
        } else {
            showShareLinkLoadingError();
        }
    }
}
