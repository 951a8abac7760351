// Stand-in for the PDF SDK (com.pdftron), which no registry serves. A plain stand-in written from
// the app's callers: a document's page count is read from its file, its pages are shown as plain
// blank pages; nothing is rendered, edited, annotated or converted beyond what the class says.
package com.pdftron.pdf.tools;

import com.pdftron.pdf.Annot;

/**
 * The editing tools of a tab. The stand-in edits nothing, so its documents are read only.
 */
public class ToolManager {

    public enum ToolMode {
        SOUND_CREATE, RUBBER_STAMPER, SIGNATURE, FORM_SIGNATURE_CREATE, FILE_ATTACHMENT_CREATE
    }

    public interface QuickMenuListener {
        boolean onShowQuickMenu(QuickMenu menu, Annot annot);

        boolean onQuickMenuClicked(QuickMenuItem menuItem);

        void onQuickMenuShown();

        void onQuickMenuDismissed();
    }

    public boolean isReadOnly() {
        return true;
    }
}
