package com.belnonex.hidrive.api.bll.file.transformation.remote_file;

import com.belnonex.hidrive.core.interfaces.actions.Transformation;

/**
 * Gives the transformation of local paths of the search screen into paths below the search root.
 */
public class LocalToSearchFilePathTransformationProvider {
    private final String rootSearchPath;

    public LocalToSearchFilePathTransformationProvider(String rootSearchPath) {
        this.rootSearchPath = rootSearchPath;
    }

    public Transformation<String, String> get() {
        return new LocalToSearchFilePathTransformation(rootSearchPath);
    }
}
