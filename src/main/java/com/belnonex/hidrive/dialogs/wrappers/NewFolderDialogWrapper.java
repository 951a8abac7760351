/*
 * Prompts for a new folder name in the current directory, validates it, and creates the folder
 * remotely, optionally encrypted. The constructor injects dependencies, stores its arguments, and
 * then builds the dialog. The dialog's text view comes from createDialogView and enables the
 * Create button only while text is present. Pressing Create checks the name against local rules
 * and against the cached listing of the directory. If the checks pass, it starts an asynchronous
 * create call behind a progress dialog. handleOperationResult then shows a toast on failure and
 * calls either the success action or the fail action.
 */
package com.belnonex.hidrive.dialogs.wrappers;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.Editable;

import com.annimon.stream.Stream;
import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.api.annotations.Default;
import com.belnonex.hidrive.api.bll.encrypting.EncryptedCreateDirectoryGatewayFactoryImpl;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult;
import com.belnonex.hidrive.api.connection.gateway.exceptions.ApiException;
import com.belnonex.hidrive.api.connection.gateway.exceptions.ErrorCode;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.core.dal.decor.IFileInfoDecorator;
import com.belnonex.hidrive.core.dialogs.stylized.localized.StringLocalizedStrategy;
import com.belnonex.hidrive.core.dialogs.stylized.localized.StringResLocalizedStrategy;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;
import com.belnonex.hidrive.core.interfaces.predicate.Predicate;
import com.belnonex.hidrive.core.manager.interfaces.ICachedRemoteFileMgr;
import com.belnonex.hidrive.core.message.MessageBuilderFactory;
import com.belnonex.hidrive.core.message.ToastMessage;
import com.belnonex.hidrive.core.ui.SafeProgressDialog;
import com.belnonex.hidrive.core.ui.stylized.ICustomFonts;
import com.belnonex.hidrive.core.ui.stylized.dialog.StylizedDialog;
import com.belnonex.hidrive.core.utils.FileUtils;
import com.belnonex.hidrive.core.views.stylized.DefaultTextWatcher;
import com.belnonex.hidrive.manager.EncryptionManager;
import com.belnonex.hidrive.manager.permission.Teamfolder;
import com.belnonex.hidrive.provider.HidrivePathProvider;
import com.belnonex.hidrive.tracking.TrackingEvent;
import com.belnonex.hidrive.tracking.TrackingPage;
import com.belnonex.hidrive.tracking.interfaces.EventTracker;
import com.belnonex.hidrive.views.stylized.StylizedEditTextDialogView;

import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import roboguice.RoboGuice;

public class NewFolderDialogWrapper {

    /**
     * Longest folder name accepted, in characters. A name of 248 characters or more is rejected by
     * nameIsTooLong.
     */
    private static final int FILE_NAME_MAX_LENGTH = 247;
    private final ParamAction<String> onSuccessAction;
    private final ParamAction<Throwable> onFailAction;
    private final StylizedDialog<StylizedEditTextDialogView> dialog;
    private final String currentPath;
    private final int titleRes;
    private final int placeholderRes;
    private final Context context;

    @Inject
    @Default
    private ApiClientWrapper apiClientWrapper;
    @Inject
    private ICustomFonts customFonts;
    @Inject
    private EventTracker<TrackingPage, TrackingEvent> tracker;
    @Inject
    private EncryptionManager encryptionManager;
    @Inject
    private ICachedRemoteFileMgr cachedRemoteFileMgr;
    @Inject
    private IFileInfoDecorator fileInfoDecorator;
    @Inject
    private HidrivePathProvider pathProvider;
    @Inject
    @Teamfolder
    private Predicate<String> teamfolderFilePredicate;
    @Inject
    @ToastMessage
    private MessageBuilderFactory messageBuilderFactory;

    public NewFolderDialogWrapper(String currentDir, Context context, int titleRes, int placeholderRes,
                                  final ParamAction<String> onSuccessAction, ParamAction<Throwable> onFailAction) {
        // Injection runs first because createDialog, called below, reads customFonts, and the view
        // it creates uses the injected managers.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);

        this.titleRes = titleRes;
        this.placeholderRes = placeholderRes;
        this.currentPath = currentDir;
        this.context = context;
        this.onSuccessAction = onSuccessAction;
        this.onFailAction = onFailAction;

        // The dialog is built last because createDialog and createDialogView read context,
        // titleRes and placeholderRes, which are assigned above.
        this.dialog = createDialog();
    }

    private StylizedEditTextDialogView createDialogView() {
        final StylizedEditTextDialogView stylizedEditTextDialogView = new StylizedEditTextDialogView(
                context, new StringLocalizedStrategy(""), new StringResLocalizedStrategy(context, placeholderRes));

        stylizedEditTextDialogView.setTextWatcher(new DefaultTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);

                // Runs after every edit, so the Create button is enabled only while the text is
                // non-empty, and clearing the field disables it again. The dialog field is read
                // when the edit happens, not when the watcher is created.
                final String text = stylizedEditTextDialogView.getText();
                dialog.setPositiveButtonEnabled(text.length() != 0);
            }
        });

        if (showEncryptionCheckBox()) {
            stylizedEditTextDialogView.configureCheckMark(0, R.string.encrypted_directory);
        }

        return stylizedEditTextDialogView;
    }

    /**
     * All three conditions must hold: the user has a key for "root", the current path allows
     * encrypted folders, and the current directory is not already encrypted. The last check reads
     * the cache with a blocking call.
     */
    private boolean showEncryptionCheckBox() {
        return this.encryptionManager.hasUserKey("root") && isEncryptedFolderCanBeCreatedForCurrentPath()
                && !isEncryptedParentFolder();
    }

    private StylizedDialog<StylizedEditTextDialogView> createDialog() {
        return StylizedDialog.newBuilder()
                .setTitle(new StringResLocalizedStrategy(context, titleRes))
                .setPositiveButton(new StringResLocalizedStrategy(context, R.string.create), false, dialog -> {
                    // The lambda parameter shadows the field. The text and the check state are
                    // therefore read through this.dialog, while dismiss goes through the
                    // parameter.
                    final String dirName = this.dialog.getCustomView().getText();

                    // The checks run in order and stop at the first failure, which shows a toast
                    // and leaves the dialog open. The order is: invalid name, name already in the
                    // cached listing, then longer than 247 characters.
                    if (!FileUtils.isValidName(dirName)) {
                        showMessage(context.getString(R.string.illegal_folder_name));
                    } else if (nameAlreadyExist(dirName)) {
                        showMessage(String.format(context.getString(R.string.folder_exist), dirName));
                    } else if (nameIsTooLong(dirName)) {
                        showMessage(context.getString(R.string.folder_name_is_too_long));
                    } else {
                        // Creation is only started here and finishes asynchronously. The OK event
                        // is therefore tracked when the request is launched, not when it succeeds.
                        createFolder(dirName, this.dialog.getCustomView().isChecked());
                        dialog.dismiss();
                        trackEvent(new TrackingEvent.OK());
                    }
                })
                .setNegativeButton(new StringResLocalizedStrategy(context, R.string.cancel), dialog -> {
                    dialog.dismiss();
                    trackEvent(new TrackingEvent.CANCEL());
                })
                .setButtonsTextColor(R.color.dialog_edit_text_line_color)
                .setTypeface(customFonts.getMainRegularFont())
                .setShowKeyboard(true)
                .setCustomView(this::createDialogView)
                .build(context);
    }

    private boolean nameIsTooLong(String dirName) {
        return dirName.length() > FILE_NAME_MAX_LENGTH;
    }

    /**
     * Compares the name exactly, including case, against the cached children of the current
     * directory. For each child it uses the decoded name if there is one, and the plain name
     * otherwise. If the directory is not cached, no duplicate is found here, and a server CONFLICT
     * is handled later in handleOperationResult.
     */
    private boolean nameAlreadyExist(String dirName) {
        RemoteFileInfo currentFileInfo = getDirFromCacheWithBlocking(currentPath);
        return currentFileInfo != null &&
                Stream.of(currentFileInfo.getChilds())
                        .filter(fileInfo ->
                                dirName.equals(fileInfo.hasDecodedName() ? fileInfo.getDecodedName() : fileInfo.getName()))
                        .count() != 0;
    }

    private boolean isEncryptedFolderCanBeCreatedForCurrentPath() {
        // True when the injected predicate says the current path is not a teamfolder path. It is
        // also true when the path equals the cache public folder path, even if the predicate
        // matches it.
        return !teamfolderFilePredicate.satisfied(currentPath) || pathProvider.getCachePublicFolderPath().equals(currentPath);
    }

    private boolean isEncryptedParentFolder() {
        RemoteFileInfo currentFileInfo = getDirFromCacheWithBlocking(currentPath);
        return currentFileInfo != null && fileInfoDecorator.isEncryptedFolder(currentFileInfo);
    }

    /**
     * Runs the cache lookup on the io scheduler but blocks the calling thread until it completes.
     * Maybe.fromCallable treats a null result as empty, and blockingGet then returns null, which
     * both callers check for.
     */
    private RemoteFileInfo getDirFromCacheWithBlocking(String currentPath) {
        return Maybe.fromCallable(() -> cachedRemoteFileMgr.getDirFromCache(currentPath))
                .subscribeOn(Schedulers.io())
                .blockingGet();
    }

    public void showDialog() {
        dialog.show();
    }

    private void trackEvent(TrackingEvent trackEvent) {
        tracker.trackAction(new TrackingPage.CREATE_FOLDER(), trackEvent);
    }

    private void createFolder(final String dirName, final boolean encrypted) {
        // Joins the parts with exactly one separator: "/a/" plus "b" gives "/a/b", and "/a" plus
        // "b" also gives "/a/b".
        String dirPath = currentPath.endsWith(File.separator)
                ? currentPath + dirName
                : currentPath + File.separator + dirName;

        // This local progress dialog shadows the field of the same name. It is dismissed in both
        // the success callback and the error callback.
        final ProgressDialog dialog = new SafeProgressDialog(context);
        dialog.setTitle("");
        dialog.setMessage(context.getString(R.string.loading));
        dialog.show();
        // The request runs on the io scheduler and its result is observed on the main thread, so
        // handleOperationResult can show toasts.
        new EncryptedCreateDirectoryGatewayFactoryImpl(apiClientWrapper).create(dirPath, encrypted).execute()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createResult -> {
                    dialog.dismiss();
                    handleOperationResult(dirName, createResult);
                }, throwable -> {
                    dialog.dismiss();
                    // Wrapping the throwable in a DomainGatewayResult sends stream errors and
                    // errors carried inside a result through the same handler.
                    handleOperationResult(dirName, new DomainGatewayResult<>(throwable));
                });
    }

    private void handleOperationResult(String dirName, DomainGatewayResult<RemoteFileInfo> result) {
        if (result.getError() != null) {
            // Any error that is not an ApiException becomes UNKNOWN_ERROR and falls through to the
            // default message.
            ErrorCode errorCode = result.getError() instanceof ApiException
                    ? ((ApiException) result.getError()).getErrorCode()
                    : ErrorCode.UNKNOWN_ERROR;

            switch (errorCode) {
                case FORBIDDEN:
                    // Joins the access-denied text and the write-permission text with a single
                    // space.
                    showMessage(String.format("%s %s", getString(R.string.access_denied), getString(R.string.write_permission_msg)));
                    break;
                case CONFLICT:
                    showMessage(String.format(context.getString(R.string.folder_exist), dirName));
                    break;
                case INSUFFICIENT_STORAGE:
                    showMessage(context.getString(R.string.cant_create_folder_insufficient_storage));
                    break;
                default:
                    showMessage(context.getString(R.string.cant_create_folder));
                    break;
            }

            // After the toast, the fail action receives the original error, whatever its code.
            onFailAction.execute(result.getError());
        } else {
            // On success the caller receives the bare folder name, not the joined path.
            onSuccessAction.execute(dirName);
        }
    }

    private String getString(int resId) {
        return context.getString(resId);
    }

    private void showMessage(String message) {
        messageBuilderFactory.create()
                .setText(message)
                .build(context)
                .show();
    }
}
