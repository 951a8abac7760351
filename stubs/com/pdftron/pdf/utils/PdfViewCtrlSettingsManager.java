// Stand-in for the PDF SDK (com.pdftron), which no registry serves. A plain stand-in written from
// the app's callers: a document's page count is read from its file, its pages are shown as plain
// blank pages; nothing is rendered, edited, annotated or converted beyond what the class says.
package com.pdftron.pdf.utils;

import android.content.Context;
import android.preference.PreferenceManager;

import com.pdftron.pdf.dialog.annotlist.AnnotationListSortOrder;

public final class PdfViewCtrlSettingsManager {
    private static final String KEY_ANNOT_LIST_SORT_ORDER = "pdftron_annot_list_sort_order";

    private PdfViewCtrlSettingsManager() {
    }

    /**
     * The stored sort order of the annotation list, as its ordinal, or the default's.
     */
    public static int getAnnotListSortOrder(Context context, AnnotationListSortOrder defaultOrder) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_ANNOT_LIST_SORT_ORDER, defaultOrder.ordinal());
    }
}
