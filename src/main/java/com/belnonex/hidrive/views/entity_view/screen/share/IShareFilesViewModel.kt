package com.belnonex.hidrive.views.entity_view.screen.share

import com.belnonex.hidrive.core.views.filemanager.entity_view.IFilesViewModel

/**
 * The model of the share links screen; T is the type of its items.
 */
interface IShareFilesViewModel<in T> : IFilesViewModel
