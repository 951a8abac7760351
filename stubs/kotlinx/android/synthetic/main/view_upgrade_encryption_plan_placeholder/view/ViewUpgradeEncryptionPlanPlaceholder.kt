// Stands in for what the Kotlin Android Extensions plugin (kotlinx.android.synthetic, dropped in
// Kotlin 2) generated for the layout view_upgrade_encryption_plan_placeholder: the views of that
// layout as properties of the View it is inflated into, looked up by their ids.
package kotlinx.android.synthetic.main.view_upgrade_encryption_plan_placeholder.view

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.belnonex.hidrive.R

val View.tvMessage: TextView
    get() = findViewById(R.id.tvMessage)

val View.bUpdate: Button
    get() = findViewById(R.id.bUpdate)

val View.bCancel: Button
    get() = findViewById(R.id.bCancel)
