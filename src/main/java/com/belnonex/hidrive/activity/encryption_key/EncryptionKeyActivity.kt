/*
 * Hosts the encryption key screen: the presenter calls View methods, and this activity builds the
 * matching view, wires it to a container callback object and swaps it into the content frame. The
 * containers turn view events into activity actions such as opening a URL, starting an import
 * intent for a result, showing progress or messages, or asking the presenter to reload after a key
 * is imported or deleted. currentView is the shared state; activity results reach it only while it
 * is the import view. The presenter is attached and the screen loaded on every onStart, and
 * detached on onStop.
 */
package com.belnonex.hidrive.activity.encryption_key

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.belnonex.hidrive.R
import com.belnonex.hidrive.activity.encryption_key.views.import_view.EncryptionKeyImportComponent
import com.belnonex.hidrive.activity.encryption_key.views.import_view.EncryptionKeyImportView
import com.belnonex.hidrive.activity.encryption_key.views.import_view.EncryptionKeyImportViewContainer
import com.belnonex.hidrive.activity.encryption_key.views.key_imported.EncryptionKeyImportedComponent
import com.belnonex.hidrive.activity.encryption_key.views.key_imported.EncryptionKeyImportedView
import com.belnonex.hidrive.activity.encryption_key.views.key_imported.EncryptionKeyImportedViewContainer
import com.belnonex.hidrive.activity.encryption_key.views.placeholder.EncryptionKeyPlaceholderView
import com.belnonex.hidrive.activity.encryption_key.views.placeholder.EncryptionKeyPlaceholderViewContainer
import com.belnonex.hidrive.base.spyableactivity.BaseSpyableActivity
import com.belnonex.hidrive.core.intent.IntentBuilder
import com.belnonex.hidrive.core.interfaces.actions.Action
import com.belnonex.hidrive.core.manager.FileProcessingManager
import com.belnonex.hidrive.core.message.Duration
import com.belnonex.hidrive.core.message.MessageBuilderFactory
import com.belnonex.hidrive.core.message.ToastMessage
import com.belnonex.hidrive.core.views.view_wrappers.WindowWrapper
import com.belnonex.hidrive.views.LockProgressDialog

import javax.inject.Inject

class EncryptionKeyActivity : BaseSpyableActivity(), EncryptionKey.View {

    companion object {
        /**
         * Passed as encryptionKeyPath to each key-imported view this activity creates.
         */
        private var ENCRYPTION_KEY_PATH = "root"
    }

    @Inject
    private lateinit var encryptionKeyImportComponent: EncryptionKeyImportComponent

    @Inject
    private lateinit var encryptionKeyImportedComponent: EncryptionKeyImportedComponent

    @Inject
    private lateinit var messageBuilderFactory: MessageBuilderFactory

    /**
     * Qualified by ToastMessage, so it is injected separately from messageBuilderFactory above.
     */
    @field:ToastMessage
    @Inject
    private lateinit var toastMessageBuilderFactory: MessageBuilderFactory

    @Inject
    private lateinit var presenter: EncryptionKey.Presenter

    /**
     * The view now shown in flContent; only changeCurrentView sets it, and onActivityResult reads
     * it to deliver results.
     */
    private var currentView: android.view.View? = null
    /**
     * One dialog instance, reused for every showProgress and hideProgress call during the
     * activity's life.
     */
    private val lockProgressDialog = LockProgressDialog()

    private val encryptionKeyPlaceholderViewContainer = object : EncryptionKeyPlaceholderViewContainer {
        // Opens the upgrade URL in the first app that can view it; if the lookup returns no app,
        // the tap does nothing.
        override fun onUpgrade() {
            val url = getString(R.string.upgrade_encryption_url)
            val viewIntents = FileProcessingManager.getExternalApplicationsForViewing(this@EncryptionKeyActivity, url)
            if (!viewIntents.isEmpty()) {
                startActivity(IntentBuilder.createOpenUrlIntent(viewIntents.first(), url))
            }
        }

        override fun onCancel() {
            closeView()
        }

    }

    private val encryptionKeyImportViewContainer = object : EncryptionKeyImportViewContainer {
        override fun onImport(intent: Intent) {
            // Result is delivered to onActivityResult with request code 9000
            startActivityForResult(intent, 9000)
        }

        override fun showProgress() {
            this@EncryptionKeyActivity.showProgress()
        }

        override fun hideProgress() {
            this@EncryptionKeyActivity.hideProgress()
        }

        // After an import the whole screen is reloaded, so the presenter picks the next view
        // rather than this container.
        override fun onKeyImported() {
            presenter.loadScreen()
        }

        override fun onShowDescription() {
            openInstructionLink()
        }

        override fun showMessage(message: String, duration: Duration?, actionName: String?, action: Action?) {
            this@EncryptionKeyActivity.showMessage(message, duration, actionName, action)
        }
    }

    private val encryptionKeyImportedViewContainer = object : EncryptionKeyImportedViewContainer {
        // Deleting the key reloads the screen the same way, letting the presenter choose the view
        // for the new state.
        override fun onKeyDeleted() {
            presenter.loadScreen()
        }

        override fun onShowDescription() {
            openInstructionLink()
        }

        override fun showMessage(message: String) {
            this@EncryptionKeyActivity.showMessage(message)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.encryption_key_activity)
        configureWindow()
        // Both components are set up once per activity here and released in onDestroy.
        encryptionKeyImportComponent.init()
        encryptionKeyImportedComponent.init()
    }

    override fun onStart() {
        super.onStart()
        // The presenter receives this View before loadScreen, since loadScreen takes no view and
        // can only report its result through the one given here.
        presenter.onStart(this)
        presenter.loadScreen()
        // Runs on each start, so the back button listener is set again after every return to the
        // screen; tapping it closes the activity.
        configureViews()
    }

    override fun onStop() {
        // Detaches the presenter before the superclass stops, the reverse of the order in onStart.
        presenter.onStop()
        super.onStop()
    }

    override fun onDestroy() {
        encryptionKeyImportComponent.release()
        encryptionKeyImportedComponent.release()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // 9000: encryption key import, 5010: new camera upload directory path
        when (requestCode) {
            9000 -> {
                // Copied to a local so the type check can smart-cast it; if the import view has
                // since been replaced, the result is dropped.
                val view = currentView
                if (view is EncryptionKeyImportView) {
                    view.encryptionKeyReceived(resultCode, intent)
                }
            }
            5010 -> {
                val view = currentView
                if (view is EncryptionKeyImportView) {
                    view.newCameraUploadDirectoryPathReceived(resultCode, intent)
                }
            }
            else -> {
                super.onActivityResult(requestCode, resultCode, intent)
            }
        }
    }

    override fun showPlaceholderView() {
        val view = EncryptionKeyPlaceholderView(this)
        view.container = encryptionKeyPlaceholderViewContainer
        changeCurrentView(view)
    }

    override fun showImportKeyView(userRole: UserRole) {
        val view = EncryptionKeyImportView(this)
        view.container = encryptionKeyImportViewContainer
        view.configureAccordingToUserRole(userRole)
        changeCurrentView(view)
    }

    override fun showKeyImportedView(encryptionKey: String) {
        val view = EncryptionKeyImportedView(this)
        view.container = encryptionKeyImportedViewContainer
        view.encryptionKeyPath = ENCRYPTION_KEY_PATH
        changeCurrentView(view)
    }

    override fun showProgress() {
        lockProgressDialog.start(this, "")
    }

    override fun hideProgress() {
        lockProgressDialog.stop()
    }

    override fun showMessage(message: String) {
        showMessage(message, null, null, null)
    }

    override fun showCanNotLoadScreenError() {
        // Passes the toast factory explicitly, so this error uses the ToastMessage builder while
        // every other message uses the default one.
        showMessage(getString(R.string.encryption_key_activity_general_error), null, null, null, toastMessageBuilderFactory)
    }

    override fun closeView() {
        finish()
    }

    private fun configureWindow() {
        val windowWrapper = WindowWrapper(window)
        windowWrapper.setStatusBarColor(ContextCompat.getColor(baseContext, R.color.accent_dark_color))
        windowWrapper.preventTapjackingVulnerability()
    }

    private fun configureViews() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener({
            closeView()
        })
    }

    private fun changeCurrentView(view: android.view.View) {
        // Clearing flContent first keeps only one screen view in it at a time, and currentView is
        // set before addView so result routing matches the visible view.
        findViewById<FrameLayout>(R.id.flContent).removeAllViews()
        currentView = view
        findViewById<FrameLayout>(R.id.flContent).addView(currentView)
    }

    /**
     * Builds and shows one message: text always, duration only when given, and an action only when
     * both actionName and action are non-null, so a name with a null action shows plain text. The
     * builder comes from messageBuilderFactory unless a caller passes another.
     */
    private fun showMessage(message: String,
                            duration: Duration? = null,
                            actionName: String? = null,
                            action: Action? = null,
                            messageBuilderFactory: MessageBuilderFactory = this.messageBuilderFactory) {
        val builder = messageBuilderFactory.create()

        builder.setText(message)

        if (duration != null) {
            builder.setDuration(duration)
        }

        if (actionName != null && action != null) {
            builder.setAction(actionName, action)
        }

        builder.build(this).show()
    }

    /**
     * Same lookup as onUpgrade, for the encryption info URL; with no viewing app nothing opens.
     */
    private fun openInstructionLink() {
        val url = getString(R.string.config_key_url_encryption_info)
        val viewIntents = FileProcessingManager.getExternalApplicationsForViewing(this, url)
        if (!viewIntents.isEmpty()) {
            startActivity(IntentBuilder.createOpenUrlIntent(viewIntents.first(), url))
        }
    }

    override fun canLogout(): Boolean = true
}
