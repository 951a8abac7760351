/*
 * Extends IFilesViewModel under type parameter T without declaring any further members.
 */
package com.belnonex.hidrive.views.entity_view.screen.remote_picker

import com.belnonex.hidrive.core.views.filemanager.entity_view.IFilesViewModel

interface IDefaultRemotePickerFilesViewModel<T> : IFilesViewModel
