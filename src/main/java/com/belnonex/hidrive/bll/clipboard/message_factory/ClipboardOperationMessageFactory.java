/*
 * Defines a contract for building success and failure message strings from a list of files and an
 * operation count.
 */
package com.belnonex.hidrive.bll.clipboard.message_factory;

import com.belnonex.hidrive.core.api.dal.FileInfo;

import java.util.List;

public interface ClipboardOperationMessageFactory {
    String createSuccessMessage(List<FileInfo> files, int operationsCount);

    String createFailMessage(List<FileInfo> files, int operationsCount);
}
