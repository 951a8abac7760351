/*
 * Shows the data protection settings screen with a fixed data-gathering row and a user-controlled
 * analytics row, and hands the chosen value to the host on save. Its state is a serializable
 * DataProtectionSettingsBundle. onCreate takes the bundle from saved state first, otherwise from
 * the arguments set by createInstance, and throws if neither has it. onStart writes the bundle
 * into the rows. onStop and onSaveInstanceState read the analytics switch back, so a toggle
 * survives stop/start cycles and recreation.
 */
package com.belnonex.hidrive.data_protection.settings

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.fragment.app.Fragment

import com.belnonex.hidrive.R
import com.belnonex.hidrive.core.utils.InterfaceNotImplementedException
import com.belnonex.hidrive.data_protection.DataProtectionContainer

import java.io.Serializable

class DataProtectionSettingsFragment : Fragment() {
    private var container: DataProtectionContainer? = null
    /**
     * Always assigned in onCreate, before onStart reads it in configureAnalyticsItem.
     */
    private lateinit var dataProtectionSettingsBundle: DataProtectionSettingsBundle

    interface DataProtectionSettingsListener {
        fun onSavePressed(bundle: DataProtectionSettingsBundle)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        when {
            // Saved state wins over the arguments, so after recreation the user's unsaved toggle
            // is restored rather than the value the screen was opened with.
            savedInstanceState?.containsKey(SETTINGS_BUNDLE_KEY) == true -> {
                dataProtectionSettingsBundle = savedInstanceState
                    ?.getSerializable(SETTINGS_BUNDLE_KEY) as DataProtectionSettingsBundle
            }
            else -> {
                // Missing arguments, or a value that is not a DataProtectionSettingsBundle, make
                // parseArguments return null, and the fragment refuses to start.
                parseArguments(arguments)?.let {
                    dataProtectionSettingsBundle = it
                } ?: throw IllegalStateException("${javaClass.name} should be created via 'createInstance' method.")
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_data_protection_settings, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is DataProtectionContainer) {
            container = context
        } else {
            throw InterfaceNotImplementedException(
                context,
                DataProtectionContainer::class.java
            )
        }
    }

    /**
     * Rows are reconfigured on every start from dataProtectionSettingsBundle. This is consistent
     * only because onStop copies the switch state into that bundle first.
     */
    override fun onStart() {
        super.onStart()
        configureDataGatheringItem()
        configureAnalyticsItem()
        requireView().findViewById<Button>(R.id.btSaveSettings).setOnClickListener {
            container?.onSavePressed(createDataProtectionSettingsBundle())
        }
    }

    override fun onStop() {
        // Reads the switch before super.onStop, while the view is still present.
        dataProtectionSettingsBundle = createDataProtectionSettingsBundle()
        super.onStop()
    }

    override fun onDetach() {
        super.onDetach()
        container = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable(
            SETTINGS_BUNDLE_KEY,
            createDataProtectionSettingsBundle()
        )
    }

    /**
     * The data-gathering switch is always checked and cannot be toggled, and its value is not part
     * of the bundle.
     */
    private fun configureDataGatheringItem() {
        with(requireView().findViewById<DataProtectionSettingItemView>(R.id.siDataGathering)) {
            setSwitchEnabled(false)
            setSwitchChecked(true)
            setExtendingOptionEnabled(false)
            setIcon(R.drawable.ic_data_protection_general)
            setTitle(R.string.data_protection_settings_data_gathering_title)
            setDescription(R.string.data_protection_settings_data_gathering_description)
        }
    }

    private fun configureAnalyticsItem() {
        with(requireView().findViewById<DataProtectionSettingItemView>(R.id.siAnalytics)) {
            setSwitchEnabled(true)
            setSwitchChecked(dataProtectionSettingsBundle.dataAnalyzingEnabled)
            setExtendingOptionEnabled(false)
            setIcon(R.drawable.ic_data_protection_analytics)
            setTitle(R.string.data_protection_settings_analytics_title)
            setDescription(R.string.data_protection_settings_analytics_description)
        }
    }

    private fun parseArguments(arguments: Bundle?): DataProtectionSettingsBundle? {
        return (arguments?.getSerializable(SETTINGS_BUNDLE_KEY) as? DataProtectionSettingsBundle)
    }

    /**
     * Only the analytics switch is captured; the bundle holds nothing else.
     */
    private fun createDataProtectionSettingsBundle(): DataProtectionSettingsBundle {
        return DataProtectionSettingsBundle(requireView().findViewById<DataProtectionSettingItemView>(R.id.siAnalytics).isSwitchChecked())
    }

    /**
     * Serializable so it can be stored with putSerializable in both the arguments and the saved
     * instance state.
     */
    data class DataProtectionSettingsBundle(val dataAnalyzingEnabled: Boolean) : Serializable

    companion object {
        private const val SETTINGS_BUNDLE_KEY = "SETTINGS_BUNDLE_KEY"

        /**
         * Puts the bundle into the arguments under the same key onCreate reads. Creating the
         * fragment any other way makes onCreate throw unless saved state already contains the
         * bundle.
         */
        fun createInstance(bundle: DataProtectionSettingsBundle): DataProtectionSettingsFragment {
            val fragment = DataProtectionSettingsFragment()
            val arguments = Bundle()
            arguments.putSerializable(SETTINGS_BUNDLE_KEY, bundle)
            fragment.arguments = arguments
            return fragment
        }
    }
}
