/*
 * Declares IAlbumImagesViewModel as an IFilesViewModel subtype adding no members.
 */
package com.belnonex.hidrive.views.entity_view.screen.album_image

import com.belnonex.hidrive.core.views.filemanager.entity_view.IFilesViewModel

interface IAlbumImagesViewModel<in T> : IFilesViewModel
