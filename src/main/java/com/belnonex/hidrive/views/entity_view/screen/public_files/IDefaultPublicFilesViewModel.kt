/*
 * Marker contract that adds no members to IFilesViewModel, typed by parameter T.
 */
package com.belnonex.hidrive.views.entity_view.screen.public_files

import com.belnonex.hidrive.core.views.filemanager.entity_view.IFilesViewModel

interface IDefaultPublicFilesViewModel<T> : IFilesViewModel
