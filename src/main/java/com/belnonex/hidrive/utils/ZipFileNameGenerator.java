/*
 * Builds the target File for a zip archive inside a parent folder, named after the application and
 * the source file's name. RoboGuice injects the application name provider during construction.
 */
package com.belnonex.hidrive.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.inject.Inject;
import com.belnonex.hidrive.core.utils.FileUtils;

import java.io.File;

import roboguice.RoboGuice;

public class ZipFileNameGenerator {
    @Inject
    private ApplicationNameProvider applicationNameProvider;
    private final Context context;

    public ZipFileNameGenerator(@NonNull Context context) {
        // applicationNameProvider stays null until this injection runs, and generate depends on
        // it.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        this.context = context;
    }

    public File generate(String parentPath, String fullFilePath) {
        // Takes the text after the last separator; with no separator, lastIndexOf gives -1 and the
        // whole path is used. For example, "/a/photos" gives "photos" and the name "<app>-photos".
        String fileName = fullFilePath.substring(fullFilePath.lastIndexOf(File.separator) + 1);
        String noConflictFileName = String.format("%s-%s", context.getString(applicationNameProvider.getApplicationNameResId()),
                fileName);
        // FileUtils.generateFileName gets the folder, the base name and the "zip" extension. Its
        // result is used directly as the path of the returned File.
        noConflictFileName = FileUtils.generateFileName(parentPath, noConflictFileName, "zip");
        return new File(noConflictFileName);
    }
}
