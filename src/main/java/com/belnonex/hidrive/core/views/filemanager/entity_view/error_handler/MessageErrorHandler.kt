/*
 * Reports an error to the user by turning the throwable into text with the injected
 * transformation, then showing a message built for the held context. A fresh builder is created
 * for each error.
 */
package com.belnonex.hidrive.core.views.filemanager.entity_view.error_handler

import android.content.Context
import com.belnonex.hidrive.core.interfaces.actions.Transformation
import com.belnonex.hidrive.core.message.MessageBuilderFactory

class MessageErrorHandler(
    private val context: Context,
    private val messageBuilderFactory: MessageBuilderFactory,
    private val exceptionTransformation: Transformation<Throwable, String>
) : ErrorHandler {

    override fun handle(error: Throwable) {
        messageBuilderFactory
            .create()
            .setText(exceptionTransformation.transform(error))
            .build(context)
            .show()
    }
}
