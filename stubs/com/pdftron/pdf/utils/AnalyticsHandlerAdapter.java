// Stand-in for the PDF SDK (com.pdftron), which no registry serves. A plain stand-in written from
// the app's callers: a document's page count is read from its file, its pages are shown as plain
// blank pages; nothing is rendered, edited, annotated or converted beyond what the class says.
package com.pdftron.pdf.utils;

import android.util.Log;

/**
 * Where the SDK reports exceptions; the stand-in writes them to the log only.
 */
public class AnalyticsHandlerAdapter {
    private static final AnalyticsHandlerAdapter INSTANCE = new AnalyticsHandlerAdapter();

    public static AnalyticsHandlerAdapter getInstance() {
        return INSTANCE;
    }

    public void sendException(Exception exception) {
        Log.w("AnalyticsHandlerAdapter", exception);
    }
}
