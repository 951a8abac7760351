/*
 * Shows the data protection overview screen, turning an annotated description string into text
 * with coloured clickable links and wiring the accept and settings buttons. Every link and button
 * only forwards its click to the hosting context, which must implement DataProtectionContainer.
 * The host is stored in onAttach and cleared in onDetach. Each click handler reads it with a safe
 * call at click time, so clicks arriving after detach do nothing. The description is built in
 * onViewCreated, after the view exists, because setupDescriptionTextWithLinks needs requireView.
 */
package com.belnonex.hidrive.data_protection.overview

import android.content.Context
import android.os.Bundle
import android.text.Annotation
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.belnonex.hidrive.R
import com.belnonex.hidrive.core.ui.stylized.StylizedTextView
import com.belnonex.hidrive.core.utils.InterfaceNotImplementedException
import com.belnonex.hidrive.data_protection.DataProtectionContainer

class DataProtectionOverviewFragment : Fragment() {
    private var container: DataProtectionContainer? = null

    /**
     * The three link spans are created once per fragment and reused for every rebuild of the
     * description; they capture the action, not the container, so they always reach the current
     * host.
     */
    private val clickableSpanInformation = ClickableSpanWithoutUnderline {
        container?.onOpenDetailsClicked()
    }

    private val clickableSpanReject = ClickableSpanWithoutUnderline {
        container?.onRejectAllClicked()
    }

    private val clickableSpanSettings = ClickableSpanWithoutUnderline {
        container?.onOpenSettingsClicked()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // A host that does not implement the container fails immediately at attach time instead of
        // silently dropping clicks later.
        if (context is DataProtectionContainer) {
            container = context
        } else {
            throw InterfaceNotImplementedException(context, DataProtectionContainer::class.java)
        }
    }

    override fun onDetach() {
        super.onDetach()
        container = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_data_protection_overview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupDescriptionTextWithLinks()
        requireView().findViewById<Button>(R.id.btnConfirm).setOnClickListener {
            container?.onAcceptAllClicked()
        }
        requireView().findViewById<Button>(R.id.btnSettings).setOnClickListener {
            container?.onOpenSettingsClicked()
        }
    }

    /**
     * Copies the text between annotations unchanged and replaces each annotated range with a
     * coloured clickable copy chosen by the annotation's value. For example, "Read more here" with
     * "more" annotated as information_link becomes "Read " + clickable "more" + " here". This
     * requires the annotations to come back in text order without overlap, since each copy runs
     * from the previous span end to the next span start.
     */
    private fun setupDescriptionTextWithLinks() {
        val builder = SpannableStringBuilder()
        val res = getText(R.string.data_protection_description) as Spanned
        val length = res.length
        val annotations = res.getSpans(0, length, Annotation::class.java)

        var index = 0
        annotations.forEach {
            builder.append(res.subSequence(index, res.getSpanStart(it)))
            val linkText =
                SpannableString(res.subSequence(res.getSpanStart(it), res.getSpanEnd(it)))
            builder.append(configureLink(linkText, clickableSpanByLinkType(it.value)))
            index = res.getSpanEnd(it)
        }
        // Appends the tail after the last annotation; with no annotations, index is still 0 and
        // the whole text is copied as is.
        builder.append(res.subSequence(index, length))

        requireView().findViewById<StylizedTextView>(R.id.tvDescription).apply {
            text = builder
            // Without LinkMovementMethod the TextView does not dispatch taps to ClickableSpan, so
            // the links would show but never fire.
            movementMethod = LinkMovementMethod.getInstance()
        }
    }

    companion object {
        private const val INFORMATION_LINK = "information_link"
        private const val REJECT_LINK = "reject_link"
        private const val SETTINGS_LINK = "settings_link"
    }

    private fun clickableSpanByLinkType(linkType: String): ClickableSpan {
        return when (linkType) {
            INFORMATION_LINK -> clickableSpanInformation
            REJECT_LINK -> clickableSpanReject
            SETTINGS_LINK -> clickableSpanSettings
            // Unknown link types get a span that does nothing on click
            else -> ClickableSpanWithoutUnderline {}
        }
    }

    private fun configureLink(
        spannableString: SpannableString,
        linkClickableSpan: ClickableSpan
    ): SpannableString {
        // When the fragment has no context, the text is returned without click or colour spans.
        val context = context ?: return spannableString
        spannableString.apply {
            setSpan(linkClickableSpan, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.link_color)), 0, length, 0)
        }
        return spannableString
    }

    /**
     * Skips the superclass drawing, so neither the default underline nor the default link colour
     * is applied; the colour comes from the ForegroundColorSpan added in configureLink.
     */
    private class ClickableSpanWithoutUnderline(private val action: () -> Unit) : ClickableSpan() {
        override fun onClick(view: View) {
            action()
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }
    }

    /**
     * Lists the four actions this screen can raise; the fragment itself calls same-named methods
     * through the container.
     */
    interface DataProtectionOverviewListener {
        fun onOpenSettingsClicked()
        fun onAcceptAllClicked()
        fun onRejectAllClicked()
        fun onOpenDetailsClicked()
    }
}
