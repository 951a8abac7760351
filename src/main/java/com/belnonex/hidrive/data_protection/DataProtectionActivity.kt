/*
 * Hosts the data-protection consent flow: an overview fragment, optionally a settings fragment on
 * top, then a hand-off to the screen named in the launch intent. Callers must use the companion
 * factories, which store the TargetScreen extra that onCreate requires. Choices arrive through the
 * DataProtectionContainer callbacks and are written to DataProtectionSettings and a preferences
 * flag. navigateNext then opens the target before the activity finishes. The visible page is
 * tracked in currentScreen and saved across recreation.
 */
package com.belnonex.hidrive.data_protection

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.belnonex.hidrive.R
import com.belnonex.hidrive.activity.MainActivity
import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager
import com.belnonex.hidrive.activity.welcome.WelcomeActivity
import com.belnonex.hidrive.base.ForceLogoutSupportActivity
import com.belnonex.hidrive.data_protection.overview.DataProtectionOverviewFragment
import com.belnonex.hidrive.data_protection.settings.DataProtectionSettingsFragment
import com.belnonex.hidrive.tracking.data_protection.DataProtectionSettings
import com.belnonex.hidrive.utils.WebViewUtils
import java.io.Serializable
import javax.inject.Inject

class DataProtectionActivity : ForceLogoutSupportActivity(), DataProtectionContainer {
    companion object {
        private const val TARGET_SCREEN_KEY = "TARGET_SCREEN_KEY"

        private const val CURRENT_SCREEN_KEY = "CURRENT_SCREEN_KEY"

        /**
         * The passed intent's extras are copied in here. Later, this activity's own intent goes to
         * MainActivity.createIntentWithAction, so that launch data travels on.
         */
        @JvmStatic
        @JvmOverloads
        fun createIntentToMainActivity(context: Context, intent: Intent? = null): Intent =
            createIntent(context, TargetScreen.MainActivity(), intent)

        @JvmStatic
        fun createIntentToWelcomeActivity(context: Context): Intent =
            createIntent(context, TargetScreen.WelcomeActivity(), null)

        @JvmStatic
        fun createIntentToReceiverActivity(context: Context): Intent =
            createIntent(context, TargetScreen.ReceiverActivity(), null)

        private fun createIntent(context: Context, targetScreen: TargetScreen, intent: Intent?): Intent {
            val targetIntent = Intent(context, DataProtectionActivity::class.java)
            targetIntent.putExtra(TARGET_SCREEN_KEY, targetScreen)
            if (intent != null) {
                // These extras are merged after TARGET_SCREEN_KEY is set, so a same-named extra in
                // the source intent overrides it.
                targetIntent.putExtras(intent)
            }
            return targetIntent
        }
    }

    /**
     * Where to go once consent is saved. It is serializable because it travels as an intent extra.
     * The cases are classes, not objects, so they are matched with is.
     */
    private sealed class TargetScreen : Serializable {
        class MainActivity : TargetScreen()
        class WelcomeActivity : TargetScreen()
        class ReceiverActivity : TargetScreen()
    }

    private sealed class Screen : Serializable {
        class Overview : Screen()
        class Settings : Screen()
    }

    @Inject
    lateinit var dataProtectionSettings: DataProtectionSettings

    /**
     * Starts on the overview. onOpenSettingsClicked switches it to Settings, and a back press
     * resets it.
     */
    private var currentScreen : Screen = Screen.Overview()

    private lateinit var targetScreen: TargetScreen

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_data_protection)

        window.statusBarColor = ContextCompat.getColor(this, R.color.accent_dark_color)

        // Runs first, so a launch without the target extra fails here with IllegalStateException.
        validateAndParseExtras()

        // On recreation only the page marker is restored. The fragment manager restores the
        // fragments itself, so calling handleScreen again would add a second copy.
        if (savedInstanceState?.containsKey(CURRENT_SCREEN_KEY) == true) {
            currentScreen = savedInstanceState.getSerializable(CURRENT_SCREEN_KEY) as Screen
        } else {
            handleScreen(currentScreen)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable(CURRENT_SCREEN_KEY, currentScreen)
    }

    override fun canLogout(): Boolean = false

    /**
     * On the settings page, the marker resets before the default handling pops the settings
     * back-stack entry. On the overview, the default handling closes the activity.
     */
    override fun onBackPressed() {
        if (currentScreen !is Screen.Overview) {
            currentScreen = Screen.Overview()
        }
        super.onBackPressed()
    }

    private fun handleScreen(screen : Screen) {
        when (screen) {
            is Screen.Overview -> {
                val dataProtectionOverviewFragment : Fragment = DataProtectionOverviewFragment()
                // The overview gets no back-stack entry, so back from it leaves the activity.
                // commitAllowingStateLoss lets the commit run even after state was saved.
                supportFragmentManager.beginTransaction()
                    .add(R.id.flContainer, dataProtectionOverviewFragment)
                    .commitAllowingStateLoss()
            }
            is Screen.Settings -> {
                val dataProtectionSettingsFragment : Fragment = DataProtectionSettingsFragment.createInstance(createDataProtectionSettingsBundle())
                // Put on the back stack so that back returns to the overview beneath it.
                supportFragmentManager.beginTransaction()
                    .add(R.id.flContainer, dataProtectionSettingsFragment)
                    .addToBackStack(DataProtectionSettingsFragment::class.java.name)
                    .commitAllowingStateLoss()
            }
        }
    }

    /**
     * The settings page always opens with data analysis off.
     */
    private fun createDataProtectionSettingsBundle() =
        DataProtectionSettingsFragment.DataProtectionSettingsBundle(
            dataAnalyzingEnabled = false
        )

    /**
     * The shared end of every choice: stores the analysis flag, marks the flow as done, opens the
     * target, then finishes.
     */
    private fun saveSettings(userTrackingEnabled: Boolean) {
        dataProtectionSettings.dataAnalyzingEnabled = userTrackingEnabled
        PreferenceSettingsManager.setDataProtectionHasBeenProceed(true)
        navigateNext(targetScreen)
        finish()
    }

    private fun dismissAll() {
        saveSettings(userTrackingEnabled = false)
    }

    private fun enableAll() {
        saveSettings(userTrackingEnabled = true)
    }

    private fun displayDataProtectionNotice() {
        WebViewUtils.displayInCustomTabs(
            this,
            getString(R.string.data_protection_notice_title),
            getString(R.string.data_protection_notice_url)
        )
    }

    private fun validateAndParseExtras() {
        // A missing or foreign extra falls into the else branch and throws.
        val extras = intent.getSerializableExtra(TARGET_SCREEN_KEY)

        targetScreen = when (extras) {
            is TargetScreen -> extras
            else -> throw IllegalStateException(
                "${DataProtectionActivity::class.java.name} should be created via 'createInstance' method"
            )
        }
    }

    private fun navigateNext(
        targetScreen: TargetScreen
    ) {
        // MainActivity receives this activity's launch intent with its forwarded extras.
        // ReceiverActivity is reached by returning RESULT_OK to the caller instead of starting
        // anything.
        when (targetScreen) {
            is TargetScreen.MainActivity -> navigateToMainActivity(intent)
            is TargetScreen.WelcomeActivity -> navigateToWelcomeActivity()
            is TargetScreen.ReceiverActivity -> navigateToReceiverActivity()
        }
    }

    private fun navigateToMainActivity(intent: Intent) {
        startActivity(MainActivity.createIntentWithAction(this, intent))
    }

    private fun navigateToWelcomeActivity() {
        startActivity(Intent(this, WelcomeActivity::class.java))
    }

    private fun navigateToReceiverActivity() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onOpenDetailsClicked() {
        displayDataProtectionNotice()
    }

    override fun onOpenSettingsClicked() {
        currentScreen = Screen.Settings()
        handleScreen(currentScreen)
    }

    override fun onRejectAllClicked() {
        dismissAll()
    }

    override fun onAcceptAllClicked() {
        enableAll()
    }

    /**
     * Unlike accept or reject all, this saves whatever analysis choice the settings page returned.
     */
    override fun onSavePressed(bundle: DataProtectionSettingsFragment.DataProtectionSettingsBundle) {
        saveSettings(
            userTrackingEnabled = bundle.dataAnalyzingEnabled
        )
    }
}
