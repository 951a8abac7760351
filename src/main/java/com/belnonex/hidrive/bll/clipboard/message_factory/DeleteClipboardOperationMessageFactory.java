/*
 * Builds delete messages. Single-item messages name the file or folder; multi-item messages give a
 * count and are worded for folder-only, file-only or mixed content. Unlike the copy and move
 * factories, the success message for several items reports partial success by joining a success
 * part and an error part. Templates come from StringResourceProvider and display names from
 * IFileInfoDecorator.
 */
package com.belnonex.hidrive.bll.clipboard.message_factory;

import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.bll.clipboard.message_factory.resource_provider.StringResourceProvider;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.dal.decor.IFileInfoDecorator;
import com.belnonex.hidrive.dal.FileInfoCollectionOperations;

import java.util.List;

public class DeleteClipboardOperationMessageFactory implements ClipboardOperationMessageFactory {
    private final StringResourceProvider stringResourceProvider;
    private final IFileInfoDecorator fileInfoDecorator;
    private final FileInfoCollectionOperations fileInfoCollectionOperations;

    @Inject
    public DeleteClipboardOperationMessageFactory(StringResourceProvider stringResourceProvider,
                                                  IFileInfoDecorator fileInfoDecorator,
                                                  FileInfoCollectionOperations fileInfoCollectionOperations) {
        this.stringResourceProvider = stringResourceProvider;
        this.fileInfoDecorator = fileInfoDecorator;
        this.fileInfoCollectionOperations = fileInfoCollectionOperations;
    }

    @Override
    public String createSuccessMessage(List<FileInfo> files, int successfulCommandsCount) {
        if (files.size() == 1) {
            FileInfo file = files.get(0);
            return String.format(
                    stringResourceProvider.getString(getSuccessSingleItemStringResId(file)),
                    fileInfoDecorator.getDisplayName(file));
        } else if (successfulCommandsCount < files.size()) {
            String successMessage = stringResourceProvider.getString(getSuccessMultiItemStringResId(files));
            String errorMessage = stringResourceProvider.getString(R.string.error_multiple_elements_delete_template);
            return String.format(
                    "%s %s",
                    String.format(successMessage, successfulCommandsCount),
                    String.format(errorMessage, files.size() - successfulCommandsCount));

        }
        // Reached when the count is not below the list size. The full size is formatted in rather
        // than the count, so 4 of 4 gives 4, and an empty list lands here with 0.
        String successMessage = stringResourceProvider.getString(getSuccessMultiItemStringResId(files));
        return String.format(successMessage, files.size());
    }

    @Override
    public String createFailMessage(List<FileInfo> files, int failedCommandsCount) {
        // A single item is named whatever the failed count; otherwise the count fills the folders,
        // files or mixed error template.
        if (files.size() == 1) {
            FileInfo file = files.get(0);
            return String.format(
                    stringResourceProvider.getString(getFailSingleItemStringResId(file)),
                    fileInfoDecorator.getDisplayName(file));
        } else {
            return String.format(
                    stringResourceProvider.getString(getFailMultiItemStringResId(files)),
                    failedCommandsCount);
        }
    }

    private int getSuccessSingleItemStringResId(FileInfo file) {
        // Folder and file deletions use different single-item templates.
        return file.isDirectory() ? R.string.success_single_folder_delete_template :
                R.string.success_single_file_delete_template;
    }

    private int getFailSingleItemStringResId(FileInfo file) {
        return file.isDirectory() ? R.string.error_single_folder_delete_template :
                R.string.error_single_file_delete_template;
    }

    private int getSuccessMultiItemStringResId(List<FileInfo> files) {
        int success;
        // Folder-only is checked before file-only, so the mixed template is used only when neither
        // check holds, as with one folder plus two files.
        if (fileInfoCollectionOperations.containsOnlyFolders(files)) {
            success = R.string.success_multiple_folders_delete_template;
        } else if (fileInfoCollectionOperations.containsOnlyFiles(files)) {
            success = R.string.success_multiple_files_delete_template;
        } else {
            success = R.string.success_multiple_elements_delete_template;
        }
        return success;
    }

    private int getFailMultiItemStringResId(List<FileInfo> files) {
        int failed;
        // The same order applies to the error templates used by createFailMessage.
        if (fileInfoCollectionOperations.containsOnlyFolders(files)) {
            failed = R.string.error_multiple_folders_delete_template;
        } else if (fileInfoCollectionOperations.containsOnlyFiles(files)) {
            failed = R.string.error_multiple_files_delete_template;
        } else {
            failed = R.string.error_multiple_elements_delete_template;
        }
        return failed;
    }

}
