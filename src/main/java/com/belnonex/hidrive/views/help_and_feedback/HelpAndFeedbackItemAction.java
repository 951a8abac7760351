/*
 * Enumerates three item actions: showing a web view, sending an email, or nothing.
 */
package com.belnonex.hidrive.views.help_and_feedback;

public enum HelpAndFeedbackItemAction {
    SHOW_WEB_VIEW,
    SEND_EMAIL,
    NOTHING
}
