/*
 * Bundles a directory key and file name with an optional file key bundle, so both travel together
 * as one immutable value.
 */
package com.belnonex.hidrive.api.bll.pause_uploading.encryption;

import com.belnonex.hidrive.core.optional.Optional;

public class CompositeHDCryptBundle {
    public final DirKeyFileNameBundle dirKeyFileNameBundle;
    public final Optional<FileKeyBundle> fileKeyBundleOptional;

    /**
     * Keeps both references exactly as given, without null checks.
     */
    public CompositeHDCryptBundle(DirKeyFileNameBundle dirKeyFileNameBundle, Optional<FileKeyBundle> fileKeyBundleOptional) {
        this.dirKeyFileNameBundle = dirKeyFileNameBundle;
        this.fileKeyBundleOptional = fileKeyBundleOptional;
    }
}
