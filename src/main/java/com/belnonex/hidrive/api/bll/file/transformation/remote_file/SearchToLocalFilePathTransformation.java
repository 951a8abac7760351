/*
 * Undoes the search-path mapping by removing the first occurrence of rootSearchPath from a path.
 */
package com.belnonex.hidrive.api.bll.file.transformation.remote_file;

import com.belnonex.hidrive.core.interfaces.actions.Transformation;

import java.util.regex.Pattern;

public class SearchToLocalFilePathTransformation implements Transformation<String, String> {

    private final String rootSearchPath;

    public SearchToLocalFilePathTransformation(String rootSearchPath) {
        this.rootSearchPath = rootSearchPath;
    }

    @Override
    public String transform(String input) {
        // Pattern.quote makes rootSearchPath match literally, but the match may be anywhere in the
        // input.
        return input.replaceFirst(Pattern.quote(rootSearchPath), "");
    }
}
