/*
 * Supplies an upload's input stream on demand, along with its length.
 */
package com.belnonex.hidrive.api.bll.pause_uploading;

import java.io.InputStream;

public interface InputStreamCreator {
    InputStream createInputStream();

    long getStreamLength();
}
