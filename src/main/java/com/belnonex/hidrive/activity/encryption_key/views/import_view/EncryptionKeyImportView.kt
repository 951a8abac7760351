/*
 * Lets the user import a key by scanning a QR code. Tapping the import area first checks the
 * camera permission, then asks the container to launch the scanner. The host hands the scan result
 * back through encryptionKeyReceived, and the key pair is saved through the injected model. The
 * model's state and error streams, subscribed once in the constructor, drive progress, messages
 * and the key-imported callback. Every container call uses ?., so events that arrive before the
 * host sets container are dropped.
 */
package com.belnonex.hidrive.activity.encryption_key.views.import_view

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.belnonex.hidrive.R
import com.belnonex.hidrive.activity.encryption_key.UserRole
import com.belnonex.hidrive.activity.filebrowser.RemoteTargetOperationsActivity
import com.belnonex.hidrive.activity.qr_scanner.QRScannerActivity
import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager
import com.belnonex.hidrive.core.dexter.BasePermissionListener
import com.belnonex.hidrive.core.dexter.PermissionsController
import com.belnonex.hidrive.core.intent.OpenSettingsAction
import com.belnonex.hidrive.core.message.Duration
import com.belnonex.hidrive.core.ui.stylized.StylizedTextView
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import roboguice.RoboGuice

class EncryptionKeyImportView : RelativeLayout {

    @Inject
    private lateinit var model: EncryptionKeyImport.Model

    @Inject
    private lateinit var userRoleTextMapper: UserRoleTextMapper

    /**
     * Holds both model subscriptions. It is cleared on detach, and configureDisposables runs only
     * from the constructor, so once detached this view no longer reacts to the model.
     */
    private val compositeDisposable = CompositeDisposable()
    private val importantMessageDuration = Duration.Seconds(5)

    private var userRole: UserRole? = null
    /**
     * Set by the hosting screen, which receives the user actions and displays progress and
     * messages for this view.
     */
    var container: EncryptionKeyImportViewContainer? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        val layoutInflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as? LayoutInflater
        layoutInflater?.inflate(R.layout.view_encryption_key_import, this, true)

        // Injection must come before configureDisposables, because reading the lateinit model
        // before it is set throws.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this)
        configureViews()
        configureDisposables()
    }

    override fun onDetachedFromWindow() {
        compositeDisposable.clear()
        super.onDetachedFromWindow()
    }

    fun configureAccordingToUserRole(userRole: UserRole) {
        this.userRole = userRole
        findViewById<StylizedTextView>(R.id.tvMessage).text = userRoleTextMapper.map(userRole)
    }

    /**
     * The host passes the scanner activity's result here.
     */
    fun encryptionKeyReceived(resultCode: Int, data: Intent?) {
        handleResult(resultCode, data)
    }

    /**
     * A cancelled pick, or one with no data, leaves the stored camera upload directory unchanged.
     */
    fun newCameraUploadDirectoryPathReceived(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            PreferenceSettingsManager.setCameraUploadDirectory(
                    RemoteTargetOperationsActivity.getResultPath(data))
        }
    }

    private fun configureViews() {
        findViewById<RelativeLayout>(R.id.vImport).setOnClickListener { startQrScannerActivityIntent() }
        findViewById<StylizedTextView>(R.id.tvEncryptFiles).setOnClickListener { container?.onShowDescription() }

        val message = context.getString(R.string.encryption_key_imported_description)
        SpannableString(message).also {
            // The underline spans the whole text, from 0 to message.length.
            it.setSpan(UnderlineSpan(), 0, message.length, 0)
            findViewById<StylizedTextView>(R.id.tvEncryptFiles).text = it
        }
    }

    private fun configureDisposables() {
        // SavingKey shows progress, KeySaved hides it and then reports success, and any other
        // state only hides progress.
        compositeDisposable.addAll(
                model.state.subscribe { state ->
                    when (state) {
                        is EncryptionKeyImport.State.SavingKey -> container?.showProgress()
                        is EncryptionKeyImport.State.KeySaved -> {
                            container?.hideProgress()
                            container?.showMessage(context.getString(R.string.key_succesfully_imported))
                            container?.onKeyImported()
                        }
                        else -> container?.hideProgress()
                    }
                },
                model.error.subscribe { e ->
                    val errorMessage = when (e) {
                        is IncorrectEncryptionKeyException -> context.getString(R.string.key_did_not_fit)
                        else -> e.message
                    }
                    // A null message, such as from an exception built without one, shows nothing.
                    errorMessage?.let { container?.showMessage(it) }
                }
        )
    }

    private fun startQrScannerActivityIntent() {
        PermissionsController.checkPermissionWithListener(
                context,
                object : BasePermissionListener() {
                    override fun onPermissionGranted(response: PermissionGrantedResponse?) {
                        container?.onImport(Intent(context, QRScannerActivity::class.java))
                    }

                    override fun onPermissionDenied(response: PermissionDeniedResponse) {
                        // On denial the message stays for five seconds and offers a Settings
                        // action that opens the settings.
                        container?.showMessage(
                                context.getString(R.string.no_camera_permissions_granted),
                                importantMessageDuration, context.getString(R.string.settings),
                                OpenSettingsAction(context)
                        )
                    }
                }, Manifest.permission.CAMERA)
    }

    private fun handleResult(resultCode: Int, data: Intent?) {
        // Only RESULT_OK saves, and data is passed on even if null.
        if (resultCode == Activity.RESULT_OK) {
            val keyPair = QRScannerActivity.getHdCryptKeyPairFromIntent(data)
            // The scanned pair is always stored under the name "root".
            model.saveKey(EncryptionKeyImport.KeyBundle("root", keyPair))
        }
    }
}
