/*
 * Maps documents to files and keeps their names unique. Every path is rebuilt from the
 * CUSTOM_SDK_FILES_PATH preference, or from the app files dir gallero-sdk when that is empty. A
 * document lives at root/snapping_documents/<documentId>/<name> and its thumbnail at
 * <documentId>/thumbnail, so a preference change moves all later lookups. getUniqueName scans the
 * stored jpg and pdf files and backs both renameDocument and migrateDocuments.
 */
package net.syvodor.snap.persistence;

import static org.apache.commons.io.FileUtils.deleteQuietly;
import static org.apache.commons.io.FileUtils.forceMkdir;
import static org.apache.commons.io.FileUtils.getFile;
import static org.apache.commons.io.FileUtils.moveFileToDirectory;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import net.syvodor.snap.entity.Document;
import net.syvodor.snap.util.FileUtils;
import net.syvodor.snap.util.log.Logger;
import net.syvodor.snap.util.log.LoggerProvider;

import org.apache.commons.io.FilenameUtils;

public class DocumentStoreStrategy {

    public static final String DOCUMENTS_DIR = "snapping_documents";
    public static final String THUMBNAIL_DIR = "thumbnail";
    /**
     * Inserted between the base name and the extension when a migrated file clashes, turning
     * scan.pdf into scan (1).pdf before getUniqueName raises the number further.
     */
    private static final String DUPLICATE_SUFFIX = " (1).";
    /**
     * Path without extension, then the page number in parentheses, then the extension; for example
     * /x/id/report with page 2 and .jpg gives /x/id/report(2).jpg.
     */
    private static final String FILENAME_FORMAT = "%s(%d)%s";

    private final Logger logger = LoggerProvider.getLogger();
    private final Context context;
    private final SharedPreferences preferences;

    @Inject
    public DocumentStoreStrategy(Context context, SharedPreferences preferences) {
        this.context = context;
        this.preferences = preferences;
    }

    /**
     * True only when the directory exists and lists at least one entry. A null, missing or empty
     * directory, or a path for which listFiles returns null, gives false.
     */
    public boolean ensureDocumentDir(File documentDir) {
        if (documentDir != null && documentDir.exists()) {
            File[] files = documentDir.listFiles();
            if (files != null && files.length >= 1) {
                return true;
            }
        }

        return false;
    }

    public File getDocumentsDir() throws IOException {
        String customDirPath = preferences.getString("CUSTOM_SDK_FILES_PATH", "");
        if (!customDirPath.isEmpty()) {
            return FileUtils.getFilesDirOrShowError(customDirPath, DOCUMENTS_DIR);
        } else {
            return FileUtils.getFilesDirOrShowError(FileUtils.getAppFilesDirOrShowError(context, "gallero-sdk").getPath(), DOCUMENTS_DIR);
        }
    }

    public File getDocumentDir(String documentId) throws IOException {
        return getFile(getDocumentsDir(), documentId);
    }

    public void ensureDocumentDirectory(String documentId) throws IOException {
        forceMkdir(getDocumentDir(documentId));
    }

    public File getDocumentFile(String documentId, String documentName) throws IOException {
        return getFile(getDocumentDir(documentId), documentName);
    }

    /**
     * Searches one level only: each entry of the documents dir is listed and only names ending in
     * .jpg or .pdf are kept, so the extensionless thumbnail file is never included.
     */
    public List<File> getDocumentsFiles() throws IOException {
        List<File> files = new ArrayList<>();

        final File[] dirs = getDocumentsDir().listFiles();
        for (File dir : dirs) {
            files.addAll(Arrays.asList(dir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return filename.endsWith(".jpg") || filename.endsWith(".pdf");
                }
            })));
        }

        return files;
    }

    public File getThumbnailFile(String documentId) throws IOException {
        return getFile(getDocumentsDir(), documentId, THUMBNAIL_DIR);
    }

    /**
     * The file is deleted first, then the whole document directory; deleteQuietly removes a
     * directory recursively, so the thumbnail goes too. A failure to resolve the paths is logged,
     * not thrown.
     */
    public void eraseDocument(String documentId, String documentName) {
        try {
            deleteQuietly(getDocumentFile(documentId, documentName));
            deleteQuietly(getDocumentDir(documentId));
        } catch (IOException e) {
            logger.logException(e);
        }
    }

    public void eraseDocumentThumbnail(String documentId) {
        try {
            deleteQuietly(getThumbnailFile(documentId));
        } catch (IOException e) {
            logger.logException(e);
        }
    }

    /**
     * The new name first passes through getUniqueName, so the file on disk may carry a copy
     * number. The result is File.renameTo's, which is false when the move fails.
     */
    public boolean renameDocument(String documentId, String oldName, String newName) throws IOException {
        newName = getUniqueName(newName);
        File newDocumentFile = getDocumentFile(documentId, newName);
        File oldDocumentFile = getDocumentFile(documentId, oldName);

        return oldDocumentFile.renameTo(newDocumentFile);
    }

    /**
     * Appends or increments a " (n)" copy number until no stored document has the same base name.
     */
    public String getUniqueName(String name) {
        int openingBrace;
        int closingBrace;
        Integer copyNumber = 0;
        while (true) {
            String extension = FilenameUtils.getExtension(name);
            String suffix = TextUtils.isEmpty(extension) ? "" : "." + extension;
            String baseName = FilenameUtils.getBaseName(name);
            // Takes the last parentheses of the base name as an existing copy number: "scan (2)"
            // yields copy number 2 and copy base "scan". Text between the parentheses that is not
            // an integer stays part of the name.
            openingBrace = baseName.lastIndexOf("(");
            closingBrace = baseName.lastIndexOf(")");
            String copyBaseName = FilenameUtils.getBaseName(name);
            if (openingBrace >= 0 && closingBrace >= 0 && closingBrace > openingBrace) {
                try {
                    copyNumber = Integer.valueOf(baseName.substring(openingBrace + 1, closingBrace));
                    // A single space before the opening parenthesis is dropped so the rebuilt name
                    // has exactly one; both "scan (2)" and "scan(2)" reduce to "scan".
                    copyBaseName = baseName.substring(0, openingBrace > 0 && baseName.charAt(openingBrace - 1) == ' ' ? openingBrace - 1 : openingBrace);
                } catch (final NumberFormatException nfe) {
                    // ignore
                }
            }
            boolean fileExists = false;
            try {
                // Compares base names only, ignoring extension and folder. With scan.jpg stored,
                // scan.pdf becomes scan (1).pdf, and the loop repeats, so an existing scan (1).jpg
                // pushes it on to scan (2).pdf.
                for (File resultFile : getDocumentsFiles())
                    if (FilenameUtils.getBaseName(resultFile.getName()).equals(baseName)) {
                        copyNumber++;
                        name = copyBaseName + " (" + copyNumber + ")" + suffix;
                        fileExists = true;
                        break;
                    }
            } catch (IOException e) {
                logger.logException(e);
            }
            if (!fileExists) {
                break;
            }
        }
        return name;
    }

    public String getPageImagePath(int pageNumber, Document document) throws IOException {
        File documentFile = getDocumentFile(document.getId(), document.getName());
        return String.format(FILENAME_FORMAT, FilenameUtils.removeExtension(documentFile.getPath()), pageNumber, ".jpg");
    }

    public void migrateDocuments(String parentDir, List<Document> documents) {
        boolean isParentDirSet = !TextUtils.isEmpty(parentDir);
        for (Document document : documents) {
            try {
                String documentName = document.getName();
                String documentId = document.getId();
                File destinationDir = isParentDirSet ? new File(parentDir) : getDocumentDir(documentId);
                File targetFile = getFile(destinationDir, documentName);
                // When the target equals the document's current file there is nothing to move.
                // This is always so when parentDir is empty, since the target then lies in the
                // document's own directory.
                if (targetFile.equals(getDocumentFile(documentId, documentName))) {
                    continue;
                }
                // A clash at the destination is resolved by first renaming the file inside its own
                // directory, for example scan.pdf to scan (1).pdf made unique against the stored
                // documents, so the move below uses the new name.
                if (targetFile.exists()) {
                    String extension = FilenameUtils.getExtension(documentName);
                    String newName = FilenameUtils.getBaseName(documentName) + DUPLICATE_SUFFIX + extension;
                    newName = getUniqueName(newName);
                    renameDocument(documentId, documentName, newName);
                    documentName = newName;
                }
                File oldFile = getDocumentFile(documentId, documentName);
                moveFileToDirectory(oldFile, destinationDir, true);
            } catch (IOException e) {
                logger.logException(e);
            } catch (Throwable ignored) {
                // a document that fails to migrate is skipped
            }
        }
    }
}
