/*
 * A layout for an imported encryption key that lets the user delete the key or ask to see a
 * description, and can show a dialog for picking a new camera upload folder. The constructor
 * inflates the layout, injects the model and repository, sets the click listeners and subscribes
 * to the model's streams, in that order. A confirmed delete passes encryptionKeyPath to the model,
 * and the model's state and error streams are reported through the optional container.
 * Subscriptions are cleared on detach and made again on attach.
 */
package com.belnonex.hidrive.activity.encryption_key.views.key_imported

import android.content.Context
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout

import com.sellalin.zuzik.navigationview.file.PathUtils
import com.belnonex.hidrive.R
import com.belnonex.hidrive.activity.filebrowser.RemoteTargetOperationsActivity
import com.belnonex.hidrive.activity.filebrowser.RemoteTargetOperationsParams
import com.belnonex.hidrive.base.spyableactivity.BaseSpyableActivity
import com.belnonex.hidrive.core.interfaces.actions.Action
import com.belnonex.hidrive.core.interfaces.actions.null_objects.NullAction
import com.belnonex.hidrive.core.ui.stylized.StylizedTextView
import com.belnonex.hidrive.dialogs.wrappers.SingleMessageDialogWrapper
import com.belnonex.hidrive.repository.Repository

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

import roboguice.RoboGuice

class EncryptionKeyImportedView : RelativeLayout {

    @Inject
    private lateinit var remoteTargetOperationsParamsRepository: Repository<RemoteTargetOperationsParams>

    @Inject
    private lateinit var model: EncryptionKeyImported.Model

    /**
     * Must be set before the user confirms a delete, because the dialog's OK action reads it.
     */
    lateinit var encryptionKeyPath: String

    /**
     * When this is null, messages and key events from the model are dropped, because every use
     * goes through a safe call.
     */
    var container: EncryptionKeyImportedViewContainer? = null

    private var cancelConfirmationDialogWrapper: SingleMessageDialogWrapper? = null
    private var chooseNewDirectoryDialogWrapper: SingleMessageDialogWrapper? = null

    private val compositeDisposable = CompositeDisposable()

    constructor(context: Context) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {

        val inflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as? LayoutInflater
        inflater?.inflate(R.layout.view_encryption_key_imported, this, true)
        // Injection has to come before configureDisposables, which reads the lateinit model and
        // would throw if it were not yet injected.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this)

        configureViews()
        configureDisposables()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The constructor has already subscribed, so the first attach adds nothing. After a detach
        // has cleared the composite, its size is 0 and the streams are subscribed again, so there
        // is never more than one set of subscriptions.
        if (compositeDisposable.size() == 0) {
            configureDisposables()
        }
    }

    override fun onDetachedFromWindow() {
        // clear() rather than dispose() leaves the composite able to accept the new subscriptions
        // made on the next attach.
        compositeDisposable.clear()
        super.onDetachedFromWindow()
    }


    private fun configureViews() {
        findViewById<RelativeLayout>(R.id.rlDelete).setOnClickListener {
            // Each tap builds a new dialog, and the field keeps only the latest one.
            cancelConfirmationDialogWrapper = SingleMessageDialogWrapper(
                    context,
                    context.getString(R.string.delete_encryption_key_confirmation_message_title),
                    context.getString(R.string.delete_encryption_key_confirmation_message_message),
                    R.string.ok_btn_title,
                    R.string.cancel,
                    object : Action {
                        override fun execute() {
                            model.deleteKey(encryptionKeyPath)
                        }
                    },
                    object : Action {
                        // Cancel only closes the dialog and leaves the key in place.
                        override fun execute() {}
                    }
            )
            cancelConfirmationDialogWrapper?.show()
        }
        findViewById<StylizedTextView>(R.id.tvEncryptFiles).setOnClickListener {
            container?.onShowDescription()
        }

        val readMore = context.getString(R.string.encryption_key_imported_description)
        val content = SpannableString(readMore)

        // The underline spans the whole string, from index 0 to its length, so all of the
        // description link looks tappable.
        content.setSpan(UnderlineSpan(), 0, readMore.length, 0)

        val tvEncryptFiles = findViewById<StylizedTextView>(R.id.tvEncryptFiles)
        tvEncryptFiles.setText(content)
    }

    private fun showDialogChooseNewCameraUploadDirectory() {
        chooseNewDirectoryDialogWrapper = SingleMessageDialogWrapper(
                context,
                R.string.choose_new_directory_dialog_title,
                R.string.choose_new_directory_dialog_message,
                R.string.ok_btn_title,
                R.string.cancel,
                object : Action {
                    override fun execute() {
                        val intent = RemoteTargetOperationsActivity.create(context)
                        // When the context is not a BaseSpyableActivity, confirming does nothing:
                        // no params are written and no activity starts.
                        val baseSpyableActivity = context as? BaseSpyableActivity
                        if (baseSpyableActivity != null) {
                            // The picker's parameters are stored before the activity is started,
                            // so they are already written when it launches.
                            remoteTargetOperationsParamsRepository.write(
                                    RemoteTargetOperationsParams(
                                            RemoteTargetOperationsActivity.Type.AUTO_UPLOAD_FOLDER_PICKER,
                                            RemoteTargetOperationsActivity.Source.REMOTE_FILES,
                                            PathUtils.ROOT
                                    )
                            )
                            // request code of the auto upload folder picker
                            baseSpyableActivity.startActivityForResult(intent, 5010)
                        }
                    }
                },
                NullAction
        )

        chooseNewDirectoryDialogWrapper?.show()
    }


    private fun configureDisposables() {
        compositeDisposable.addAll(
                model.state.subscribe {
                    // Only the KeyDeleted and KeyDeletionDenied states reach the user; all other
                    // states are ignored.
                    when (it) {
                        is EncryptionKeyImported.State.KeyDeleted -> {
                            // The success message is shown before the container is told the key is
                            // gone.
                            container?.showMessage(context.getString(R.string.key_succesfully_deleted))
                            container?.onKeyDeleted()
                        }
                        is EncryptionKeyImported.State.KeyDeletionDenied -> {
                            container?.showMessage(context.getString(R.string.key_deletion_denied_message))
                        }
                        else -> {}
                    }
                },
                model.error.subscribe { error ->
                    error.message?.let { container?.showMessage(it) }
                },
                model.showCameraUploadDialog
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            // The stream is switched to the main thread above, so the dialog is
                            // built on the UI thread.
                            showDialogChooseNewCameraUploadDirectory()
                        }
        )
    }


}
