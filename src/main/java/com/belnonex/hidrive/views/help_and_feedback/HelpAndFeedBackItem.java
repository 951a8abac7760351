/*
 * The kinds of entries the help-and-feedback list can show.
 */
package com.belnonex.hidrive.views.help_and_feedback;

public enum HelpAndFeedBackItem {
    HELP,
    SEND_FEEDBACK,
    OPEN_SOURCE_LICENSE,
    IMPRINT,
    APPLICATION_VERSION
}
