// Stand-in for the PDF SDK (com.pdftron), which no registry serves. A plain stand-in written from
// the app's callers: a document's page count is read from its file, its pages are shown as plain
// blank pages; nothing is rendered, edited, annotated or converted beyond what the class says.
package com.pdftron.pdf;

import java.util.ArrayList;
import java.util.List;

/**
 * The document view of a tab; it tells its conversion listeners when a document can't be shown.
 */
public class PDFViewCtrl {

    public enum ConversionState {
        PROGRESS, FINISHED, FAILED
    }

    public interface UniversalDocumentConversionListener {
        void onConversionEvent(ConversionState state, int totalPagesConverted);
    }

    private final List<UniversalDocumentConversionListener> listeners = new ArrayList<>();

    public void addUniversalDocumentConversionListener(UniversalDocumentConversionListener listener) {
        listeners.add(listener);
    }

    public void removeUniversalDocumentConversionListener(UniversalDocumentConversionListener listener) {
        listeners.remove(listener);
    }

    public void notifyConversion(ConversionState state, int pages) {
        for (UniversalDocumentConversionListener listener : new ArrayList<>(listeners)) {
            listener.onConversionEvent(state, pages);
        }
    }
}
