/*
 * Inflates a placeholder layout, fills its message with HTML built around a configured URL, and
 * forwards both button clicks to an optional container.
 */
package com.belnonex.hidrive.activity.encryption_key.views.placeholder

import android.content.Context
import android.text.Html
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.widget.RelativeLayout

import com.belnonex.hidrive.R
import kotlinx.android.synthetic.main.view_upgrade_encryption_plan_placeholder.view.*

class EncryptionKeyPlaceholderView : RelativeLayout {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {

        inflate(context, R.layout.view_upgrade_encryption_plan_placeholder, this)
        // This makes links in the HTML text respond to taps; without it they only render.
        tvMessage.movementMethod = LinkMovementMethod.getInstance()
        @Suppress("DEPRECATION")
        tvMessage.text = Html.fromHtml(String.format(context.getString(R.string.encryption_key_placeholder_message), context.getString(R.string.config_key_url_encryption_info)))
        configureViews()
    }

    private fun configureViews() {
        // The container is read at click time, so it can be set after construction; while it is
        // null, clicks do nothing.
        bUpdate.setOnClickListener { container?.onUpgrade() }
        bCancel.setOnClickListener { container?.onCancel() }
    }

    var container: EncryptionKeyPlaceholderViewContainer? = null
}
