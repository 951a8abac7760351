// Stand-in for the PDF SDK (com.pdftron), which no registry serves. A plain stand-in written from
// the app's callers: a document's page count is read from its file, its pages are shown as plain
// blank pages; nothing is rendered, edited, annotated or converted beyond what the class says.
package com.pdftron.pdf.utils;

import android.content.Context;
import android.widget.Toast;

public final class CommonToast {
    private CommonToast() {
    }

    public static void showText(Context context, int textResId, int duration) {
        Toast.makeText(context, textResId, duration).show();
    }
}
