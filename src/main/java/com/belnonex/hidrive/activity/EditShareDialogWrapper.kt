/*
 * Shows an edit-share-link dialog for one file over an activity and keeps at most one such dialog
 * open at a time. show dismisses any dialog still held before building a new one, and hide
 * dismisses and forgets it, so hide can be called repeatedly. createDialog builds a full-screen
 * dialog on screens that are not large and a plain dialog on large ones, and both get the same
 * content view.
 */
package com.belnonex.hidrive.activity

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.Window
import android.view.WindowManager

import com.belnonex.hidrive.R
import com.belnonex.hidrive.core.api.dal.FileInfo
import com.belnonex.hidrive.core.utils.ScreenConfiguration
import com.belnonex.hidrive.core.views.view_wrappers.WindowWrapper
import com.belnonex.hidrive.views.share_edit.EditShareLinkDialogView
import com.belnonex.hidrive.views.share_edit.EditShareLinkViewListener

class EditShareDialogWrapper(private val activity: Activity) {

  /**
   * Null whenever no dialog is showing; set only by show and cleared by hide.
   */
  private var editShareDialog: Dialog? = null

  fun show(fileInfo: FileInfo, editShareLinkViewListener: EditShareLinkViewListener) {
    // Without this step, a second show would replace the reference and leave the earlier dialog on
    // screen with nothing left to dismiss it.
    if (editShareDialog != null) {
      hide()
    }
    editShareDialog = createDialog(activity, fileInfo, editShareLinkViewListener)
    editShareDialog!!.show()
  }

  fun hide() {
    editShareDialog?.dismiss()
    editShareDialog = null
  }

  private fun createDialog(activity: Activity, fileInfo: FileInfo, listener: EditShareLinkViewListener): Dialog {
    val context = activity
    val dialog: Dialog
    // Screens that are not large get a full-screen themed dialog; large screens fall through to a
    // default-sized dialog.
    if (!ScreenConfiguration().large(context)) {
      dialog = Dialog(
        context,
        android.R.style.Theme_Black_NoTitleBar_Fullscreen
      )
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
      dialog.setContentView(createShareLinkView(context, fileInfo, listener))
      val fullscreenWindow = dialog.window
      if (fullscreenWindow != null) {
        // Clear the fullscreen flag so the status bar is shown and can be tinted
        val attrs = fullscreenWindow.attributes
        // The AND with the inverted mask clears only the fullscreen bit; every other window flag
        // keeps its value.
        attrs.flags = attrs.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
        fullscreenWindow.attributes = attrs
        val windowWrapper = WindowWrapper(fullscreenWindow)
        // The status bar is tinted only when the dialog has a window.
        windowWrapper.setStatusBarColor(activity.resources.getColor(R.color.accent_dark_color))
      }
    } else {
      dialog = Dialog(context)
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
      dialog.setContentView(createShareLinkView(context, fileInfo, listener))
    }
    return dialog
  }

  private fun createShareLinkView(context: Context, fileInfo: FileInfo, listener: EditShareLinkViewListener): EditShareLinkDialogView {
    val view = EditShareLinkDialogView(context)
    // The file and listener are set before the view is returned, so they are in place before the
    // dialog is shown.
    view.setFileInfo(fileInfo)
    view.setEditShareLinkViewListener(listener)
    return view
  }

}
