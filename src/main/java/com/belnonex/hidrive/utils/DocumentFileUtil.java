package com.belnonex.hidrive.utils;

import androidx.documentfile.provider.DocumentFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for folders of the storage access framework.
 */
public final class DocumentFileUtil {

    private DocumentFileUtil() {
    }

    /**
     * @return those of {@code files} that lie inside {@code folder}, at any depth
     */
    public static List<DocumentFile> getFilesPresentedAtFolder(DocumentFile folder, List<DocumentFile> files) {
        List<DocumentFile> result = new ArrayList<>();
        String folderId = folder.getUri().getLastPathSegment();
        if (folderId == null) {
            return result;
        }
        for (DocumentFile file : files) {
            String fileId = file.getUri().getLastPathSegment();
            if (fileId != null && UriPathUtils.firstPathIsSubfolderOfSecond(fileId, folderId)) {
                result.add(file);
            }
        }
        return result;
    }
}
