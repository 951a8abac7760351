package com.belnonex.hidrive.api.bll.file.transformation.remote_file;

import com.belnonex.hidrive.core.interfaces.actions.Transformation;

/**
 * Gives the transformation of paths below the search root back into local paths.
 */
public class SearchToLocalFilePathTransformationProvider {
    private final String rootSearchPath;

    public SearchToLocalFilePathTransformationProvider(String rootSearchPath) {
        this.rootSearchPath = rootSearchPath;
    }

    public Transformation<String, String> get() {
        return new SearchToLocalFilePathTransformation(rootSearchPath);
    }
}
