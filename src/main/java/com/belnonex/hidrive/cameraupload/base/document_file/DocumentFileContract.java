/*
 * Declares the read-only view that camera upload works with: a document's uri, metadata, parent
 * link and mHash.
 */
package com.belnonex.hidrive.cameraupload.base.document_file;

import android.net.Uri;

public interface DocumentFileContract {

    Uri getUri();

    String getName();

    String getType();

    boolean isDirectory();

    boolean isFile();

    long lastModified();

    long length();

    boolean exists();

    DocumentFileContract getParentFile();

    String mHash();
}
