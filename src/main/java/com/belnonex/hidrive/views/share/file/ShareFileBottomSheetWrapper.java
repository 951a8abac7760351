/*
 * Builds and drives a bottom sheet of actions for one file's share link: edit, copy, send by
 * email, open in browser and delete, followed by one entry per external app that accepts plain
 * text. The constructor injects dependencies, builds the items from the activity, and registers a
 * lifecycle listener that hides the sheet on pause and restores it on resume; copy, send, open and
 * a successful delete unregister it when they close the sheet. Every item click runs through a
 * shared executor. Shown messages set a flag, so the "link created" message appears on dismiss
 * only if no other message came first. Tracking uses a page chosen by whether the file is a
 * directory.
 */
package com.belnonex.hidrive.views.share.file;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.ClipboardManager;
import android.util.Log;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.EditShareDialogWrapper;
import com.belnonex.hidrive.api.annotations.Default;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.base.AppContextWrapper;
import com.belnonex.hidrive.base.spyableactivity.BaseSpyableActivity;
import com.belnonex.hidrive.bll.sharelink.ShareLinkDeleter;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.base.spyableactivity.BasicActivityLifecycleListener;
import com.belnonex.hidrive.core.exception.TryCatchExceptionHandler;
import com.belnonex.hidrive.core.intent.IntentBuilder;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;
import com.belnonex.hidrive.core.manager.FileProcessingManager;
import com.belnonex.hidrive.core.manager.TimeSkippableActionExecutor;
import com.belnonex.hidrive.core.manager.interfaces.sharelink.IShareLinksManager;
import com.belnonex.hidrive.core.message.MessageBuilderFactory;
import com.belnonex.hidrive.dialogs.bottom_sheet.BottomSheet;
import com.belnonex.hidrive.dialogs.bottom_sheet.BottomSheetItemClickListener;
import com.belnonex.hidrive.dialogs.bottom_sheet.command.ShareProvider;
import com.belnonex.hidrive.dialogs.bottom_sheet.command.ShareToExternalAppCommand;
import com.belnonex.hidrive.dialogs.bottom_sheet.item.BottomSheetItem;
import com.belnonex.hidrive.dialogs.bottom_sheet.item.BottomSheetSection;
import com.belnonex.hidrive.dialogs.bottom_sheet.item.IBottomSheetItem;
import com.belnonex.hidrive.repository.ShareLinkEntityRepository;
import com.belnonex.hidrive.tracking.TrackingEvent;
import com.belnonex.hidrive.tracking.TrackingPage;
import com.belnonex.hidrive.tracking.interfaces.EventTracker;
import com.belnonex.hidrive.tracking.param.page.CommonPageParamsProvider;
import com.belnonex.hidrive.views.LockProgressDialog;
import com.belnonex.hidrive.views.progress_bar_type.ProgressBarType;
import com.belnonex.hidrive.views.share_edit.EditShareLinkViewListener;
import com.belnonex.hidrive.views.share_edit.NullEditShareLinkViewListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import roboguice.RoboGuice;

public class ShareFileBottomSheetWrapper {
    /**
     * MIME type used to query the apps listed as external share targets.
     */
    private static final String TYPE_TEXT_PLAIN = "text/plain";
    /**
     * Hidden from the external app list together with this app's own package.
     */
    private static final String ANDROID_BLUETOOTH_PACKAGE_NAME = "com.android.bluetooth";

    @Inject
    @Default
    private ApiClientWrapper apiClientWrapper;
    @Inject
    private ShareLinkEntityRepository shareLinkEntityRepository;
    @Inject
    private IShareLinksManager shareLinksManager;
    @Inject
    private MessageBuilderFactory messageBuilderFactory;
    @Inject
    private EventTracker<TrackingPage, TrackingEvent> tracker;
    @Inject
    private TryCatchExceptionHandler tryCatchExceptionHandler;

    private BottomSheet bottomSheet = new BottomSheet();
    /**
     * Set to true by both message methods and never reset. Once any message has appeared,
     * dismissing the sheet adds no "created" message.
     */
    private boolean messageAlreadyShown = false;
    private final TimeSkippableActionExecutor timeSkippableActionExecutor = new TimeSkippableActionExecutor();
    /**
     * Item clicks are not run directly. Each is wrapped in an Action and passed to the shared
     * executor, which calls the item's execute.
     */
    private BottomSheetItemClickListener bottomSheetItemClickListener = new BottomSheetItemClickListener() {
        @Override
        public void onItemClick(final BottomSheetItem item) {
            timeSkippableActionExecutor.execute(new Action() {
                @Override
                public void execute() {
                    item.execute();
                }
            });
        }
    };
    /**
     * Unlike the other link actions, edit leaves the sheet open and does not unregister the
     * lifecycle listener.
     */
    private final Action editClickListener = () -> handleEditShareLinkDialog();
    private final Action copyCommand = new Action() {
        @Override
        public void execute() {
            // The link is fetched before copyLinkToClipboard checks whether it is valid. The
            // tracking event below is sent whether the copy succeeded or not.
            copyLinkToClipboard(shareLinksManager.getLink(fileToShare));
            trackEvent(new TrackingEvent.COPY_SHARE());
        }
    };
    private final Action sendPerEmailCommand = new Action() {
        @Override
        public void execute() {
            sendByEmail();
            trackEvent(new TrackingEvent.SEND_BY_EMAIL());
        }
    };
    private final Action openInBrowserCommand = new Action() {
        @Override
        public void execute() {
            openShareLinkInBrowser();
            trackEvent(new TrackingEvent.OPEN_IN_BROWSER());
        }
    };
    private final Action removeCommand = new Action() {
        @Override
        public void execute() {
            deleteLink();
            // DELETE_SHARE is tracked as soon as the request starts, before deleteLink's
            // asynchronous result is known.
            trackEvent(new TrackingEvent.DELETE_SHARE());
        }
    };
    private final BottomSheet.OnDismissListener showMessageOnDismissListener = new BottomSheet.OnDismissListener() {
        @Override
        public void onDismiss() {
            // Only a sheet opened for a newly created link offers the created message on dismiss.
            if (linkWasCreated) {
                showSuccessMessageOnDismissIfAnyMessageShown();
            }
        }
    };
    /**
     * On pause, dismiss-on-hidden is turned off before the state is set to HIDDEN. On resume, the
     * state is set to COLLAPSED before it is turned back on. Both transitions therefore happen
     * while it is off.
     */
    private final BasicActivityLifecycleListener basicActivityLifecycleListener = new BasicActivityLifecycleListener() {
        @Override
        public void onPause() {
            bottomSheet.getBehaviour(new ParamAction<BottomSheetBehavior>() {
                @Override
                public void execute(BottomSheetBehavior behavior) {
                    bottomSheet.doNotDismissWhenHiddenState();
                    behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                }
            });
            super.onPause();
        }

        @Override
        public void onResume() {
            super.onResume();
            bottomSheet.getBehaviour(new ParamAction<BottomSheetBehavior>() {
                @Override
                public void execute(BottomSheetBehavior behavior) {
                    behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    bottomSheet.dismissWhenHiddenState();
                }
            });
        }
    };
    private final EditShareDialogWrapper editShareDialogWrapper;

    /**
     * Replaced when the edit dialog reports an updated link. Later actions, share providers and
     * tracking pages then use the updated file.
     */
    private FileInfo fileToShare;
    private BaseSpyableActivity activity;
    private final boolean linkWasCreated;

    public ShareFileBottomSheetWrapper(BaseSpyableActivity activity, FileInfo file, boolean linkWasCreated) {
        // Injection must come first: createItems, called below, passes messageBuilderFactory and
        // tryCatchExceptionHandler into each external app command at construction.
        RoboGuice.getInjector(activity).injectMembersWithoutViews(this);
        this.activity = activity;
        this.fileToShare = file;
        this.linkWasCreated = linkWasCreated;

        // Needs activity to be set, because item creation reads resources and the package manager
        // from it.
        bottomSheet.setBottomSheetItems(createItems());
        bottomSheet.setBottomSheetItemClickListener(bottomSheetItemClickListener);
        bottomSheet.setShowMessageOnDismissListener(showMessageOnDismissListener);
        editShareDialogWrapper = new EditShareDialogWrapper(this.activity);
        activity.registerActivityLifecycleListener(basicActivityLifecycleListener);
    }

    /**
     * The order is edit, a section, copy, send, open, delete, a second section, then the external
     * apps. The fixed items share one icon alpha; the app items are built without one.
     */
    private List<IBottomSheetItem> createItems() {
        List<IBottomSheetItem> items = new ArrayList<>();
        float itemIconsAlpha = getItemIconsAlpha();
        items.addAll(Arrays.asList(
                new BottomSheetItem(getDrawable(R.drawable.ic_mode_edit_black_24dp), getString(R.string.edit_link), itemIconsAlpha, editClickListener),
                new BottomSheetSection(),
                new BottomSheetItem(getDrawable(R.drawable.ic_link_black_24dp), getString(R.string.copy_link), itemIconsAlpha, copyCommand),
                new BottomSheetItem(getDrawable(R.drawable.ic_email_black_24dp), getString(R.string.send_link), itemIconsAlpha, sendPerEmailCommand),
                new BottomSheetItem(getDrawable(R.drawable.ic_open_in_browser_black_24dp), getString(R.string.open_link), itemIconsAlpha, openInBrowserCommand),
                new BottomSheetItem(getDrawable(R.drawable.ic_delete_black_24dp), getString(R.string.delete_link), itemIconsAlpha, removeCommand),
                new BottomSheetSection()));
        items.addAll(createExternalAppBottomSheetItems(createExternalApplicationList()));
        return items;
    }

    private float getItemIconsAlpha() {
        TypedValue outValue = new TypedValue();
        // Reads a float dimension resource with references resolved. getFloat is only meaningful
        // if the resource is stored as a float.
        activity.getResources().getValue(R.dimen.exif_info_items_icon_alpha, outValue, true);
        return outValue.getFloat();
    }

    public void setDismissListener(BottomSheet.OnDismissListener listener) {
        bottomSheet.setDismissListener(listener);
    }

    private String getString(int resourseId) {
        return activity.getString(resourseId);
    }

    /**
     * Called only from the dismiss listener, and only when linkWasCreated is true.
     */
    private void showSuccessMessageOnDismissIfAnyMessageShown() {
        if (!messageAlreadyShown) {
            showMessageWithEditAction(R.string.sharelink_created);
        }
    }

    private Drawable getDrawable(int id) {
        return ContextCompat.getDrawable(activity, id);
    }

    public void show(FragmentManager fragmentManager, String tag) {
        // The page is tracked on every call to show, not once per wrapper.
        bottomSheet.show(fragmentManager, tag);
        trackPage();
    }

    public void setTitle(String title) {
        bottomSheet.setTitle(title);
    }

    private List<IBottomSheetItem> createExternalAppBottomSheetItems(List<ResolveInfo> externalAppList) {
        final List<IBottomSheetItem> items = new ArrayList<>();

        // Produces one item per resolved app, in the order returned by the query.
        for (ResolveInfo resolveInfo : externalAppList) {
            BottomSheetItem item = createMenuItem(resolveInfo);
            items.add(item);
        }
        return items;
    }

    private BottomSheetItem createMenuItem(final ResolveInfo resolveInfo) {
        Drawable drawable = resolveInfo.loadIcon(activity.getPackageManager());
        String label = resolveInfo.loadLabel(activity.getPackageManager()).toString();
        return new BottomSheetItem(
                drawable,
                label,
                new ShareToExternalAppCommand(AppContextWrapper.create(), resolveInfo, new ShareProvider() {
                    @Override
                    public boolean isShareValid() {
                        return shareLinksManager.isLinkCorrect(fileToShare);
                    }

                    @Override
                    public String getTextToShare() {
                        return shareLinksManager.getLink(fileToShare);
                    }
                }, messageBuilderFactory, tryCatchExceptionHandler));
    }


    private List<ResolveInfo> createExternalApplicationList() {
        List<String> hiddenList = createHiddenPackages();
        // Lists apps that can receive text/plain; entries from the hidden packages are removed
        // below.
        List<ResolveInfo> externalApplicationList = FileProcessingManager.getExternalApplicationsForSending(activity, TYPE_TEXT_PLAIN);

        for (int i = 0; i < externalApplicationList.size(); i++) {
            if (hiddenList.contains(externalApplicationList.get(i).activityInfo.packageName)) {
                // The post-decrement makes the loop recheck slot i, which now holds the shifted
                // next element. For example, with hidden entries at 0 and 1: index 0 is removed
                // and i goes to -1 then 0, and the former index 1 is checked and removed too.
                externalApplicationList.remove(i--);
            }
        }
        return externalApplicationList;
    }

    private List<String> createHiddenPackages() {
        List<String> hiddenPackages = new ArrayList<>();
        hiddenPackages.add(activity.getPackageName());
        hiddenPackages.add(ANDROID_BLUETOOTH_PACKAGE_NAME);
        return hiddenPackages;
    }

    /**
     * Both branches close the sheet, so an invalid link shows an error and still ends the sheet.
     */
    private void copyLinkToClipboard(String shareLinkUrl) {
        if (shareLinksManager.isLinkCorrect(fileToShare)) {
            ClipboardManager clipboard = (ClipboardManager) activity
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(shareLinkUrl);
            showMessage(R.string.sharelink_was_copied_to_clipboard);
        } else {
            showMessage(R.string.sharelink_no_url);
        }
        closeBottomSheet();
    }

    private void closeBottomSheet() {
        // The listener is unregistered before dismissing, so it is already removed even if dismiss
        // throws.
        activity.unregisterActivityLifecycleListener(basicActivityLifecycleListener);
        try {
            bottomSheet.dismiss();
        } catch (IllegalStateException e) {
            Log.w(this.getClass().getSimpleName(), "Trying to commit transaction after saveInstanceState");
        }
    }

    private void sendByEmail() {
        if (shareLinksManager.isLinkCorrect(fileToShare)) {
            // Emails the share link's download URI, while copy and open in browser use getLink.
            IntentBuilder.createEmailIntent(activity, shareLinksManager.getShareLink(fileToShare).getDownloadUri(), activity.getString(R.string.send_mail_title));
        } else {
            showMessage(R.string.sharelink_no_url);
        }
        closeBottomSheet();
    }

    private void openShareLinkInBrowser() {
        if (shareLinksManager.isLinkCorrect(fileToShare)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(shareLinksManager.getLink(fileToShare)));
            activity.startActivity(intent);
        } else {
            showMessage(R.string.sharelink_no_url);
        }
        closeBottomSheet();
    }

    /**
     * A lock progress dialog covers the asynchronous delete. On success, the local database entry
     * is removed through a second deleter instance, then the dialog stops, a message shows and the
     * sheet closes. On error, the dialog stops and an error message shows, but the sheet stays
     * open.
     */
    private void deleteLink() {
        final LockProgressDialog lockProgressDialog = new LockProgressDialog();
        lockProgressDialog.start(activity, ProgressBarType.DELETE_SHARE_LINK);
        new ShareLinkDeleter(apiClientWrapper, shareLinkEntityRepository, shareLinksManager).delete(fileToShare, new ShareLinkDeleter.ShareLinkDeleteListener() {
            @Override
            public void onDeleteSuccessful() {
                new ShareLinkDeleter(apiClientWrapper, shareLinkEntityRepository, shareLinksManager).deleteShareLinksFromDb(Collections.singletonList(fileToShare));
                lockProgressDialog.stop();
                showMessage(R.string.delete_link_success);
                closeBottomSheet();
            }

            @Override
            public void onDeleteError(Throwable exception) {
                lockProgressDialog.stop();
                showMessage(R.string.error_delete_sharelink);
            }
        });
    }

    private void showMessage(int id) {
        // The flag is set before the message is built, so a later dismiss does not show the
        // created message on top of it.
        messageAlreadyShown = true;
        messageBuilderFactory.create()
                .setText(activity.getString(id))
                .build(activity)
                .show();
    }

    private void showMessageWithEditAction(int id) {
        messageAlreadyShown = true;
        messageBuilderFactory.create()
                .setText(activity.getString(id))
                .setAction(getString(R.string.edit_link),
                        () -> ShareFileBottomSheetWrapper.this.handleEditShareLinkDialog())
                .build(activity)
                .show();
    }

    private void handleEditShareLinkDialog() {
        // EDIT_SHARE is tracked each time the dialog opens, whether from the sheet item or from
        // the message action.
        trackEvent(new TrackingEvent.EDIT_SHARE());
        showEditShareLinkDialog(new NullEditShareLinkViewListener() {
            @Override
            public void onViewShouldBeClosed() {
                // Closing the edit dialog only hides it; the bottom sheet stays as it was.
                hideEditShareLinkDialog();
            }

            @Override
            public void onShareLinkUpdated(FileInfo updatedFile) {
                fileToShare = updatedFile;
            }
        });
    }

    private void showEditShareLinkDialog(EditShareLinkViewListener editListener) {
        editShareDialogWrapper.show(fileToShare, editListener);
    }

    private void hideEditShareLinkDialog() {
        editShareDialogWrapper.hide();
    }

    private void trackEvent(TrackingEvent trackingEvent) {
        tracker.trackAction(getTrackingPage(), trackingEvent);
    }

    private void trackPage() {
        tracker.trackPage(getTrackingPage());
    }

    private TrackingPage getTrackingPage() {
        // A directory gives FOLDER_SHARE and anything else gives FILES_SHARE. A new page object
        // with common params from the activity is built on each call, so it follows fileToShare
        // after edits.
        TrackingPage trackingPage = fileToShare.isDirectory() ? new TrackingPage.FOLDER_SHARE() : new TrackingPage.FILES_SHARE();
        return trackingPage.withParams(new CommonPageParamsProvider(activity));
    }
}
