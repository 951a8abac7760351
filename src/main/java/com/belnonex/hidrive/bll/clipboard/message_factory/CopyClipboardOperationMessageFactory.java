/*
 * Builds the messages shown after a copy, using string resources. A single item gets a folder or
 * file template filled with its display name from IFileInfoDecorator. Several items get a template
 * chosen by whether the list holds only folders, only files or a mix, and that template is filled
 * with a count. The three collaborators arrive by constructor injection and are never reassigned.
 */
package com.belnonex.hidrive.bll.clipboard.message_factory;

import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.bll.clipboard.message_factory.resource_provider.StringResourceProvider;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.dal.decor.IFileInfoDecorator;
import com.belnonex.hidrive.dal.FileInfoCollectionOperations;

import java.util.List;

public class CopyClipboardOperationMessageFactory implements ClipboardOperationMessageFactory {

    private final StringResourceProvider stringResourceProvider;
    private final IFileInfoDecorator fileInfoDecorator;
    private final FileInfoCollectionOperations fileInfoCollectionOperations;

    @Inject
    public CopyClipboardOperationMessageFactory(StringResourceProvider stringResourceProvider,
                                                IFileInfoDecorator fileInfoDecorator,
                                                FileInfoCollectionOperations fileInfoCollectionOperations) {
        this.stringResourceProvider = stringResourceProvider;
        this.fileInfoDecorator = fileInfoDecorator;
        this.fileInfoCollectionOperations = fileInfoCollectionOperations;
    }

    @Override
    public String createSuccessMessage(List<FileInfo> files, int successfulCommandsCount) {
        // Exactly one item is named and the count is ignored. Any other size, including zero, uses
        // the count template: for example, two files with 2 successes format the files-only
        // template with 2.
        if (files.size() == 1) {
            FileInfo file = files.get(0);
            return String.format(stringResourceProvider.getString(getSuccessSingleItemStringResId(file)),
                    fileInfoDecorator.getDisplayName(file));
        } else {
            return String.format(stringResourceProvider.getString(getSuccessMultiItemStringResId(files)), successfulCommandsCount);
        }
    }

    @Override
    public String createFailMessage(List<FileInfo> files, int failedCommandsCount) {
        // Same split as the success message, but the multi-item text carries the failed count:
        // three folders with 1 failure format the folders-only error template with 1.
        if (files.size() == 1) {
            FileInfo file = files.get(0);
            return String.format(stringResourceProvider.getString(getFailSingleItemStringResId(file)),
                    fileInfoDecorator.getDisplayName(file));
        } else {
            return String.format(stringResourceProvider.getString(getFailMultiItemStringResId(files)), failedCommandsCount);
        }
    }

    private int getSuccessMultiItemStringResId(List<FileInfo> files) {
        int success;
        // Only-folders is tested before only-files, so a list that passes both checks gets the
        // folders template; only a list that fails both reaches the elements template.
        if (fileInfoCollectionOperations.containsOnlyFolders(files)) {
            success = R.string.success_multiple_folders_copy_template;
        } else if (fileInfoCollectionOperations.containsOnlyFiles(files)) {
            success = R.string.success_multiple_files_copy_template;
        } else {
            success = R.string.success_multiple_elements_copy_template;
        }
        return success;
    }

    private int getFailMultiItemStringResId(List<FileInfo> files) {
        int failed;
        if (fileInfoCollectionOperations.containsOnlyFolders(files)) {
            failed = R.string.error_multiple_folders_copy_template;
        } else if (fileInfoCollectionOperations.containsOnlyFiles(files)) {
            failed = R.string.error_multiple_files_copy_template;
        } else {
            failed = R.string.error_multiple_elements_copy_template;
        }
        return failed;
    }

    private int getSuccessSingleItemStringResId(FileInfo file) {
        // Directories and plain files use separate templates, and both take the display name.
        return file.isDirectory() ? R.string.success_single_folder_copy_template :
                R.string.success_single_file_copy_template;
    }

    private int getFailSingleItemStringResId(FileInfo file) {
        // The same folder-or-file choice as for success, with the error resources.
        return file.isDirectory() ? R.string.error_single_folder_copy_template :
                R.string.error_single_file_copy_template;
    }
}
