/*
 * Pairs a help-and-feedback view, which lists items and opens a web page or an email, with a
 * presenter driven by lifecycle and item clicks.
 */
package com.belnonex.hidrive.views.help_and_feedback;

import java.util.List;

public interface HelpAndFeedBack {
    interface View {
        void setItems(List<HelpAndFeedBackInfo> items);

        void showWebView(String title, String url);

        void sendEmail(String email, String subject);
    }

    interface Presenter {
        void onViewStarted();
        void onViewStopped();

        void onItemClicked(HelpAndFeedBackInfo helpAndFeedBackInfo);
    }
}
