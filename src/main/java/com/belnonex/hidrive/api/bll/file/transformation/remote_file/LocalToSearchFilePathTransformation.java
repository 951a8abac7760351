/*
 * Turns a local path into a search path by putting rootSearchPath in front of the first ROOT.
 */
package com.belnonex.hidrive.api.bll.file.transformation.remote_file;

import com.sellalin.zuzik.navigationview.file.PathUtils;
import com.belnonex.hidrive.core.interfaces.actions.Transformation;

public class LocalToSearchFilePathTransformation implements Transformation<String, String> {

    private final String rootSearchPath;

    public LocalToSearchFilePathTransformation(String rootSearchPath) {
        this.rootSearchPath = rootSearchPath;
    }

    @Override
    public String transform(String input) {
        // ROOT is read as a regular expression, and the replacement treats backslashes and dollar
        // signs specially.
        return input.replaceFirst(PathUtils.ROOT, rootSearchPath + PathUtils.ROOT);
    }
}
