// Stands in for what the Kotlin Android Extensions plugin (kotlinx.android.synthetic, dropped in
// Kotlin 2) generated for the layout view_placeholder_backup: the views of that layout as
// properties of the View it is inflated into, looked up by their ids.
package kotlinx.android.synthetic.main.view_placeholder_backup.view

import android.view.View
import android.widget.TextView
import com.belnonex.hidrive.R

val View.tvTitle: TextView?
    get() = findViewById(R.id.tvTitle)

val View.tvDescription: TextView?
    get() = findViewById(R.id.tvDescription)

val View.tvPositiveButton: TextView?
    get() = findViewById(R.id.tvPositiveButton)

val View.tvNegativeButton: TextView?
    get() = findViewById(R.id.tvNegativeButton)
