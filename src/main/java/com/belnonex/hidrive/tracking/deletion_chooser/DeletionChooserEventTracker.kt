/*
 * Defines two no-argument tracking hooks, delete and unshare, with no return value.
 */
package com.belnonex.hidrive.tracking.deletion_chooser

interface DeletionChooserEventTracker {
    fun delete()
    fun unshare()
}
