/*
 * Album view-model contract: IFilesViewModel plus an item type parameter.
 */
package com.belnonex.hidrive.views.entity_view.screen.album

import com.belnonex.hidrive.core.views.filemanager.entity_view.IFilesViewModel

internal interface IAlbumsViewModel<T> : IFilesViewModel
