/*
 * Shows album sharing actions in a bottom sheet and acts as the view side of a presenter built
 * over the supplied model. show registers a lifecycle listener with the hosting activity, shows
 * the sheet, then attaches this view and starts the presenter. The ShareAlbum.View methods fill
 * the sheet's title and items and report results as messages. A click on an item runs that item's
 * action, which forwards to the presenter and records a tracking event. Dismissing the sheet stops
 * and detaches the presenter. Editing opens a separate activity whose result comes back through
 * the lifecycle listener.
 */
package com.belnonex.hidrive.views.share.album;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.edit_share_album.EditShareAlbumActivity;
import com.belnonex.hidrive.base.AppContextWrapper;
import com.belnonex.hidrive.base.BlockableActivity;
import com.belnonex.hidrive.core.app.ContextWrapper;
import com.belnonex.hidrive.core.base.spyableactivity.ActivityLifecycleListener;
import com.belnonex.hidrive.core.base.spyableactivity.BasicActivityLifecycleListener;
import com.belnonex.hidrive.core.intent.IntentBuilder;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;
import com.belnonex.hidrive.core.message.MessageBuilderFactory;
import com.belnonex.hidrive.core.utils.ListTransformer;
import com.belnonex.hidrive.db.dal.Album;
import com.belnonex.hidrive.dialogs.bottom_sheet.BottomSheet;
import com.belnonex.hidrive.dialogs.bottom_sheet.BottomSheetItemClickListener;
import com.belnonex.hidrive.dialogs.bottom_sheet.item.BottomSheetItem;
import com.belnonex.hidrive.dialogs.bottom_sheet.item.BottomSheetSection;
import com.belnonex.hidrive.dialogs.bottom_sheet.item.IBottomSheetItem;
import com.belnonex.hidrive.tracking.TrackingEvent;
import com.belnonex.hidrive.tracking.TrackingPage;
import com.belnonex.hidrive.tracking.interfaces.EventTracker;
import com.belnonex.hidrive.views.share.album.mvp.ShareAlbum;
import com.belnonex.hidrive.views.share.album.mvp.ShareAlbumPresenter;

import java.util.ArrayList;
import java.util.List;

import roboguice.RoboGuice;

public class ShareAlbumBottomSheetWrapper extends BasicActivityLifecycleListener implements ShareAlbum.View {

    /**
     * Ties the launch in showEditAlbumLinkView to the result check in onActivityResult, so the two
     * must stay equal.
     */
    private static final int EDIT_SHARE_ALBUM_REQUEST_CODE = 1000;

    /**
     * Set by RoboGuice member injection in the constructor and null before that call.
     */
    @Inject
    private MessageBuilderFactory messageBuilderFactory;
    @Inject
    private EventTracker<TrackingPage, TrackingEvent> eventTracker;

    private final BottomSheet bottomSheet = new BottomSheet();
    /**
     * All strings, drawables, package-manager lookups and messages go through this wrapper's
     * context rather than the activity.
     */
    private final ContextWrapper contextWrapper = AppContextWrapper.create();
    private final BlockableActivity activity;
    private final ShareAlbum.Presenter presenter;

    /**
     * Read once from a dimension resource and applied to the edit, copy and email icons.
     */
    private final float iconAlpha;

    private ShareAlbumBottomSheetWrapperEventTracker sheetWrapperEventTracker;

    /**
     * Only onActivityResult does any work here; every other callback is empty or returns false.
     * show registers this listener and close unregisters it.
     */
    private final ActivityLifecycleListener activityLifecycleListener =
            new ActivityLifecycleListener() {
                @Override
                public void onConfigurationChanged(Configuration newConfig) {
                }

                @Override
                public void onBackPressed() {
                }

                @Override
                public boolean onPrepareOptionsMenu(Menu menu) {
                    return false;
                }

                @Override
                public void onCreate(Bundle savedInstanceState) {
                }

                @Override
                public void onResume() {
                }

                @Override
                public void onPause() {
                }

                @Override
                public void onDestroy() {
                }

                @Override
                public void onSaveInstanceState(Bundle outState) {
                }

                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Results for any other request code are ignored. On the success callback, the
                    // edited album goes to the presenter; the second callback does nothing.
                    if (requestCode == EDIT_SHARE_ALBUM_REQUEST_CODE) {
                        EditShareAlbumActivity.parseResult(resultCode, data, new ParamAction<Album>() {
                            @Override
                            public void execute(Album paramObj) {
                                presenter.onAlbumEdited(contextWrapper.getContext(), paramObj);
                            }
                        }, new Action() {
                            @Override
                            public void execute() {
                            }
                        });
                    }
                }

                @Override
                public void onNewIntent(Intent intent) {
                }

                @Override
                public void onStart() {
                    //no operations needed at the moment
                }

                @Override
                public void onStop() {
                    //no operations needed at the moment
                }
            };


    public ShareAlbumBottomSheetWrapper(final BlockableActivity activity, ShareAlbum.Model model) {
        // Injection has to come first, because the last line wraps eventTracker, which would still
        // be null before injection.
        RoboGuice.getInjector(activity).injectMembersWithoutViews(this);
        this.activity = activity;
        presenter = new ShareAlbumPresenter(model);
        // Every item click simply runs that item's own action, so each item's behaviour lives in
        // the Action built for it.
        bottomSheet.setBottomSheetItemClickListener(new BottomSheetItemClickListener() {
            @Override
            public void onItemClick(BottomSheetItem item) {
                item.execute();
            }
        });
        // Whenever the sheet reports a dismissal, the presenter is stopped and loses its view.
        bottomSheet.setDismissListener(new BottomSheet.OnDismissListener() {
            @Override
            public void onDismiss() {
                notifyPresenterOnStop();
            }
        });
        TypedValue typedValue = new TypedValue();
        // Resolves references and reads the value as a float, so the resource must hold a
        // float-typed value.
        activity.getResources().getValue(R.dimen.exif_info_items_icon_alpha, typedValue, true);
        iconAlpha = typedValue.getFloat();
        sheetWrapperEventTracker = new ShareAlbumBottomSheetWrapperEventTracker(eventTracker);
    }

    public void show(FragmentManager manager, String tag) {
        // The sheet is shown before the presenter gets its view and starts. If showing throws
        // IllegalStateException after the instance state was saved, a warning is logged and the
        // presenter is neither attached nor started.
        try {
            activity.registerActivityLifecycleListener(activityLifecycleListener);
            bottomSheet.show(manager, tag);
            presenter.setView(this);
            presenter.onStart();
        } catch (IllegalStateException e) {
            Log.w(getClass().getSimpleName(), "Trying to commit transaction after saveInstanceState");
        }
    }

    @NonNull
    private String getString(@StringRes int resId) {
        return contextWrapper.getContext().getString(resId);
    }

    private Drawable getDrawable(@DrawableRes int resId) {
        return ContextCompat.getDrawable(contextWrapper.getContext(), resId);
    }

    /**
     * Builds one sheet item for each resolved activity, each through
     * createExternalApplicationItem.
     */
    private List<IBottomSheetItem> createExternalAppBottomSheetItems(List<ResolveInfo> resolveActivityInfos) {
        return new ListTransformer<ResolveInfo, IBottomSheetItem>(resolveActivityInfos)
                .transform(new ListTransformer.Transformator<ResolveInfo, IBottomSheetItem>() {
                    @Override
                    public IBottomSheetItem apply(final ResolveInfo info) {
                        return createExternalApplicationItem(info);
                    }
                });
    }

    /**
     * Icon and label come from the package manager. The click hands the same ResolveInfo back to
     * the presenter, which later passes it to showSendLinkWithExternalApplicationView.
     */
    private BottomSheetItem createExternalApplicationItem(final ResolveInfo info) {
        Drawable icon = info.loadIcon(contextWrapper.getContext().getPackageManager());
        String title = info.loadLabel(contextWrapper.getContext().getPackageManager()).toString();

        return new BottomSheetItem(icon, title, new Action() {
            @Override
            public void execute() {
                presenter.onExternalApplicationClicked(info);
            }
        });
    }

    private void showMessage(String message) {
        messageBuilderFactory.create()
                .setText(message)
                .build(contextWrapper.getContext())
                .show();
    }

    /**
     * Same as the String overload, but first resolves the resource id through the wrapper's
     * context.
     */
    private void showMessage(@StringRes int message) {
        messageBuilderFactory.create()
                .setText(contextWrapper.getContext().getString(message))
                .build(contextWrapper.getContext())
                .show();
    }

    /**
     * Reverses show's order: show attaches before starting, so this stops before detaching.
     */
    private void notifyPresenterOnStop() {
        presenter.onStop();
        presenter.setView(null);
    }

    @Override
    public void showTitle(String albumName) {
        // The album name is appended straight after the resource text, so any separator has to be
        // part of that string.
        bottomSheet.setTitle(getString(R.string.share_album_bottom_sheet_title) + albumName);
    }

    /**
     * Rebuilds the whole item list on each call in a fixed order: edit, then a section, copy,
     * email, a section, then external apps. For example, canEdit false, canCopy true,
     * canSendByEmail false and two apps give copy, section, app, app.
     */
    @Override
    public void showActions(boolean canEdit, boolean canCopy, boolean canSendByEmail, List<ResolveInfo> resolveActivityInfos) {
        final float alpha = iconAlpha;
        List<IBottomSheetItem> items = new ArrayList<>();

        if (canEdit) {
            items.add(new BottomSheetItem(getDrawable(R.drawable.ic_mode_edit_black_24dp),
                    getString(R.string.edit_link), alpha, new Action() {
                @Override
                public void execute() {
                    presenter.onEditClicked();
                    sheetWrapperEventTracker.trackEditShare();
                }
            }));
            items.add(new BottomSheetSection());
        }
        if (canCopy) {
            items.add(new BottomSheetItem(getDrawable(R.drawable.ic_link_black_24dp),
                    getString(R.string.copy_link), alpha, new Action() {
                @Override
                public void execute() {
                    presenter.onCopyClicked(contextWrapper.getContext());
                    sheetWrapperEventTracker.trackCopyShare();
                }
            }));
        }
        if (canSendByEmail) {
            items.add(new BottomSheetItem(getDrawable(R.drawable.ic_email_black_24dp),
                    getString(R.string.send_link), alpha, new Action() {
                @Override
                public void execute() {
                    presenter.onSendEmailClicked();
                    sheetWrapperEventTracker.trackSendByEmail();
                }
            }));
        }
        // Adds a section only when apps follow and copy or email comes before them. With only
        // canEdit true, the edit block's own section already separates the apps, giving edit,
        // section, apps.
        if (!resolveActivityInfos.isEmpty() && (canCopy || canSendByEmail)) {
            items.add(new BottomSheetSection());
        }
        // With an empty app list this adds nothing, and the second section above is skipped as
        // well.
        items.addAll(createExternalAppBottomSheetItems(resolveActivityInfos));
        bottomSheet.updateBottomSheetItems(items);

    }

    @Override
    public void showCopyLinkMessageSuccess() {
        showMessage(R.string.sharelink_was_copied_to_clipboard);
    }

    @Override
    public void showCopyLinkMessageFail() {
        showMessage(R.string.sharelink_copy_error);
    }


    @Override
    public void close() {
        // Unregisters first so that no further activity results reach the presenter, then
        // dismisses the sheet.
        activity.unregisterActivityLifecycleListener(activityLifecycleListener);
        bottomSheet.dismiss();
    }

    @Override
    public void showSendEmailView(String link) {
        // The presenter is told the email was sent right after this call, without waiting for any
        // result.
        IntentBuilder.createEmailIntent(contextWrapper.getContext(), link, getString(R.string.send_mail_title));
        presenter.onEmailSent();
    }

    @Override
    public void showSendLinkByEmailMessageFail() {
        showMessage(R.string.sharelink_sending_error);
    }

    @Override
    public void showSendLinkWithExternalApplicationView(ResolveInfo resolveActivityInfo, String link) {
        // Starts the chosen app with the link as text, then notifies the presenter immediately,
        // without waiting for that app to return.
        activity.startActivity(IntentBuilder.createSendTextIntent(resolveActivityInfo, link));
        presenter.onLinkSent();
    }

    @Override
    public void showSendLinkWithExternalApplicationMessageFail() {
        showMessage(R.string.sharelink_external_application_sending_error);
    }

    @Override
    public void showEditAlbumLinkView(Album album) {
        // Launched for a result with the shared request code, so the edited album comes back
        // through the listener's onActivityResult to presenter.onAlbumEdited.
        Intent intent = EditShareAlbumActivity.createIntent(contextWrapper.getContext(), album);
        activity.startForResultLockSafetyActivity(intent, EDIT_SHARE_ALBUM_REQUEST_CODE);
    }
}
