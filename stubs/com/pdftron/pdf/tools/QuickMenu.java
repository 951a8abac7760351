// Stand-in for the PDF SDK (com.pdftron), which no registry serves. A plain stand-in written from
// the app's callers: a document's page count is read from its file, its pages are shown as plain
// blank pages; nothing is rendered, edited, annotated or converted beyond what the class says.
package com.pdftron.pdf.tools;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu shown over a selected annotation; the stand-in shows none, so it starts empty.
 */
public class QuickMenu {
    private final List<QuickMenuItem> entries = new ArrayList<>();

    public void removeMenuEntries(List<QuickMenuItem> items) {
        for (QuickMenuItem item : items) {
            for (int i = entries.size() - 1; i >= 0; i--) {
                if (entries.get(i).getItemId() == item.getItemId()) {
                    entries.remove(i);
                }
            }
        }
    }
}
