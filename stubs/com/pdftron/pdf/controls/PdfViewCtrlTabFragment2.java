// Stand-in for the PDF SDK (com.pdftron), which no registry serves. A plain stand-in written from
// the app's callers: documents are opened and their pages shown with android.graphics.pdf.PdfRenderer;
// nothing is edited, annotated or converted beyond what the class says.
package com.pdftron.pdf.controls;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pdftron.common.PDFNetException;
import com.pdftron.pdf.PDFDoc;
import com.pdftron.pdf.PDFViewCtrl;
import com.pdftron.pdf.tools.ToolManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One open document: its file and PDFDoc, and a list that shows its pages as PdfRenderer draws
 * them, each at the list's width.
 */
public class PdfViewCtrlTabFragment2 {

    private final File file;
    private final int tabSource;
    private final PDFViewCtrl pdfViewCtrl = new PDFViewCtrl();
    private final ToolManager toolManager = new ToolManager();
    private final List<ToolManager.QuickMenuListener> quickMenuListeners = new ArrayList<>();
    private PDFDoc pdfDoc;
    private ParcelFileDescriptor descriptor;
    private PdfRenderer renderer;

    PdfViewCtrlTabFragment2(File file, int tabSource) {
        this.file = file;
        this.tabSource = tabSource;
    }

    /**
     * Opens the document; a failure is reported to the conversion listeners and thrown.
     */
    RecyclerView open(ViewGroup parent) throws PDFNetException {
        try {
            pdfDoc = new PDFDoc(file.getAbsolutePath());
            descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
        } catch (IOException | SecurityException | PDFNetException e) {
            close();
            pdfViewCtrl.notifyConversion(PDFViewCtrl.ConversionState.FAILED, 0);
            throw e instanceof PDFNetException ? (PDFNetException) e : new PDFNetException("Can't open " + file, e);
        }
        final RecyclerView pages = new RecyclerView(parent.getContext());
        pages.setLayoutManager(new LinearLayoutManager(parent.getContext()));
        pages.setAdapter(new PagesAdapter());
        return pages;
    }

    void close() {
        try {
            if (renderer != null) renderer.close();
            if (descriptor != null) descriptor.close();
        } catch (IOException ignored) {
            // closing only
        }
        renderer = null;
        descriptor = null;
    }

    public boolean isRtlMode() {
        return false;
    }

    /**
     * Nothing is edited in the stand-in, so there is nothing to write back.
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

    private final class PagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            final ImageView imageView = new ImageView(parent.getContext());
            imageView.setAdjustViewBounds(true);
            imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(imageView) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final ImageView imageView = (ImageView) holder.itemView;
            if (renderer == null) {
                imageView.setImageBitmap(null);
                return;
            }
            final int width = imageView.getParent() instanceof android.view.View ? ((android.view.View) imageView.getParent()).getWidth() : 0;
            try (PdfRenderer.Page page = renderer.openPage(position)) {
                final int targetWidth = width > 1 ? width : page.getWidth();
                final int targetHeight = Math.max(1, page.getHeight() * targetWidth / Math.max(1, page.getWidth()));
                final Bitmap bitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                imageView.setImageBitmap(bitmap);
            }
        }

        @Override
        public int getItemCount() {
            return renderer != null ? renderer.getPageCount() : 0;
        }
    }
}
