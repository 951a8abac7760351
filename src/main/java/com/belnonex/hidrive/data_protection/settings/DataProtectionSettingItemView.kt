/*
 * Shows one data protection setting as a row with icon, title, description and a switch. The row
 * inflates its layout into itself, so every setter looks up its child view by id on each call. The
 * switch thumb is tinted by state. Tapping "learn more" toggles the description between a 3-line
 * and a 100-line limit and animates the change. isExtended holds the current state and starts
 * collapsed.
 */
package com.belnonex.hidrive.data_protection.settings

import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat

import com.belnonex.hidrive.R

class DataProtectionSettingItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) :
    ConstraintLayout(context, attrs, defStyle) {

    private var isExtended = false

    init {
        init()
    }

    companion object {
        private const val FULL_DESCRIPTION_LINES_QUANTITY: Int = 100
        private const val SHORT_DESCRIPTION_LINES_QUANTITY: Int = 3
        private const val ANIMATION_DURATION: Long = 800
    }

    private fun init() {
        // attachToRoot is true, so the inflated views become children of this layout and the later
        // findViewById calls on this view find them.
        LayoutInflater.from(context).inflate(R.layout.view_data_protection_settings_item, this, true)
        val switch = findViewById<SwitchCompat>(R.id.swEnable)
        switch.thumbDrawable.setTintList(buildColorsStateList())
        findViewById<TextView>(R.id.tvLearnMore).setOnClickListener {
            onExtendedStateChanged()
        }
    }

    /**
     * A ColorStateList uses the first matching state row. A disabled switch gets
     * primary_dark_color even when checked, an enabled checked one gets primary_color, and the
     * empty array catches every other case with gray600.
     */
    private fun buildColorsStateList(): ColorStateList {
        val states = arrayOf(
            intArrayOf(-android.R.attr.state_enabled),
            intArrayOf(android.R.attr.state_checked),
            intArrayOf()
        )
        val colors = intArrayOf(
            ResourcesCompat.getColor(this.resources, R.color.primary_dark_color, context.theme),
            ResourcesCompat.getColor(this.resources, R.color.primary_color, context.theme),
            ResourcesCompat.getColor(this.resources, R.color.gray600, context.theme)
        )
        return ColorStateList(states, colors)
    }

    private fun onExtendedStateChanged() {
        setExtended(!isExtended, true)
    }

    /**
     * With animate set, ObjectAnimator takes the TextView's current maxLines as the start value.
     * It then steps through the whole numbers to the target over 800 ms, so the description grows
     * or shrinks line by line, for example from 3 up to 100.
     */
    private fun setExtended(isExtended: Boolean, animate: Boolean) {
        this.isExtended = isExtended
        val newDescriptionLines =
            if (this.isExtended) FULL_DESCRIPTION_LINES_QUANTITY else SHORT_DESCRIPTION_LINES_QUANTITY
        if (animate) {
            ObjectAnimator.ofInt(findViewById<TextView>(R.id.tvDescription), "maxLines", newDescriptionLines)
                .apply {
                    duration = ANIMATION_DURATION
                    start()
                }
        } else {
            findViewById<TextView>(R.id.tvDescription).maxLines = newDescriptionLines
        }
    }

    /**
     * Disabling the option forces the expanded state without animation and hides the link, so the
     * full description stays visible and cannot be collapsed. Enabling it only shows the link
     * again and leaves the current state as it is.
     */
    fun setExtendingOptionEnabled(isEnabled: Boolean) {
        if (!isEnabled) {
            setExtended(isExtended = true, false)
        }
        findViewById<TextView>(R.id.tvLearnMore).visibility = if (isEnabled) VISIBLE else GONE
    }

    fun setTitle(resId: Int) {
        findViewById<TextView>(R.id.tvHeader).setText(resId)
    }

    fun setDescription(resId: Int) {
        findViewById<TextView>(R.id.tvDescription).setText(resId)
    }

    fun setIcon(resId: Int) {
        findViewById<ImageView>(R.id.ivIcon).setImageResource(resId)
    }

    fun setSwitchEnabled(isEnabled: Boolean) {
        findViewById<SwitchCompat>(R.id.swEnable).isEnabled = isEnabled
    }

    fun setSwitchChecked(checked: Boolean) {
        findViewById<SwitchCompat>(R.id.swEnable).isChecked = checked
    }

    fun isSwitchChecked() = findViewById<SwitchCompat>(R.id.swEnable).isChecked
}
