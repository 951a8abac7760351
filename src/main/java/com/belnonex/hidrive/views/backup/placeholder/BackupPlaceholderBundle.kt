/*
 * Carries the texts and button callbacks that a placeholder fragment renders; a null button title
 * hides that button.
 */
package com.belnonex.hidrive.views.backup.placeholder

class BackupPlaceholderBundle(
        val title: String?,
        val description: String?,
        val positiveViewTitle: String?,
        val negativeViewTitle: String?,
        val positiveViewClick: () -> Unit = {},
        val negativeViewClick: () -> Unit = {}
)
