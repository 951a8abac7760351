// Stand-in for the PDF SDK (com.pdftron), which no registry serves. A plain stand-in written from
// the app's callers: a document's page count is read from its file, its pages are shown as plain
// blank pages; nothing is rendered, edited, annotated or converted beyond what the class says.
package com.pdftron.pdf;

import com.pdftron.common.PDFNetException;
import com.pdftron.sdf.SDFDoc;
import com.pdftron.sdf.SecurityHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A PDF file, or a new document that Convert fills with pages. Opening reads the file: its pages
 * are its page objects (/Type /Page), and a trailer naming /Encrypt makes it encrypted.
 */
public class PDFDoc {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    private final File file;
    private final boolean encrypted;
    private final int pageCount;
    /** The page sizes of a new document, or null for an opened file. */
    List<int[]> newPages;

    public PDFDoc() {
        this.file = null;
        this.encrypted = false;
        this.pageCount = 0;
        this.newPages = new ArrayList<>();
    }

    public PDFDoc(String path) throws PDFNetException {
        this.file = new File(path);
        final String text;
        try {
            text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        } catch (IOException e) {
            throw new PDFNetException("Can't open " + path, e);
        }
        if (!text.startsWith("%PDF-")) {
            throw new PDFNetException("Not a PDF: " + path);
        }
        int pages = 0;
        for (Matcher matcher = PAGE.matcher(text); matcher.find(); ) {
            pages++;
        }
        this.pageCount = pages;
        this.encrypted = text.contains("/Encrypt");
    }

    public int getPageCount() {
        return newPages != null ? newPages.size() : pageCount;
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

    /** Nothing native is held here, so closing only ends the app's use of the document. */
    public void close() {
    }

    /**
     * Writes the document to path: the blank pages made by Convert, or a copy of the opened file
     * (the same path leaves it as it is). The mode and the progress monitor are not used.
     */
    public void save(String path, SDFDoc.SaveMode mode, Object progressMonitor) throws PDFNetException {
        try {
            if (newPages != null) {
                try (OutputStream out = new FileOutputStream(path)) {
                    out.write(write(newPages));
                }
                newPages = null;
            } else if (!new File(path).getCanonicalPath().equals(file.getCanonicalPath())) {
                Files.copy(file.toPath(), new File(path).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            throw new PDFNetException("Can't save " + path, e);
        }
    }

    /** A PDF file of blank pages of the given sizes. */
    private static byte[] write(List<int[]> pages) {
        final List<String> objects = new ArrayList<>();
        final StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages.size(); i++) {
            kids.append(i + 3).append(" 0 R ");
        }
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages.size() + " >>");
        for (int[] size : pages) {
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + size[0] + " " + size[1] + "] >>");
        }
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final StringBuilder xref = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        append(out, "%PDF-1.4\n");
        for (int i = 0; i < objects.size(); i++) {
            xref.append(String.format(java.util.Locale.ROOT, "%010d 00000 n \n", out.size()));
            append(out, (i + 1) + " 0 obj\n" + objects.get(i) + "\nendobj\n");
        }
        final int xrefOffset = out.size();
        append(out, xref + "trailer\n<< /Size " + (objects.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + xrefOffset + "\n%%EOF\n");
        return out.toByteArray();
    }

    private static void append(ByteArrayOutputStream out, String text) {
        final byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
        out.write(bytes, 0, bytes.length);
    }
}
