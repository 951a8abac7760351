/*
 * Marks view models that serve the local download screen.
 */
package com.belnonex.hidrive.views.entity_view.screen.local_download

import com.belnonex.hidrive.core.views.filemanager.entity_view.IFilesViewModel

interface IDownloadLocalFilesViewModel<T>: IFilesViewModel
