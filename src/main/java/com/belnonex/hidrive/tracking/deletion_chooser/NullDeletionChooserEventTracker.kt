/*
 * Implements both tracker hooks with empty bodies, so calling them has no effect.
 */
package com.belnonex.hidrive.tracking.deletion_chooser

class NullDeletionChooserEventTracker : DeletionChooserEventTracker {
    override fun delete() {}
    override fun unshare() {}
}
