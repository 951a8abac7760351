/*
 * Presenter for the help-and-feedback screen: it builds the fixed list of entries when the view
 * starts and turns an entry tap into a view call. Each entry carries an item kind used for
 * tracking, a title, a subtitle, a URL and an action. onItemClicked switches on the action.
 * SHOW_WEB_VIEW opens the entry's URL under its title, SEND_EMAIL asks the view to compose a mail
 * with the configured address and subject, and NOTHING does nothing.
 */
package com.belnonex.hidrive.views.help_and_feedback;

import android.content.Context;
import android.content.ContextWrapper;

import androidx.annotation.StringRes;

import com.belnonex.hidrive.R;

import java.util.Arrays;
import java.util.List;

public class HelpAndFeedBackPresenter implements HelpAndFeedBack.Presenter {

    private final Context context;
    private final HelpAndFeedBack.View view;

    public HelpAndFeedBackPresenter(Context context, HelpAndFeedBack.View view) {
        // Only the application context is kept, so the presenter does not keep a reference to the
        // activity context it was given.
        ContextWrapper cw = new ContextWrapper(context);
        this.context = cw.getApplicationContext();
        this.view = view;
    }

    @Override
    public void onViewStarted() {
        // The entries are rebuilt on every start. Only the version entry has a subtitle, so only
        // its row shows one, and only the three web-view entries carry a URL.
        List<HelpAndFeedBackInfo> itemsInfo = Arrays.asList(
                new HelpAndFeedBackInfo(HelpAndFeedBackItem.HELP, context.getString(R.string.help_and_contact), "",
                        getString(R.string.config_key_url_help), HelpAndFeedbackItemAction.SHOW_WEB_VIEW),
                new HelpAndFeedBackInfo(HelpAndFeedBackItem.SEND_FEEDBACK, context.getString(R.string.feedback_title),
                        "", "", HelpAndFeedbackItemAction.SEND_EMAIL),
                new HelpAndFeedBackInfo(HelpAndFeedBackItem.OPEN_SOURCE_LICENSE, context.getString(R.string.open_source_licence_title),
                        "", getString(R.string.config_key_url_licence), HelpAndFeedbackItemAction.SHOW_WEB_VIEW),
                new HelpAndFeedBackInfo(HelpAndFeedBackItem.IMPRINT, context.getString(R.string.imprint_title),
                        "", getString(R.string.config_key_url_imprint), HelpAndFeedbackItemAction.SHOW_WEB_VIEW),
                new HelpAndFeedBackInfo(HelpAndFeedBackItem.APPLICATION_VERSION, context.getString(R.string.app_version_title),
                        "4.11.2", "", HelpAndFeedbackItemAction.NOTHING)
        );

        view.setItems(itemsInfo);
    }

    @Override
    public void onViewStopped() {

    }

    @Override
    public void onItemClicked(HelpAndFeedBackInfo itemInfo) {
        switch (itemInfo.action) {
            case SHOW_WEB_VIEW:
                view.showWebView(itemInfo.title, itemInfo.url);
                break;
            case SEND_EMAIL:
                view.sendEmail(getString(R.string.config_key_help_and_feedback_mail_to),
                        getString(R.string.config_key_help_and_feedback_mail_subject));
                break;
        }
    }

    private String getString(@StringRes int resId) {
        return context.getString(resId);
    }
}
