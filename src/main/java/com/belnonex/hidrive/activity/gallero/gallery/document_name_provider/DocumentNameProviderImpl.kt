/*
 * Builds the document name by applying the date format from a string resource to a Calendar.
 */
package com.belnonex.hidrive.activity.gallero.gallery.document_name_provider

import android.content.Context
import com.belnonex.hidrive.R
import java.util.Calendar

/**
 * The Calendar is captured once at construction, so every read of `name` uses that moment.
 */
class DocumentNameProviderImpl @JvmOverloads constructor(
    context: Context,
    private val calendar: Calendar = Calendar.getInstance()
) : DocumentNameProvider {

    /**
     * The format string is resolved once at construction and then reused for every name.
     */
    private val formattedName: String = context.getString(R.string.gallero_document_name_format)

    // region Overrides

    override val name: String
        get() = String.format(formattedName, calendar)

    // endregion
}
