/*
 * Builds the messages shown after a move, with the same structure as the copy factory but move
 * templates. A single item gets a folder or file template filled with the decorator's display
 * name. Any other number of items gets a template picked for folder-only, file-only or mixed
 * content and filled with the success or failure count passed in. Nothing is stored beyond the
 * three injected collaborators.
 */
package com.belnonex.hidrive.bll.clipboard.message_factory;

import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.bll.clipboard.message_factory.resource_provider.StringResourceProvider;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.dal.decor.IFileInfoDecorator;
import com.belnonex.hidrive.dal.FileInfoCollectionOperations;

import java.util.List;

public class MoveClipboardOperationMessageFactory implements ClipboardOperationMessageFactory {

    private final StringResourceProvider stringResourceProvider;
    private final IFileInfoDecorator fileInfoDecorator;
    private final FileInfoCollectionOperations fileInfoCollectionOperations;

    @Inject
    public MoveClipboardOperationMessageFactory(StringResourceProvider stringResourceProvider,
                                                IFileInfoDecorator fileInfoDecorator,
                                                FileInfoCollectionOperations fileInfoCollectionOperations) {
        this.stringResourceProvider = stringResourceProvider;
        this.fileInfoDecorator = fileInfoDecorator;
        this.fileInfoCollectionOperations = fileInfoCollectionOperations;
    }

    @Override
    public String createSuccessMessage(List<FileInfo> files, int successfulCommandsCount) {
        // The count is not used for a single item, so a lone item is named even when the count
        // passed in is 0.
        if (files.size() == 1) {
            FileInfo file = files.get(0);
            return String.format(stringResourceProvider.getString(getSuccessSingleItemStringResId(file)),
                    fileInfoDecorator.getDisplayName(file));
        } else {
            // For example, moving two folders and one file with 3 successes formats the mixed
            // success template with 3.
            return String.format(stringResourceProvider.getString(getSuccessMultiItemStringResId(files)), successfulCommandsCount);
        }
    }

    @Override
    public String createFailMessage(List<FileInfo> files, int failedCommandsCount) {
        if (files.size() == 1) {
            FileInfo file = files.get(0);
            return String.format(stringResourceProvider.getString(getFailSingleItemStringResId(file)),
                    fileInfoDecorator.getDisplayName(file));
        } else {
            // Only the failed count fills the template; successes are not mentioned.
            return String.format(stringResourceProvider.getString(getFailMultiItemStringResId(files)), failedCommandsCount);
        }
    }

    private int getSuccessSingleItemStringResId(FileInfo file) {
        // Folder wording is chosen by isDirectory(); anything else gets the file template.
        return file.isDirectory()
                ? R.string.success_single_folder_move_template
                : R.string.success_single_file_move_template;
    }

    private int getFailSingleItemStringResId(FileInfo file) {
        return file.isDirectory()
                ? R.string.error_single_folder_move_template
                : R.string.error_single_file_move_template;
    }

    private int getSuccessMultiItemStringResId(List<FileInfo> files) {
        int success;
        // Only-folders is tested before only-files, and any list that fails both falls to the
        // elements template.
        if (fileInfoCollectionOperations.containsOnlyFolders(files)) {
            success = R.string.success_multiple_folders_move_template;
        } else if (fileInfoCollectionOperations.containsOnlyFiles(files)) {
            success = R.string.success_multiple_files_move_template;
        } else {
            success = R.string.success_multiple_elements_move_template;
        }
        return success;
    }

    private int getFailMultiItemStringResId(List<FileInfo> files) {
        int failed;
        // Same order as the success template, with the error resources.
        if (fileInfoCollectionOperations.containsOnlyFolders(files)) {
            failed = R.string.error_multiple_folders_move_template;
        } else if (fileInfoCollectionOperations.containsOnlyFiles(files)) {
            failed = R.string.error_multiple_files_move_template;
        } else {
            failed = R.string.error_multiple_elements_move_template;
        }
        return failed;
    }

}
