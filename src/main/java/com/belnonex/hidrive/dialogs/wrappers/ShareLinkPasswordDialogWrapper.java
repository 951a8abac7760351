/*
 * Asks the user for a share-link password in a non-cancelable dialog and reports the result
 * through two callbacks. A custom ShareLinkPasswordDialogView reports whether its input is valid,
 * and that flag turns the OK button on or off. Pressing OK re-checks the password with
 * FileUtils.isValidName before passing it on. Each button press and each show-password action is
 * tracked against the SHARE_PASSWORD page.
 */
package com.belnonex.hidrive.dialogs.wrappers;

import android.content.Context;

import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.dialogs.stylized.localized.StringResLocalizedStrategy;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;
import com.belnonex.hidrive.core.ui.stylized.ICustomFonts;
import com.belnonex.hidrive.core.ui.stylized.dialog.StylizedDialog;
import com.belnonex.hidrive.core.utils.FileUtils;
import com.belnonex.hidrive.tracking.TrackingEvent;
import com.belnonex.hidrive.tracking.TrackingPage;
import com.belnonex.hidrive.tracking.interfaces.EventTracker;
import com.belnonex.hidrive.views.share_edit.ShareLinkPasswordDialogView;

import roboguice.RoboGuice;

public class ShareLinkPasswordDialogWrapper {

    private final StylizedDialog<ShareLinkPasswordDialogView> dialog;
    private final ParamAction<String> onPositiveClick;
    private final Action onNegativeClick;

    @Inject
    private ICustomFonts customFonts;
    @Inject
    private EventTracker<TrackingPage, TrackingEvent> tracker;

    public ShareLinkPasswordDialogWrapper(Context context, ParamAction<String> onPositiveClick, Action onNegativeClick) {
        // Injection comes first because createDialog reads customFonts for the typeface.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        this.onPositiveClick = onPositiveClick;
        this.onNegativeClick = onNegativeClick;

        dialog = createDialog(context);
    }

    public final void show() {
        dialog.show();
    }

    private StylizedDialog<ShareLinkPasswordDialogView> createDialog(Context context) {
        return StylizedDialog.<ShareLinkPasswordDialogView>newBuilder()
                .setTitle(new StringResLocalizedStrategy(context, R.string.password))
                .setPositiveButton(new StringResLocalizedStrategy(context, R.string.ok_btn_title), false, dialog -> {
                    // If the password fails isValidName, nothing happens: no callback, no tracking
                    // and no dismiss, so the dialog stays open.
                    String password = this.dialog.getCustomView().getPassword();
                    if (FileUtils.isValidName(password)) {
                        // The caller receives the password before the OK event is tracked and the
                        // dialog closes.
                        onPositiveClick.execute(password);
                        trackEvent(new TrackingEvent.OK());
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(new StringResLocalizedStrategy(context, R.string.cancel), dialog -> {
                    // The cancel callback runs before tracking and dismissal, mirroring the OK
                    // path.
                    onNegativeClick.execute();
                    trackEvent(new TrackingEvent.CANCEL());
                    dialog.dismiss();
                })
                .setButtonsTextColor(R.color.dialog_edit_text_line_color)
                .setTypeface(customFonts.getMainRegularFont())
                .setShowKeyboard(true)
                .setCustomView(() -> createDialogView(context))
                .setCancelable(false)
                .build(context);
    }

    private ShareLinkPasswordDialogView createDialogView(Context context) {
        ShareLinkPasswordDialogView dialogView = new ShareLinkPasswordDialogView(context);
        // Each validity change from the view enables or disables the OK button of the stored
        // dialog, so the button follows the current input.
        dialogView.setPasswordChangeListener(isValid -> dialog.setPositiveButtonEnabled(isValid));
        dialogView.setShowPasswordListener(() -> trackEvent(new TrackingEvent.SHOW_PASSWORD()));
        return dialogView;
    }

    private void trackEvent(TrackingEvent event) {
        // A new SHARE_PASSWORD page object is created for every tracked event.
        tracker.trackAction(new TrackingPage.SHARE_PASSWORD(), event);
    }

}
