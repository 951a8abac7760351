// Stand-in for the PDF SDK (com.pdftron), which no registry serves. A plain stand-in written from
// the app's callers: documents are opened and their pages shown with android.graphics.pdf.PdfRenderer;
// nothing is edited, annotated or converted beyond what the class says.
package com.pdftron.pdf.tools;

import android.content.Context;

public class QuickMenuItem {
    private final int itemId;

    public QuickMenuItem(Context context, int itemId, int displayMode) {
        this.itemId = itemId;
    }

    public int getItemId() {
        return itemId;
    }
}
