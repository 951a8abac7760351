// Stand-in for the PDF SDK (com.pdftron), which no registry serves. A plain stand-in written from
// the app's callers: a document's page count is read from its file, its pages are shown as plain
// blank pages; nothing is rendered, edited, annotated or converted beyond what the class says.
package com.pdftron.pdf.controls;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pdftron.common.PDFNetException;
import com.pdftron.pdf.PDFDoc;
import com.pdftron.pdf.PDFViewCtrl;
import com.pdftron.pdf.tools.ToolManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One open document: its file and PDFDoc, and a list of its pages, each a blank page at the
 * list's width. The document counts as modified when its file has other content than when it was
 * opened (the edits of an editor that writes the file).
 */
public class PdfViewCtrlTabFragment2 {

    private final File file;
    private final int tabSource;
    private final PDFViewCtrl pdfViewCtrl = new PDFViewCtrl();
    private final ToolManager toolManager = new ToolManager();
    private final List<ToolManager.QuickMenuListener> quickMenuListeners = new ArrayList<>();
    private PDFDoc pdfDoc;
    private byte[] openedContent;

    PdfViewCtrlTabFragment2(File file, int tabSource) {
        this.file = file;
        this.tabSource = tabSource;
    }

    /**
     * Opens the document; a failure is thrown, and the host reports it.
     */
    RecyclerView open(ViewGroup parent) throws PDFNetException {
        try {
            pdfDoc = new PDFDoc(file.getAbsolutePath());
            openedContent = Files.readAllBytes(file.toPath());
        } catch (IOException | PDFNetException e) {
            pdfDoc = null;
            throw e instanceof PDFNetException ? (PDFNetException) e : new PDFNetException("Can't open " + file, e);
        }
        final RecyclerView pages = new RecyclerView(parent.getContext());
        pages.setLayoutManager(new LinearLayoutManager(parent.getContext()));
        pages.setAdapter(new PagesAdapter(pdfDoc.getPageCount()));
        return pages;
    }

    boolean isDocModifiedAfterOpening() {
        try {
            return openedContent != null && !Arrays.equals(openedContent, Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            return false;
        }
    }

    public boolean isRtlMode() {
        return false;
    }

    /**
     * The stand-in holds no edits of its own, so there is nothing to write back.
     */
    public void save(boolean close, boolean forceSave, boolean skipSpecialFileCheck) {
    }

    public File getFile() {
        return file;
    }

    public int getTabSource() {
        return tabSource;
    }

    public ToolManager getToolManager() {
        return toolManager;
    }

    public PDFDoc getPdfDoc() {
        return pdfDoc;
    }

    public PDFViewCtrl getPDFViewCtrl() {
        return pdfViewCtrl;
    }

    public void addQuickMenuListener(ToolManager.QuickMenuListener listener) {
        quickMenuListeners.add(listener);
    }

    public void removeQuickMenuListener(ToolManager.QuickMenuListener listener) {
        quickMenuListeners.remove(listener);
    }

    private static final class PagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int pageCount;

        PagesAdapter(int pageCount) {
            this.pageCount = pageCount;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            final View page = new View(parent.getContext());
            page.setBackgroundColor(Color.WHITE);
            // An A4 page at the list's width.
            page.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    Math.max(1, parent.getWidth() * 297 / 210)));
            return new RecyclerView.ViewHolder(page) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return pageCount;
        }
    }
}
