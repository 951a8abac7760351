/*
 * Marker contract that adds no members to IFilesViewModel, typed by parameter T.
 */
package com.belnonex.hidrive.views.entity_view.screen.remote

import com.belnonex.hidrive.core.views.filemanager.entity_view.IFilesViewModel

interface IDefaultRemoteFilesViewModel<T> : IFilesViewModel
