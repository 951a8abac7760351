// Stand-in for the PDF SDK (com.pdftron), which no registry serves. A plain stand-in written from
// the app's callers: documents are opened and their pages shown with android.graphics.pdf.PdfRenderer;
// nothing is edited, annotated or converted beyond what the class says.
package com.pdftron.pdf;

import android.graphics.pdf.PdfDocument;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import com.pdftron.common.PDFNetException;
import com.pdftron.sdf.SDFDoc;
import com.pdftron.sdf.SecurityHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A PDF file, or a new document that Convert fills with pages. Opening reads the page count with
 * PdfRenderer; a document PdfRenderer refuses for its password counts as encrypted.
 */
public class PDFDoc {
    private final File file;
    private final boolean encrypted;
    private final int pageCount;
    PdfDocument newDocument;

    public PDFDoc() {
        this.file = null;
        this.encrypted = false;
        this.pageCount = 0;
        this.newDocument = new PdfDocument();
    }

    public PDFDoc(String path) throws PDFNetException {
        this.file = new File(path);
        boolean encrypted = false;
        int pageCount = 0;
        try (ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(descriptor)) {
            pageCount = renderer.getPageCount();
        } catch (SecurityException e) {
            encrypted = true;
        } catch (IOException e) {
            throw new PDFNetException("Can't open " + path, e);
        }
        this.encrypted = encrypted;
        this.pageCount = pageCount;
    }

    public int getPageCount() {
        return newDocument != null ? newDocument.getPages().size() : pageCount;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    /**
     * Opens without a password: true unless the document needs one.
     */
    public boolean initSecurityHandler() {
        return !encrypted;
    }

    /**
     * The stand-in can't decrypt, so a password can't be checked: false for an encrypted document.
     */
    public boolean initStdSecurityHandler(String userPassword) {
        return !encrypted;
    }

    public SecurityHandler getSecurityHandler() {
        return encrypted ? new SecurityHandler(null) : null;
    }

    /**
     * Writes the document to path: the pages made by Convert, or a copy of the opened file (the
     * same path leaves it as it is). The mode and the progress monitor are not used.
     */
    public void save(String path, SDFDoc.SaveMode mode, Object progressMonitor) throws PDFNetException {
        try {
            if (newDocument != null) {
                try (OutputStream out = new FileOutputStream(path)) {
                    newDocument.writeTo(out);
                }
                newDocument.close();
                newDocument = null;
            } else if (!new File(path).getCanonicalPath().equals(file.getCanonicalPath())) {
                try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(path)) {
                    final byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
            }
        } catch (IOException e) {
            throw new PDFNetException("Can't save " + path, e);
        }
    }
}
